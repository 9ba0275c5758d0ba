/*
 * Shows a campus-to-class tree loaded from a server, lets the user check campuses or single
 * classes, and on confirm posts the picked classes over EventBus. The constructor finds the views
 * and requests the current classes; each response rebuilds the flattened node rows and recreates
 * the tree adapter in initView, re-checking nodes saved from earlier check changes. Check changes
 * go through itemClick, which maps a node back to its campus and class beans by name and adds or
 * removes entries in selectClassListBeans. The history checkbox clears the selection and refetches
 * either list, and shownHistory tells every lookup which campus list the visible tree came from.
 */
package net.sytavex.coach.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baserx.BaseNetResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.ObserverReporter;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sytavex.coach.R;
import net.sytavex.coach.adapter.ItemSchoolParent;
import net.sytavex.coach.adapter.MyTreeListViewAdapter;
import net.sytavex.coach.bean.ClassListBeansEvent;
import net.sytavex.coach.bean.MyNodeBean;
import net.sytavex.coach.bean.classservice.CampusListBean;
import net.sytavex.coach.bean.classservice.ClassListBean;
import net.sytavex.coach.treelist.Node;
import net.sytavex.coach.treelist.TreeListViewAdapter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;

public class SelectClassPop extends BasePopupWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    private ListView treeLv;
    private TextView confirmTv;
    private CheckBox historyCb;
    private TextView historyTv;
    private Button checkSwitchBtn;
    private Context mContext;
    private SelectClassPop pop;
    /**
     * Recreated in initView on every successful response, so listeners and node state live only as
     * long as one fetch.
     */
    private MyTreeListViewAdapter<MyNodeBean> adapter;
    private List<MyNodeBean> mDatas = new ArrayList<>();
    /**
     * Flattened campus and class rows for the current list; mHistoryDatas holds the same for the
     * history list, and mDatas is whichever one the tree shows.
     */
    private List<MyNodeBean> mAllDatas = new ArrayList<>();
    private List<MyNodeBean> mHistoryDatas = new ArrayList<>();

    private List<CampusListBean> campusListBeans; //校区班级list数据
    private List<CampusListBean> campusHistoryListBeans;
    private List<CampusListBean> campusHistoryListBeanList;
    /**
     * Filled and emptied by itemClick, cleared whenever the history checkbox changes, and posted
     * as-is when the user confirms.
     */
    private List<ClassListBean> selectClassListBeans; // 选中的班级
    /**
     * Created lazily by addDisposableObserver; confirm disposes every request registered with it.
     */
    private ObserverReporter observerReporter;
    List<Node> nodes;// 全部结点
    private List<Node> nodeList = new ArrayList<>();
    private boolean isHide = false; //全部还是隐藏
    private boolean shownHistory = false; // whether the tree was built from the history list
    /**
     * Copy of the node list handed to the last onCheckChange, used by initView to restore checks
     * after a rebuild.
     */
    List<Node> saveCheckedNodes = new ArrayList<>();
    List<ItemSchoolParent> saveItem;

    public SelectClassPop(Context context) {
        super(context);
        mContext = context;
        pop = this;
        // The views are found and wired here; the tree is built only when the first response
        // arrives.
        treeLv = (ListView) findViewById(R.id.tree_lv);
        confirmTv = (TextView) findViewById(R.id.tv_confirm);
        historyCb = (CheckBox) findViewById(R.id.cb_look_history);
        historyTv = (TextView) findViewById(R.id.tv_history);
        confirmTv.setOnClickListener(this);
        historyCb.setOnCheckedChangeListener(this);
        historyTv.setOnClickListener(this);
        initDatas();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_select_class);
    }

    /**
     * Builds the tree adapter from mDatas, with isHide passed both to the constructor and to
     * updateView.
     */
    public void initView(){
        try {
            adapter = new MyTreeListViewAdapter<>(treeLv, mContext,
                    mDatas, 10, isHide);
            nodes = adapter.getmAllNodes();
            // A saved node re-checks the first node with the same id and name. Both are compared
            // because class ids repeat across campuses: with two campuses, the first class of each
            // gets id 2.
            if (saveCheckedNodes!=null && saveCheckedNodes.size()>0){
                if (nodes!=null && nodes.size()>0){
                    for (Node saveNode : saveCheckedNodes) {
                        for (Node node : nodes) {
                            if (saveNode.getId() == node.getId() && saveNode.getName().equals(node.getName())){
                                node.setChecked(true);
                                break;
                            }
                        }
                    }
                }
            }

            //点击事件监听
            adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {

                }

                @Override
                public void onCheckChange(Node node, int position, List<Node> nodes) {
                    itemClick(node);
                    // The list passed in replaces the saved one rather than being merged with it.
                    saveCheckedNodes.clear();
                    saveCheckedNodes.addAll(nodes);
                }

            });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        treeLv.setAdapter(adapter);
        adapter.updateView(isHide);
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        campusListBeans = new ArrayList<>();
        campusHistoryListBeans = new ArrayList<>();
        selectClassListBeans = new ArrayList<>();
        getClassList(0);
    }

    private void getClassList(int his) {
        final int history = his; //0 是当前班级 1 是历史

        // The cast means the popup must be created with an Activity as its context.
        DefaultSubscriber<BaseNetResponse<CampusListBean>> subscriber = new DefaultSubscriber<BaseNetResponse<CampusListBean>>((Activity) mContext, false) {
            @Override
            protected void onSafeNext(BaseNetResponse<CampusListBean> response) {
                // Clearing first makes each response replace the tree; an empty response leaves no
                // rows.
                mDatas.clear();
                shownHistory = history == 1;
                if (response.getData() != null && response.getData().size() > 0) {
                    List<CampusListBean> campusListBeanList = response.getData();
                    if (history == 0) {
                        //获取当前班级数据
                        mAllDatas.clear();
                        campusListBeans.clear();
                        campusListBeans.addAll(campusListBeanList);
                        for (int i = 0; i < campusListBeanList.size(); i++) {
                            // Campuses get ids 0..n-1 and parent -1; a class gets n+j with its
                            // campus index as parent. Example: campuses A with 3 classes and B
                            // with 1 give A=0, B=1, A's classes 2,3,4 and B's class 2.
                            mAllDatas.add(new MyNodeBean(i, -1, campusListBeanList.get(i).getCampus_name()));
                            for (int j = 0; j < campusListBeanList.get(i).getList().size(); j++) {
                                mAllDatas.add(new MyNodeBean(campusListBeanList.size()+j, i, campusListBeanList.get(i).getList().get(j).getClass_name()));
                            }
                        }
                        mDatas.addAll(mAllDatas);
                    } else {
                        //获取历史班级数据
                        campusHistoryListBeans.clear();
                        mHistoryDatas.clear();
                        campusHistoryListBeans.addAll(campusListBeanList);
                        for (int i = 0; i < campusListBeanList.size(); i++) {
                            mHistoryDatas.add(new MyNodeBean(i, -1, campusListBeanList.get(i).getCampus_name()));
                            for (int j = 0; j < campusListBeanList.get(i).getList().size(); j++) {
                                // Classes with status 2 get the "(结课)" prefix, which getChildPos
                                // strips off again before it compares names.
                                if (campusListBeanList.get(i).getList().get(j).getStatus() == 2){
                                    mHistoryDatas.add(new MyNodeBean(campusListBeanList.size()+j, i, "(结课)"+campusListBeanList.get(i).getList().get(j).getClass_name()));
                                }else {
                                    mHistoryDatas.add(new MyNodeBean(campusListBeanList.size()+j, i, campusListBeanList.get(i).getList().get(j).getClass_name()));
                                }

                            }
                        }
                        mDatas.addAll(mHistoryDatas);
                    }
                }
                // Runs on every successful response, rebuilding the adapter on the views the
                // constructor found. If the response has no data, mDatas stays empty, so an empty
                // tree is shown.
                initView();
            }

            @Override
            protected void _onError(WrapperException error) {
                super._onError(error);
            }
        };
        // Registered so that confirming the popup can dispose the request if it is still in
        // flight.
        addDisposableObserver(subscriber);

        JSONObject jsonObject = new JSONObject();
        try {
            // The body is {"history": 0} for current classes and {"history": 1} for history.
            jsonObject.put("history", history);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Rx2AndroidNetworking.post("https://schoolapi.example/app/teacher/class_info")
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseNetResponse<CampusListBean>>() {
                })
                .compose(RxSchedulers.io_net_main())
                .subscribe(subscriber);
    }

    /**
     * Lazily creates the reporter, then hands the observer to it.
     */
    public void addDisposableObserver(DisposableObserver disposableObserver) {
        if (observerReporter == null) {
            observerReporter = new ObserverReporter();
        }
        observerReporter.addDisposableObserver(disposableObserver);
    }

    /**
     * Finds a campus row's index in the campus list the tree was built from by comparing names, so
     * the first campus with a duplicate name wins.
     */
    private int getCurPosition(Node curNode){
        // 获取节点对应校区的position
        int curPos = 0;

        List<CampusListBean> campusList = new ArrayList<>();
        if (shownHistory){
            campusList = campusHistoryListBeans;
        }else {
            campusList = campusListBeans;
        }

        for (int i = 0; i < campusList.size(); i++) {
            int listSize = campusList.get(i).getList().size();

            // Campus rows are located by name, and an unmatched name falls back to position 0. The
            // list searched is the list the tree was built from.
            if (campusList.get(i).getCampus_name().equals(curNode.getName())){
                curPos = i;
                break;
            }
        }

        return curPos;
    }

    /**
     * Strips the four-character "(结课)" prefix, then finds the class index by name inside the given
     * campus.
     */
    private int getChildPos(Node curNode,int classPosition){
        int curPos = 0;

        List<CampusListBean> campusList = new ArrayList<>();
        if (shownHistory){
            campusList = campusHistoryListBeans;
        }else {
            campusList = campusListBeans;
        }

        String curName = curNode.getName();
        if (curName.indexOf("(结课)") != -1){
            curName = curName.substring(4);
        }
        // The inner scan runs once, when j reaches the last index, so the result is the first
        // class whose name matches, or 0 when the campus has no classes or no name matches.
        for (int j = 0; j < campusList.get(classPosition).getList().size(); j++) {
            if (j == campusList.get(classPosition).getList().size()-1){
                for (int i = 0; i < campusList.get(classPosition).getList().size(); i++) {
                    if (curName.equals(campusList.get(classPosition).getList().get(i).getClass_name())){
                        curPos = i;
                        return curPos;
                    }
                }
            }
        }

        return curPos;
    }

    /**
     * Turns one tree check change into additions to or removals from selectClassListBeans, working
     * on a copy of whichever campus list is shown.
     */
    private void itemClick(Node curNode) {
        // 每次点击先获取campusListBeans，若历史被选中 则获取campusHistoryListBeans
        List<CampusListBean> oneList = new ArrayList<>();
        if (shownHistory){
            oneList.addAll(campusHistoryListBeans);
        }else{
            oneList.addAll(campusListBeans);
        }

        // Only campus rows have no parent node.
        if (curNode.getParent() == null){
            //父布局
            //获取当前对应的校区 进行添加或删除操作
            List<ClassListBean> classListBeans = oneList.get(getCurPosition(curNode)).getList();
            // 先判断当前颗粒是选中还是删除
            if (curNode.isChecked()){
                // true 选中
                // A checked campus adds each of its classes that is not already selected.
                for (int j = 0; j < classListBeans.size(); j++) {
                    boolean hasSameClass = false;
                    for (int i = 0; i < selectClassListBeans.size(); i++) {
                        //如果不相同，添加，否则不用
                        if (selectClassListBeans.get(i).getClass_id() == classListBeans.get(j).getClass_id()){
                            hasSameClass = true;
                            break;
                        }
                    }
                    if (!hasSameClass){
                        selectClassListBeans.add(classListBeans.get(j));
                    }
                }

            }else{
                // false 删除
                int selectSzie = selectClassListBeans.size();

                // 拷贝当前的selectClassListBeans
                List<ClassListBean> fromSelectdList = new ArrayList<>();
                fromSelectdList.addAll(selectClassListBeans);

                // Walking backwards keeps earlier indices valid while entries are removed. Each
                // selected class whose class_id belongs to this campus is dropped.
                for (int l = selectClassListBeans.size()-1; l >= 0; l--) {
                    for (int j = 0; j < classListBeans.size(); j++) {
                        if (selectClassListBeans.size()>0){
                            //如果相同，移除本条数据
                            if (selectClassListBeans.get(l).getClass_id() == classListBeans.get(j).getClass_id()){
                                selectClassListBeans.remove(l);
                                break;
                            }
                        }else{
                            // Returns once the selection is empty.
                            return;
                        }
                    }
                }
            }

        }else{
            //子布局
            //获取子布局对应的父布局
            int parentPosition = this.getCurPosition(curNode.getParent());

            // 如果当前子布局被选中，加入selectClassListBeans中
            if (curNode.isChecked()){
                // The class bean is located by campus name and class name, not by node id.
                selectClassListBeans.add(oneList.get(parentPosition).getList().get(this.getChildPos(curNode,parentPosition)));
            }else{
                // The iterator lets matching entries be removed during the scan, and every entry
                // with that class_id goes, duplicates included.
                Iterator<ClassListBean> it = selectClassListBeans.iterator();
                while (it.hasNext()){
                    ClassListBean sb = it.next();
                    if (sb.getClass_id() == oneList.get(parentPosition).getList().get(getChildPos(curNode,parentPosition)).getClass_id()){
                        it.remove(); // 使用迭代器的删除方法删除
                    }
                }
            }

        }
    }

    /**
     * Refetches whichever list the history checkbox selects and keeps the current selection.
     */
    public void refreshList(){
        if (historyCb.isChecked()){
            getClassList(1);
        }else {
            getClassList(0);
        }
    }

    @Override
    public void onClick(View v) {
        // The popup closes first, then the selection is posted and any pending requests are
        // disposed.
        if (v.getId() == R.id.tv_confirm) {
            dismiss();
            EventBus.getDefault().post(new ClassListBeansEvent(selectClassListBeans));
            if (observerReporter!=null){
                observerReporter.dispose();
            }
        } else if (v.getId() == R.id.tv_history) { //点击查看历史文字时让checkbox选中或取消选中
            // Toggling the checkbox fires onCheckedChanged, which does the refetch.
            historyCb.setChecked(!historyCb.isChecked());
        }
    }

    /**
     * The selection and saved nodes are cleared because they refer to the other list's beans and
     * node ids.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //查看历史时，选中数据清空
        selectClassListBeans.clear();
        // 清空保存的已选中的node
        saveCheckedNodes.clear();
        if (historyCb.isChecked()){
            getClassList(1);
        }else{
            getClassList(0);
        }
    }
}
