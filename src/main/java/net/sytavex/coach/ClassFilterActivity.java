/*
 * An Android screen where a teacher picks either classes or individual students for one subject.
 * Each choice comes from a class tree and a student tree, each fetched over the network once and
 * then cached in a field. `currentFilterRoot` marks the tab in use. Leaf clicks add nodes to or
 * remove them from that tab's selection list. Switching tabs resets the other tree and clears its
 * list, so only one tab's selection survives. On confirm, the selection goes back to the caller
 * through `setResult`: as `StudentBean` objects, as the raw `FilterNode` list and as a type flag.
 * Static fields that a launcher sets before starting the screen can rebuild an earlier selection
 * when no saved node list is passed.
 */
package net.sytavex.coach;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseNetResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.util.KeyboardUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.bean.ClassFilterBean;
import net.sytavex.coach.bean.StudentBean;
import net.sytavex.coach.view.filter.AllFilterNode;
import net.sytavex.coach.view.filter.FilterGroup;
import net.sytavex.coach.view.filter.FilterNode;
import net.sytavex.coach.view.filter.FilterRoot;
import net.sytavex.coach.view.filter.FilterTreeView;
import net.sytavex.coach.view.filter.UnlimitedFilterNode;
import net.sytavex.coach.view.filter.tools.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tree clicks come back into this activity because `initView` registers it with
 * `setOnItemClickListener`: leaves go to `onLeafItemClick` and groups go to `onGroupItemClick`.
 */
public class ClassFilterActivity extends BaseActivity implements FilterTreeView.OnItemClickListener {
    public static final String EXTRA_SUBJECTID = "extra_subjectid";
    /**
     * All three launchers pass this request code to `startActivityForResult`, so the calling
     * activity can match the result it receives.
     */
    public static final int REQUEST_CODE_CLASSFILTERACTIVITY = 1010;
    /**
     * Holds 1 for classes and 2 for students, as the confirm handler writes it. A missing or zero
     * value is read in `initView` as 1.
     */
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    /**
     * Used in both directions: the launcher passes in earlier chosen nodes under this key, and the
     * confirm handler returns the new selection under it.
     */
    public static final String SAVE_SELECT_LIST = "SAVE_SELECT_LIST";

    private TopBar topBar;
    private FilterTreeView mFilterTreeView;
    private LinearLayout ll_class;
    private LinearLayout ll_student;
    private LinearLayout ll_search;
    private LinearLayout ll_error;
    private AppCompatTextView tv_ok;
    private AppCompatTextView tv_retry;
    private AppCompatTextView tv_repeat;
    private AppCompatTextView tv_class;
    private AppCompatImageView iv_close;
    private View view_class;
    private AppCompatTextView tv_student;
    private AppCompatTextView tv_search;
    private AppCompatEditText et_search;
    private View view_student;
    /**
     * 1 means the class tab drives restoration and 2 means the student tab. `initStudent` forces
     * it to 2, and the confirm handler sets it from whichever tree is active.
     */
    private int classOrStudent = 0;

    /**
     * Selected leaves of the class tree. It is cleared whenever the student tree is built or
     * shown.
     */
    ArrayList<FilterNode> selectItemClass = new ArrayList<>();
    /**
     * Selected leaves of the student tree. It is cleared whenever the class tree is built or
     * shown.
     */
    ArrayList<FilterNode> selectItemStudent = new ArrayList<>();
    /**
     * The earlier selection to restore on first load. On confirm it points at the list being
     * returned. It can be null after `getParcelableArrayListExtra` if the extra was not sent.
     */
    ArrayList<FilterNode> saveSelectItems = new ArrayList<>();
    private int mSubjectId;
    FilterRoot filterClassRoot;
    FilterRoot filterStudentRoot;

