/*
 * Groups the parts of a message extension payload: a param object, a content object, a data list
 * and a replace list, reached only through getters and setters. Nothing here is derived or
 * checked, and any part never set stays null.
 */
package net.sytavex.coach.bean;

import java.util.ArrayList;

public class MessagePreExtBean {

    /**
     * param : {"createtime":"2019-04-29","htid":"04291114272233315","schid":"04290536195917466","queno":[1,2,3,4,5,6],"clsid":"04290928420144840","correctRate":0.5}
     * content : {"title":"点评作业","description":""}
     * replace : [{"reg":"first","key":"老师姓名"},{"reg":"keyword1","key":"主题"},{"reg":"keyword2","key":"机构"},{"reg":"keyword3","key":"完成日期"},{"reg":"remark","key":"任务完成概要说明"}]
     */

    private MessagePreExtParamBean param;
    private MessagePreExtCententBean content;
    private ArrayList<MessagePreExtDataBean> data;
    /**
     * It has the same element type as MessageWorkPreBean's replace list, so a list from one can be
     * passed to the other's setReplace.
     */
    private ArrayList<MessagePreExtReplaceListBean> replace;

    public ArrayList<MessagePreExtDataBean> getData() {
        return data;
    }

    public void setData(ArrayList<MessagePreExtDataBean> data) {
        this.data = data;
    }

    public ArrayList<MessagePreExtReplaceListBean> getReplace() {
        return replace;
    }

    public void setReplace(ArrayList<MessagePreExtReplaceListBean> replace) {
        this.replace = replace;
    }

    public MessagePreExtParamBean getParam() {
        return param;
    }

    public void setParam(MessagePreExtParamBean param) {
        this.param = param;
    }

    public MessagePreExtCententBean getContent() {
        return content;
    }

    public void setContent(MessagePreExtCententBean content) {
        this.content = content;
    }
}
