/*
 * Member-selection list on a SectionAdapter, where section headers come from the SectionSupport
 * passed in and every row bound here is a member row with avatar, name, score and checkbox. Two id
 * lists are the only record of which boxes are checked: addUserList for members taken from outside
 * the edited group, and notDeleteUserList for its members who stay. Callers read them through the
 * getters.
 */
package net.sytavex.member.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.luojilab.component.basiclib.baseView.universaladapter.ViewHolderHelper;
import com.luojilab.component.basiclib.baseView.universaladapter.recyclerview.support.SectionAdapter;
import com.luojilab.component.basiclib.baseView.universaladapter.recyclerview.support.SectionSupport;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sytavex.member.R;
import net.sytavex.member.bean.Members;

/**
 * 编辑小组适配器
 **/
public class EditGroupNewAdapter extends SectionAdapter<Members> {

    private Map<Integer, String> groupIdToNameMap = new HashMap<>();
    //新增人员
    private List<Integer> addUserList = new ArrayList<>();
    //未删除人员
    private List<Integer> notDeleteUserList = new ArrayList<>();
    //组id
    private int groupId;

    public EditGroupNewAdapter(Context mContext, int layoutId, List<Members> data, SectionSupport<Members> sectionSupport, int groupId) {
        super(mContext, layoutId, data, sectionSupport);
        this.groupId = groupId;
    }

    @Override
    public void convert(ViewHolderHelper helper, Members item) {
        ImageLoadUtils.display((ImageView) helper.getView(R.id.iv_logo), item.getUseravatar(), R.mipmap.def_user_icon);
        helper.setText(R.id.tv_name, item.getUsername());
        if (item.getScore() == 0) {
            helper.getView(R.id.tv_desc).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.tv_desc).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_desc, item.getScore() + "分");
        }
        CheckBox cb = helper.getView(R.id.cb);
        // Checkbox state comes from the lists on each bind, so a recycled view does not keep
        // another member's check.
        cb.setChecked(includeUser(item.getUserid()));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cb.isChecked()){//移除
                    // With groupId 0 every member counts as outside the group. Otherwise only
                    // members whose group id differs from groupId go to addUserList, and the rest
                    // go to notDeleteUserList.
                    if (groupId == 0 || groupId != item.getGroupid()) {
                        removeAdd(item.getUserid());
                    } else {
                        removeUnDelete(item.getUserid());
                    }
                } else {//添加
                    if (groupId == 0 || groupId != item.getGroupid()) {
                        addAdd(item.getUserid());
                    } else {
                        addUnDelete(item.getUserid());
                    }
                }
                // The flip comes last because the branch above reads the old checked state to
                // decide between adding and removing.
                cb.setChecked(!cb.isChecked());
            }
        });
    }

    public void addAdd(int id){
        addUserList.add(id);
    }
    public void removeAdd(int id){
        // Casting to Integer selects remove(Object), so the id is matched by value rather than
        // used as an index.
        addUserList.remove((Integer) id);
    }

    public void addUnDelete(int id){
        notDeleteUserList.add(id);
    }
    public void removeUnDelete(int id){
        notDeleteUserList.remove((Integer) id);
    }

    /**
     * 是否包含用户
     */
    public boolean includeUser(int id) {
        return notDeleteUserList.contains(id) || addUserList.contains(id);
    }

    public Map<Integer, String> getGroupIdToNameMap() {
        return groupIdToNameMap;
    }

    public List<Integer> getNotDeleteUserList() {
        return notDeleteUserList;
    }

    public List<Integer> getAddUserList() {
        return addUserList;
    }
}