    /**
     * Clears the static id lists and select type first, so that values left over from an earlier
     * `modifyGoToClassFilter` cannot drive restoration on this launch.
     */
    public static void goTo(Activity mContext, int mSubjectId, ArrayList<FilterNode> saveSelectList,
                            int classOrStudent) {
        mStuIds = new ArrayList<>();
        mClassIds = new ArrayList<>();
        mSelectType = 0;
        Intent intent = new Intent(mContext, ClassFilterActivity.class);
        if (saveSelectList != null) {
            intent.putParcelableArrayListExtra(SAVE_SELECT_LIST, saveSelectList);
        }
        intent.putExtra(EXTRA_SUBJECTID, mSubjectId);
        intent.putExtra(EXTRA_TYPE, classOrStudent);
        mContext.startActivityForResult(intent, REQUEST_CODE_CLASSFILTERACTIVITY);
    }

    /**
     * These lists and mSelectType are static, so they outlive the activity.
     * modifyGoToClassFilter sets them; plain goTo clears them.
     * mSelectType is also set back to 0 when the user confirms.
     */
    private static List<String> mStuIds = new ArrayList<>();
    private static List<String> mClassIds = new ArrayList<>();

    private static int mSelectType;

    /**
     * Stores the given id lists and select type in static fields before starting the screen. They
     * are used only when the passed saved list is null or empty, and only by the tree whose type
     * (1 class, 2 student) matches `mSelectType`.
     */
    public static void modifyGoToClassFilter(Activity mContext, int mSubjectId, ArrayList<FilterNode> saveSelectList,
                                             int classOrStudent, List<String> classIds, List<String> studentIds, int mSelectType) {
        mStuIds = studentIds;
        mClassIds = classIds;
        ClassFilterActivity.mSelectType = mSelectType;
        Intent intent = new Intent(mContext, ClassFilterActivity.class);
        if (saveSelectList != null) {
            intent.putParcelableArrayListExtra(SAVE_SELECT_LIST, saveSelectList);
        }
        intent.putExtra(EXTRA_SUBJECTID, mSubjectId);
        intent.putExtra(EXTRA_TYPE, classOrStudent);
        mContext.startActivityForResult(intent, REQUEST_CODE_CLASSFILTERACTIVITY);
    }

    /**
     * Sends no saved list and no `EXTRA_TYPE`, so `initView` reads the type as 0 and treats it as
     * 1 (class).
     */
    public static void goTo(Activity mContext, int mSubjectId) {
        mStuIds = new ArrayList<>();
        mClassIds = new ArrayList<>();
        mSelectType = 0;
        Intent intent = new Intent(mContext, ClassFilterActivity.class);
        intent.putExtra(EXTRA_SUBJECTID, mSubjectId);
        mContext.startActivityForResult(intent, REQUEST_CODE_CLASSFILTERACTIVITY);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_class_filter;
    }

    @Override
    protected void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        mFilterTreeView = (FilterTreeView) findViewById(R.id.filter_tree);
        ll_class = (LinearLayout) findViewById(R.id.ll_class);
        ll_student = (LinearLayout) findViewById(R.id.ll_student);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        tv_ok = findViewById(R.id.tv_ok);
        tv_retry = (AppCompatTextView) findViewById(R.id.tv_retry);
        tv_repeat = (AppCompatTextView) findViewById(R.id.tv_repeat);
        tv_class = (AppCompatTextView) findViewById(R.id.tv_class);
        iv_close = (AppCompatImageView) findViewById(R.id.iv_close);
        view_class = findViewById(R.id.view_class);
        tv_student = (AppCompatTextView) findViewById(R.id.tv_student);
        tv_search = (AppCompatTextView) findViewById(R.id.tv_search);
        et_search = (AppCompatEditText) findViewById(R.id.et_search);
        view_student = findViewById(R.id.view_student);
        mFilterTreeView.setOnItemClickListener(this);
        topBar.setCenterText("答题班级/学生");
        mSubjectId = getIntent().getIntExtra(EXTRA_SUBJECTID, 0);
        // A null result here is allowed: every later use checks `saveSelectItems` for null before
        // touching it.
        saveSelectItems = getIntent().getParcelableArrayListExtra(SAVE_SELECT_LIST);
        classOrStudent = getIntent().getIntExtra(EXTRA_TYPE, 0);

        // The count on the confirm label comes from the saved list first, then the student ids,
        // then the class ids. For example, with no saved list, 3 student ids and 5 class ids, the
        // label shows 3.
        int size = 0;
        if (saveSelectItems != null && saveSelectItems.size() > 0) {
            size = saveSelectItems.size();
        } else if (mStuIds.size() > 0) {
            size = mStuIds.size();
        } else if (mClassIds.size() > 0) {
            size = mClassIds.size();
        }

        if (size > 0)
            tv_ok.setText("确定 (已选" + size + ")");
        // A missing type defaults to the class tab, matching the class tab that `setUI(ll_class)`
        // opens at the end of this method.
        if (classOrStudent == 0) {
            classOrStudent = 1;
        }
        // The search bar is visible only on the student tab (see `setUI`), so its visibility tells
        // which list to refetch. Passing `true` makes the init method skip restoring the earlier
        // selection.
        tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_search.getVisibility() == View.VISIBLE) {
                    getStudentFilter(true);
                } else {
                    getClassFilter(true);
                }


            }
        });
        // Any editor action, such as the keyboard's search or done key, runs the same search as
        // tapping the search button. Returning `true` consumes the event.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                tv_search.performClick();
                return true;
            }
        });
        ll_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setUI(view);


            }
        });
        ll_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setUI(view);

            }
        });
        // Resets both trees and empties both selection lists. It then reopens the group last
        // remembered for the active tree, so the view stays on the same grade.
        tv_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterClassRoot != null) {
                    filterClassRoot.resetFilterTree(true);
                }
                if (filterStudentRoot != null) {
                    filterStudentRoot.resetFilterTree(true);
                }
                selectItemStudent.clear();
                selectItemClass.clear();
                if (currentFilterRoot == null) return;
                if (currentFilterRoot == filterClassRoot) {
                    mFilterTreeView.openSubTree(currentFilterRoot.getChildren(true).indexOf(currentClassGroupSelect));
                } else if (currentFilterRoot == filterStudentRoot) {
                    mFilterTreeView.openSubTree(currentFilterRoot.getChildren(true).indexOf(currentStudentGroupSelect));
                }
            }
        });
        // Turns each selected node of the active tree into a `StudentBean`. Class entries carry
        // empty student fields, and student entries carry an empty class name but keep the class
        // id. An empty selection shows a toast and leaves the screen open.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /** 调用结果回传接口 **/

                ArrayList<StudentBean> searchClass = new ArrayList<>();
                if (currentFilterRoot == filterClassRoot) {
                    saveSelectItems = selectItemClass;
                    classOrStudent = 1;
                    for (FilterNode selectItem : selectItemClass) {
                        StudentBean bean = new StudentBean();
                        bean.setClass_id(selectItem.getID());
                        bean.setClass_name(selectItem.getDisplayName());
                        bean.setStudent_id("");
                        bean.setStudent_name("");
                        bean.setCampus_id(selectItem.getCampusId());
                        searchClass.add(bean);
                    }
                } else if (currentFilterRoot == filterStudentRoot) {
                    saveSelectItems = selectItemStudent;
                    classOrStudent = 2;
                    for (FilterNode student : selectItemStudent) {
                        StudentBean bean = new StudentBean();
                        bean.setStudent_id(student.getID());
                        bean.setStudent_name(student.getDisplayName());

                        bean.setClass_id(student.getClassId());
                        bean.setClass_name("");
                        bean.setCampus_id(student.getCampusId());
                        searchClass.add(bean);

                    }
                }
                if (searchClass.isEmpty()) {
                    ToastUtils.showShort("请选择班级/学生");
                    return;
                }
                Intent i = new Intent();
                Bundle b = new Bundle();
                // Under the key `searchClass`, the caller receives the bean list as a
                // `Serializable` `ArrayList`.
                b.putSerializable("searchClass", searchClass);

                // `saveSelectItems` was just pointed at the same list the beans came from, so here
                // it has as many entries as `searchClass`.
                if (saveSelectItems != null && saveSelectItems.size() > 0) {
                    b.putParcelableArrayList(SAVE_SELECT_LIST, saveSelectItems);
                    b.putInt(EXTRA_TYPE, classOrStudent);
                }
                i.putExtras(b);
                setResult(Activity.RESULT_OK, i);
                // Clearing the select type means a later launch that does not set it again will
                // not rebuild the selection from the static id lists.
                mSelectType = 0;
                finish();
            }
        });
        // Watches the search box so that clearing it undoes a search filter. Non-empty text only
        // shows the clear icon.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("ClassFilterActivity", "beforeTextChanged:" + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    iv_close.setVisibility(View.INVISIBLE);
                    // Nothing to restore until a student group has been built.
                    if (currentStudentGroupSelect == null) return;
                    // If the counts already match, the group is treated as unfiltered and left
                    // alone.
                    if (currentStudentGroup.size() == currentStudentGroupSelect.getSelectedChildrenCount()) return;
                    // Removes each node of the open group and adds it back, so nodes hidden by a
                    // search reappear. Removing first keeps the nodes still shown from being added
                    // twice.
                    for (int i = 0; i < currentStudentGroup.size(); i++) {
                        currentStudentGroupSelect.remove(currentStudentGroup.get(i));
                        currentStudentGroupSelect.addNode(currentStudentGroup.get(i));
                    }
                    mFilterTreeView.openSubTree(filterStudentRoot.getChildren(true).indexOf(currentStudentGroupSelect));
                } else {
                    iv_close.setVisibility(View.VISIBLE);
                }
            }
        });
        // Clearing the text here fires `afterTextChanged` with empty text, which restores the full
        // group.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
                KeyboardUtils.hideSoftInput(ClassFilterActivity.this);
            }
        });
        // Filters the open student group in place by a case-insensitive substring match on display
        // names. For example, the key "AB" matches names containing "ab" or "Ab". When nothing
        // matches, a toast is shown and the group is left unchanged.
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String key = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                List<FilterNode> searchS = new ArrayList<>();
                for (int k = 0; k < currentStudentGroup.size(); k++) {

                    if (currentStudentGroup.get(k).getDisplayName().toLowerCase().contains(key.toLowerCase())) {
                        searchS.add(currentStudentGroup.get(k));
                    }
                }
                if (searchS.isEmpty()) {
                    ToastUtils.showShort("没有要查询学生，请重新输入。");
                    return;
                }
                KeyboardUtils.hideSoftInput(ClassFilterActivity.this);
                // The full list stays in `currentStudentGroup`, so removing nodes from the group
                // here can be undone by clearing the search.
                for (int i = 0; i < currentStudentGroup.size(); i++) {
                    currentStudentGroupSelect.remove(currentStudentGroup.get(i));
                }
                for (int j = 0; j < searchS.size(); j++) {
                    currentStudentGroupSelect.addNode(searchS.get(j));
                }
                mFilterTreeView.openSubTree(filterStudentRoot.getChildren(true).indexOf(currentStudentGroupSelect));

            }
        });
        // Opens on the class tab, which loads the class tree from cache or the network.
        setUI(ll_class);
    }

    /**
     * Highlights the chosen tab, shows its underline, shows the search bar only for students, then
     * loads that tab's tree. Any view other than `ll_class` counts as the student tab.
     */
    private void setUI(View view) {
        tv_class.setTextColor(view == ll_class ? Color.parseColor("#0090FF") : Color.parseColor("#A2A2A2"));
        view_class.setVisibility(view == ll_class ? View.VISIBLE : View.GONE);
        view_student.setVisibility(view == ll_class ? View.GONE : View.VISIBLE);
        ll_search.setVisibility(view == ll_class ? View.GONE : View.VISIBLE);
        tv_student.setTextColor(view == ll_class ? Color.parseColor("#A2A2A2") : Color.parseColor("#0090FF"));
        if (view == ll_class) {
            getClassFilter(false);
        } else {
            getStudentFilter(false);
        }
    }


    /**
     * Builds the class tree as root, then one group per grade, then one leaf per class. Each
     * leaf's ID is the class id and its name is "class (campus)". The first grade becomes the
     * group that reset reopens. Restoration of an earlier selection runs only on a first
     * (non-retry) load.
     */
    private void initClass(List<ClassFilterBean> data, boolean isRetry) {
        //初始化树
        filterClassRoot = new FilterRoot();
        filterClassRoot.setDisplayName("class");
        currentFilterRoot = filterClassRoot;

        // Each group's ID is its grade name, so two grades with the same name get equal IDs.
        for (int i = 0; i < data.size(); i++) {
            FilterGroup grouptemp = new FilterGroup();//可以添加不同层级的节点
            grouptemp.setDisplayName(String.format("%s", data.get(i).getGrade_name()));
            grouptemp.setID(String.format("%s", data.get(i).getGrade_name()));
            if (i == 0) currentClassGroupSelect = grouptemp;
            List<StudentBean> list = data.get(i).getList();
            for (StudentBean studentBean : list) {
                FilterNode node = new FilterNode();
                node.setDisplayName(String.format("%s", studentBean.getClass_name() + " (" + studentBean.getCampus_name() + ")"));
                node.setID(String.format("%s", studentBean.getClass_id()));
                node.setCampusId(String.format("%s", studentBean.getCampus_id()));
                grouptemp.addNode(node);
            }
            filterClassRoot.addNode(grouptemp);
        }

        // Only one tab's selection is kept, so building the class tree resets the student tree and
        // drops its picks.
        if (filterStudentRoot != null) {
            filterStudentRoot.resetFilterTree(true);//该方法会重置数据，此处业务可以将学生提前存在集合里，最后一次性添加节点，提升性能。
            selectItemStudent.clear();
        }
        bindViewConfig(filterClassRoot);
        mFilterTreeView.setFilterGroup(filterClassRoot); //调用这个方法后会重新打开滤镜树

        // A retry rebuilds the tree but does not restore the earlier selection.
        if (isRetry) return;
        /**
         * 数据回显,参照数据选择
         */
        if (classOrStudent == 1 && (saveSelectItems == null || saveSelectItems.size() == 0)) {
            if (saveSelectItems == null)
                saveSelectItems = new ArrayList<>();
            if (mSelectType == 1) {

                // `getFilterNodes` is asked, group by group, for the nodes matching the stored
                // ids, and the results are gathered into one list.
                for (int j = 0; j < filterClassRoot.getChildren(true).size(); j++) {
                    FilterGroup children = (FilterGroup) filterClassRoot.getChildren(true).get(j);
                    ArrayList<FilterNode> filterNodes = children.getFilterNodes(mClassIds, mStuIds, mSelectType);
                    saveSelectItems.addAll(filterNodes);

                }
            } else {
                return;
            }

        }


        // The selection list becomes the history list of the first grade group. `restore()` then
        // refreshes every group's display.
        if (classOrStudent == 1) {
            selectItemClass = saveSelectItems;
            currentClassGroupSelect.setMHistorySelectList(selectItemClass);
            filterClassRoot.restore(); //该方法会刷新所有组的数据显示，不要频繁使用。
        }

    }

    /**
     * Compared by reference with `filterClassRoot` and `filterStudentRoot` to decide which
     * selection list leaf clicks and confirm use.
     */
    FilterRoot currentFilterRoot;
    /**
     * The class group to reopen after reset. It starts as the first grade and changes on group
     * clicks.
     */
    FilterGroup currentClassGroupSelect;
    /**
     * The student group shown in the list. Search and reset act on it.
     */
    FilterGroup currentStudentGroupSelect;

    /**
     * Builds the student tree the same way as the class tree. Each leaf's name is the student
     * name, its sub-info is "class-campus", and its ID is the student id, with class and campus
     * ids kept for the result beans. It also sets the type to 2, so below only the saved list and
     * `mSelectType` decide restoration.
     */
    private void initStudent(List<ClassFilterBean> data, boolean isRetry) {
        //初始化树
        filterStudentRoot = new FilterRoot();
        filterStudentRoot.setDisplayName("student");
        currentFilterRoot = filterStudentRoot;
        classOrStudent = 2;
        List<FilterGroup> studentGroup = new ArrayList<>();
        List<FilterGroup> grouptemp2 = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            FilterGroup grouptemp = new FilterGroup();//可以添加不同层级的节点
            grouptemp.setDisplayName(String.format("%s", data.get(i).getGrade_name()));
            grouptemp.setID(String.format("%s", data.get(i).getGrade_name()));
            // The group's classId comes from the first student only; a grade without students
            // has none.
            if (!data.get(i).getList().isEmpty()) grouptemp.setClassId(String.format("%s", data.get(i).getList().get(0).getClass_id()));
            if (i == 0) currentStudentGroupSelect = grouptemp;
            List<StudentBean> list = data.get(i).getList();
            for (StudentBean studentBean : list) {
                FilterNode node = new FilterNode();
                node.setDisplayName(String.format("%s", studentBean.getStudent_name()));
                node.setSubInfo(String.format("%s", studentBean.getClass_name() + "-" + studentBean.getCampus_name()));
                node.setID(String.format("%s", studentBean.getStudent_id()));
                node.setClassId(String.format("%s", studentBean.getClass_id()));
                node.setCampusId(String.format("%s", studentBean.getCampus_id()));
                grouptemp.addNode(node);
                // Only the first grade's students go into `currentStudentGroup`, matching the
                // first group opened by default. Search and clear work on this list until another
                // group is clicked.
                if (i == 0) {//默认展开第一组的数据
                    currentStudentGroup.add(node);
                }
            }
            studentGroup.add(grouptemp);
            grouptemp2.clear();
            grouptemp2.addAll(studentGroup);
            filterStudentRoot.addNode(grouptemp);
        }
        // Building the student tree resets the class tree and clears its picks, since only one
        // tab's selection is kept.
        if (filterClassRoot != null) {
            filterClassRoot.resetFilterTree(true);//该方法会重置数据，此处业务可以将学生提前存在集合里，最后一次性添加节点，提升性能。
            selectItemClass.clear();
        }
        bindViewConfig(filterStudentRoot);
        mFilterTreeView.setFilterGroup(filterStudentRoot); //调用这个方法后会重新打开滤镜树

        // A retry rebuilds the tree but does not restore the earlier selection.
        if (isRetry) return;
        /**
         * 数据回显,参照数据选择
         */
        if (classOrStudent == 2 && (saveSelectItems == null || saveSelectItems.size() == 0)) {

            // Restoration from the static ids runs only when the launcher set select type 2.
            // Otherwise the method returns with nothing selected.
            if (mSelectType == 2) {
                List<FilterNode> temps = new ArrayList<>();
                if (saveSelectItems == null)
                    saveSelectItems = new ArrayList<>();
                for (int j = 0; j < studentGroup.size(); j++) {
                    ArrayList<FilterNode> stuhistroy = studentGroup.get(j).getFilterNodes(mClassIds, mStuIds, mSelectType);
                    saveSelectItems.addAll(stuhistroy);

                }
            } else {
                return;
            }

        }

        // The restored students become the history list of the first grade group before
        // `restore()` refreshes every group.
        if (classOrStudent == 2) {
            selectItemStudent = saveSelectItems; //回显上次选择的学生
            currentStudentGroupSelect.setMHistorySelectList(selectItemStudent); //先给选中的操作
            filterStudentRoot.restore(); //该方法会刷新所有组的数据显示，不要频繁使用。
        }


    }

    /**
     * The full set of nodes in the open student group, kept apart from the group itself so a
     * search can hide nodes and clearing can put them back.
     */
    List<FilterNode> currentStudentGroup = new ArrayList<>();

    /**
     * Adds a new node to the group as a selected entry, using `k` as both its name and its ID and
     * `s` as its data.
     */
    private void addSelectedNode(FilterGroup grouptemp, String k, String s) {
        FilterNode node1 = new FilterNode();
        node1.setDisplayName(k);
        node1.setID(k);
        node1.setData(s);
        grouptemp.addSelectNode(node1);
    }

    /**
     * `node.isSelected()` still holds the state from before this click; the toggle happens at the
     * end. So a selected node is removed from the active tab's list by ID and an unselected one is
     * added. For example, with 2 classes chosen, tapping a third gives a count of 3 on the label
     * before the node is marked selected.
     */
    @Override
    public void onLeafItemClick(FilterTreeView parent, View view, FilterGroup parentNode, FilterNode node, int position) {
        //在这里获取该节点选中状态然后在接口中保存
        if (currentFilterRoot == filterClassRoot) {//这是班级多选

            if (node.isSelected()) {
                for (int i = 0; i < selectItemClass.size(); i++) {
                    if (selectItemClass.get(i).getID().equals(node.getID())) {
                        selectItemClass.remove(selectItemClass.get(i));
                    }
                }
            } else {
                if (!selectItemClass.contains(node)) {
                    selectItemClass.add(node);
                }
            }
            if (selectItemClass.isEmpty()) {
                tv_ok.setText("确定");
            } else {
                tv_ok.setText("确定 (已选" + selectItemClass.size() + ")");
            }
        } else if (currentFilterRoot == filterStudentRoot) {
            if (node.isSelected()) {
                for (int i = 0; i < selectItemStudent.size(); i++) {
                    if (selectItemStudent.get(i).getID().equals(node.getID())) {
                        selectItemStudent.remove(selectItemStudent.get(i));
                    }
                }
            } else {
                if (!selectItemStudent.contains(node)) {
                    selectItemStudent.add(node);
                }
            }
            if (selectItemStudent.isEmpty()) {
                tv_ok.setText("确定");
            } else {
                tv_ok.setText("确定 (已选" + selectItemStudent.size() + ")");
            }
        }

        // An "unlimited" or "all" node that is already selected stays selected when tapped again.
        if (node.isSelected() && (node instanceof UnlimitedFilterNode || node instanceof AllFilterNode)) {
            return;
        }
        // In a single-choice group, tapping the selected node does not deselect it.
        if (node.isSelected() && parentNode.isSingleChoice()) {
            return;
        }
        node.requestSelect(!node.isSelected());
        mFilterTreeView.refresh();//此方法会刷新展示视图
    }

    /**
     * The parent of the group clicked last, written on every group click.
     */
    FilterGroup parentGroupRoot;//记录上一级的groue

    //刷新listview数据
    @Override
    public void onGroupItemClick(FilterTreeView parent, View view, FilterGroup parentGroup, FilterGroup clickGroup, int position) {
        if (!(clickGroup.getTag() instanceof FilterTreeView.TreeViewConfig)) {
            bindViewConfig(clickGroup);
        }
        if (filterClassRoot == parentGroup) {
            currentClassGroupSelect = clickGroup;
        } else {
            for (int i = 0; i < currentStudentGroup.size(); i++) {
                currentStudentGroupSelect.remove(currentStudentGroup.get(i));
                currentStudentGroupSelect.addNode(currentStudentGroup.get(i));
            }
            currentStudentGroupSelect = clickGroup;
            currentStudentGroup = clickGroup.getChildren(false);//记录当前点击的组，这里是为了业务，如果业务并非如此，可以删除
        }
        tv_ok.setText("确定");
        parentGroupRoot = parentGroup;
        parent.openSubTree(position);
    }

    /**
     * Tags the group with a fresh config and then does the same for each child group, recursively.
     * The layout is chosen from the first child that is a group or, failing that, from the last
     * child. If that child reports `isLeaf`, the list gets dividers, padding and a minimum height
     * of 80 under the root or 120 deeper down. Otherwise the root gets a 0.28 width weight and
     * other groups get 0.4. A group with no children keeps a default config.
     */
    protected void bindViewConfig(FilterGroup clickGroup) {   //设置显示的Item。
        FilterTreeView.TreeViewConfig config = new FilterTreeView.TreeViewConfig();
        clickGroup.setTag(config);

        List<FilterNode> children = clickGroup.getChildren(true);
        int size = children.size();
        boolean bindSuccess = false;
        for (int i = 0; i < size; ++i) {
            FilterNode child = children.get(i);
            if (!bindSuccess && (child instanceof FilterGroup || i == size - 1)) {
                bindSuccess = true;
                if (child.isLeaf()) {
                    config.mDividerColor = Color.parseColor("#dddddd");

                    config.mPadding = ViewUtils.dip2px(this, 5);

                    FilterGroup parentNode = clickGroup.getParent();
                    if (parentNode instanceof FilterRoot) {
                        config.mItemMinHeight = 80;
                    } else {
                        config.mItemMinHeight = 120;
                    }
                } else {
                    if (clickGroup instanceof FilterRoot) {
                        config.mIsRoot = true;
                        config.mDividerColor = Color.parseColor("#dddddd");
                        config.mWidthWeight = 0.28f;
                        config.mItemMinHeight = 120;
                    } else {
                        config.mWidthWeight = 0.4f;
                        config.mItemMinHeight = 120;
                        config.mPadding = ViewUtils.dip2px(this, 5);
                    }
                }
            }
            if (child instanceof FilterGroup) {
                bindViewConfig((FilterGroup) child);
            }
        }
    }

    /**
     * Reuses the cached class tree if there is one; then the flag is ignored and the student tree
     * is reset. Otherwise it posts the subject id, parses the response and builds the tree.
     * `io_net_main` moves the result to the main thread, and `addDisposableObserver` ties the
     * subscription to the activity. Failure shows the retry view, and success hides it.
     */
    private void getClassFilter(boolean b) {

        if (filterClassRoot != null) {
            currentFilterRoot = filterClassRoot;
            mFilterTreeView.setFilterGroup(filterClassRoot); //调用这个方法后会重新打开滤镜树
            if (filterStudentRoot != null) {
                filterStudentRoot.resetFilterTree(true);//该方法会重置数据，此处业务可以将学生提前存在集合里，最后一次性添加节点，提升性能。
                selectItemStudent.clear();
            }
        } else {
            DefaultSubscriber<BaseNetResponse<ClassFilterBean>> subscriber = new DefaultSubscriber<BaseNetResponse<ClassFilterBean>>(this, true) {
                @Override
                protected void onSafeNext(BaseNetResponse<ClassFilterBean> data) {
                    ll_error.setVisibility(View.GONE);
                    initClass(data.getData(), b);
                }

                @Override
                protected void _onError(WrapperException error) {
                    super._onError(error);
                    ll_error.setVisibility(View.VISIBLE);
                }

            };
            addDisposableObserver(subscriber);
            JSONObject json = new JSONObject();
            try {
                json.put("subject_id", mSubjectId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Rx2AndroidNetworking.post("https://schoolapi.example/app/teacher/homework/class_filter")
                    .addJSONObjectBody(json)
                    .build()
                    .getParseObservable(new TypeToken<BaseNetResponse<ClassFilterBean>>() {
                    })
                    .compose(RxSchedulers.<BaseNetResponse<ClassFilterBean>>io_net_main())
                    .subscribe(subscriber);

        }
    }

    /**
     * The same flow as `getClassFilter`, but it fetches and caches the student tree and resets the
     * class tree when the cached student tree is reused.
     */
    private void getStudentFilter(boolean b) {
        if (filterStudentRoot != null) {
            currentFilterRoot = filterStudentRoot;
            mFilterTreeView.setFilterGroup(filterStudentRoot); //调用这个方法后会重新打开滤镜树
            if (filterClassRoot != null) {
                filterClassRoot.resetFilterTree(true);//该方法会重置数据，此处业务可以将学生提前存在集合里，最后一次性添加节点，提升性能。
                selectItemClass.clear();
            }
        } else {
            DefaultSubscriber<BaseNetResponse<ClassFilterBean>> subscriber = new DefaultSubscriber<BaseNetResponse<ClassFilterBean>>(this, true) {
                @Override
                protected void onSafeNext(BaseNetResponse<ClassFilterBean> data) {
                    ll_error.setVisibility(View.GONE);
                    initStudent(data.getData(), b);
                }

                @Override
                protected void _onError(WrapperException error) {
                    super._onError(error);
                    ll_error.setVisibility(View.VISIBLE);
                }

            };
            addDisposableObserver(subscriber);
            JSONObject json = new JSONObject();
            try {
                json.put("subject_id", mSubjectId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Rx2AndroidNetworking.post("https://schoolapi.example/app/teacher/homework/students_filter")
                    .addJSONObjectBody(json)
                    .build()
                    .getParseObservable(new TypeToken<BaseNetResponse<ClassFilterBean>>() {
                    })
                    .compose(RxSchedulers.<BaseNetResponse<ClassFilterBean>>io_net_main())
                    .subscribe(subscriber);

        }
    }
}
