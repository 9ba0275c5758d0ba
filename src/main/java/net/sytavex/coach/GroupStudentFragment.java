/*
 * Shows one student group in a four-column grid, split into up to three sections taken from the
 * group bean's no-sub, sub and collect lists. lazyLoad reads the fragment arguments, builds the
 * bottom popup and the adapter, then calls setData. setData flattens the group bean into
 * StudentNameBeanWrap rows in the list the adapter already holds. Tapping a photo either sets
 * seletcStudentNameBean and opens the popup, or starts another activity. The popup's click handler
 * reads that selection. A StudentTaskGroupBeanWrap posted on EventBus whose group id matches
 * replaces mGroupBean and rebuilds the rows.
 */
package net.sytavex.coach;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luojilab.component.basiclib.baseUI.LazyFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.bean.StudentNameBean;
import net.sytavex.coach.bean.StudentNameBeanWrap;
import net.sytavex.coach.bean.StudentTaskGroupBean;
import net.sytavex.coach.bean.StudentTaskGroupBeanWrap;
import net.sytavex.coach.options.PopupUpdateWorkOption;
import net.sytavex.coach.teacherview.work.StudentWorkActivity;
import net.sytavex.coach.teacherview.work.StudentWorkPreActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupStudentFragment extends LazyFragment {


    protected SmartRefreshLayout srf;
    private RecyclerView rv;
    /**
     * These values are both the adapter's view types and the keys of the span lookup in
     * initRecySub, so each must stay distinct and be registered in the adapter constructor.
     */
    private static final int ITEM_TYPE_NOSUB_STUDENTS_TITLE = 1;
    private static final int ITEM_TYPE_SUB_STUDENTS_TITLE = 2;
    private static final int ITEM_TYPE_COLLECT_STUDENTS_TITLE = 3;
    private static final int ITEM_TYPE_PHOTO_NOSUB_STUDENTS = 4;
    private static final int ITEM_TYPE_PHOTO_SUB_STUDENTS = 5;
    private static final int ITEM_TYPE_PHOTO_COLLECT_STUDENTS = 6;
    private static final int ITEM_TYPE_MID = 7;
    private static final int ITEM_TYPE_MID_TOP = 8;
    private static final int ITEM_TYPE_MID_BOTTOM = 9;
    /**
     * The adapter is built on this very list instance, so setData must clear and refill it in
     * place; assigning a new list would leave the adapter showing the old rows.
     */
    private List<StudentNameBeanWrap> list=new ArrayList<>();
    /**
     * Holds the sub students in display order, rebuilt on every setData call, and handed whole to
     * StudentWorkActivity when a sub photo is tapped.
     */
    private ArrayList<StudentNameBean> subStudentList=new ArrayList<>();
    private String mSubject;
    private PopupUpdateWorkOption popup;
    /**
     * Compared with == in convert, so a row shows the check mark only when it holds this exact
     * object, not an equal one.
     */
    private StudentNameBean seletcStudentNameBean;
    private String mHtid;
    public static final String EXTRA_STUDENTNAMEBEAN = "extra_studentnamebean";
    public static final String EXTRA_GROUPSTUDENT = "extra_groupstudent";
    private StudentTaskGroupBean mGroupBean;
    private String mClsid;
    private String classScoreRatio;
    public GroupStudentFragment() {
        // Required empty public constructor
    }

    /**
     * The keys written here are the ones lazyLoad reads back, so the fragment must be created
     * through this method for getArguments() to be non-null there.
     */
    public static Fragment newInstance(String clsid,String htid, StudentTaskGroupBean studentTaskList,String subject) {
        Fragment fragment = new GroupStudentFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable(EXTRA_GROUPSTUDENT,studentTaskList);
        bundle.putString("extra_subject",subject);
        bundle.putString("extra_htid",htid);
        bundle.putString("extra_clsid",clsid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_group_student;
    }

    @Override
    protected void lazyLoad() {
        View view=getContentView();
        rv=view.findViewById(R.id.rv);
        srf=view.findViewById(R.id.srf);
        // Both refresh and load-more are turned off, so the layout only wraps the list and never
        // triggers loading.
        initSrf();
        // mGroupBean stays null until this line runs, and the event handler relies on that to
        // ignore events that arrive before the first lazy load.
        mGroupBean=(StudentTaskGroupBean)getArguments().getSerializable(EXTRA_GROUPSTUDENT);
        mHtid=getArguments().getString("extra_htid");
        mClsid=getArguments().getString("extra_clsid");
        mSubject=getArguments().getString("extra_subject");
        // The popup is built once and reused, full width and anchored to the bottom, for every
        // selectable tap.
        popup=new PopupUpdateWorkOption(requireContext());
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setPopupGravity(Gravity.BOTTOM);
        popup.setFitSize(true);
        popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // seletcStudentNameBean is read when the popup is clicked, and it was set by the
                // photo tap that opened the popup just before.
                HomeWorkUpdateActivity.goTo(requireActivity(),mHtid,mClsid,mGroupBean,seletcStudentNameBean,mSubject);

            }
        });

        // initRecySub must come before setData, because setData calls
        // rv.getAdapter().notifyDataSetChanged() and would throw on a null adapter.
        initRecySub();
        setData();
    }

    private void initSrf() {
        srf.setEnableLoadMore(false);
        srf.setEnableRefresh(false);
    }

    /**
     * Each non-empty section adds a title row, one photo row per student and, except for the
     * collect section, a divider. The divider is MID when a later section is non-empty and MID_TOP
     * when none follows. Example: 2 no-sub, 0 sub, 3 collect gives title, 2 photos, MID, title, 3
     * photos, which is 8 rows.
     */
    private void setData() {

        // Clearing both lists first lets the event handler call this again without duplicating
        // rows.
        list.clear();
        subStudentList.clear();
        if (!mGroupBean.getNoSubStudents().isEmpty()) {
            //Type1
            StudentNameBeanWrap nosubTitle = new StudentNameBeanWrap();
            nosubTitle.setType(ITEM_TYPE_NOSUB_STUDENTS_TITLE);
            // Count and sum count are stored on the wrapper and drawn by convert; the same pattern
            // repeats for the sub and collect titles.
            nosubTitle.setCount(String.valueOf(mGroupBean.getNoSubStudents().size()));
            nosubTitle.setSumCount(mGroupBean.getStudentsCount());
            list.add(nosubTitle);

            //Type4
            for (StudentNameBean studentNameBean : mGroupBean.getNoSubStudents()) {
                StudentNameBeanWrap noSubStudent = new StudentNameBeanWrap();
                noSubStudent.setType(ITEM_TYPE_PHOTO_NOSUB_STUDENTS);
                noSubStudent.setStudentNameBean(studentNameBean);
                list.add(noSubStudent);
            }

            if (mGroupBean.getSubStudents().isEmpty() && mGroupBean.getCollectStudents().isEmpty()) {
                StudentNameBeanWrap topItem = new StudentNameBeanWrap();
                topItem.setType(ITEM_TYPE_MID_TOP);
                list.add(topItem);
            } else {
                //Type7
                StudentNameBeanWrap topItem = new StudentNameBeanWrap();
                topItem.setType(ITEM_TYPE_MID);
                list.add(topItem);
            }
        }

        if (!mGroupBean.getSubStudents().isEmpty()) {
            //Type2
            StudentNameBeanWrap subTitle = new StudentNameBeanWrap();
            subTitle.setType(ITEM_TYPE_SUB_STUDENTS_TITLE);
            subTitle.setCount(String.valueOf(mGroupBean.getSubStudents().size()));
            subTitle.setSumCount(mGroupBean.getStudentsCount());
            list.add(subTitle);

            //Type5
            for (StudentNameBean studentNameBean : mGroupBean.getSubStudents()) {
                StudentNameBeanWrap subStudent = new StudentNameBeanWrap();
                subStudent.setType(ITEM_TYPE_PHOTO_SUB_STUDENTS);
                subStudent.setStudentNameBean(studentNameBean);
                list.add(subStudent);
                // Only sub students are mirrored into subStudentList; no-sub and collect students
                // are not.
                subStudentList.add(studentNameBean);
            }

            if (!mGroupBean.getCollectStudents().isEmpty()) {
                //Type7
                StudentNameBeanWrap topItem = new StudentNameBeanWrap();
                topItem.setType(ITEM_TYPE_MID);
                list.add(topItem);
            } else {
                StudentNameBeanWrap topItem = new StudentNameBeanWrap();
                topItem.setType(ITEM_TYPE_MID_TOP);
                list.add(topItem);
            }
        }

        if (!mGroupBean.getCollectStudents().isEmpty()) {
            //Type3
            StudentNameBeanWrap collectTitle = new StudentNameBeanWrap();
            collectTitle.setType(ITEM_TYPE_COLLECT_STUDENTS_TITLE);
            collectTitle.setCount(String.valueOf(mGroupBean.getCollectStudents().size()));
            collectTitle.setSumCount(mGroupBean.getStudentsCount());
            // Only the collect title carries the two ratios, because only its layout has
            // tv_groupscoreratio.
            collectTitle.setClassScoreRatio(mGroupBean.getClassScoreRatio());
            collectTitle.setGroupScoreRatio(mGroupBean.getGroupScoreRatio());
            list.add(collectTitle);

            //Type6
            for (StudentNameBean studentNameBean : mGroupBean.getCollectStudents()) {
                StudentNameBeanWrap collectStudent = new StudentNameBeanWrap();
                collectStudent.setType(ITEM_TYPE_PHOTO_COLLECT_STUDENTS);
                collectStudent.setStudentNameBean(studentNameBean);
                list.add(collectStudent);
            }
        }
        rv.getAdapter().notifyDataSetChanged();
    }

    private void initRecySub() {

        MultipleSubItemQuickAdapter multipleSubItemQuickAdapter = new MultipleSubItemQuickAdapter(list);
        // Four spans per row; the lookup below decides how many of them each row takes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        rv.setLayoutManager(gridLayoutManager);
        rv.setAdapter(multipleSubItemQuickAdapter);

        // Student photos take one column, titles and dividers span the whole row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Photo types take one span, so four photos fill a row, and every other type takes
                // all four. Example: a title at position 0 returns 4 and sits alone, while photos
                // at positions 1 to 5 fill a row of four and start a second one.
                int itemViewType = multipleSubItemQuickAdapter.getItemViewType(position);
                switch (itemViewType) {
                    case ITEM_TYPE_PHOTO_NOSUB_STUDENTS:
                    case ITEM_TYPE_PHOTO_COLLECT_STUDENTS:
                    case ITEM_TYPE_PHOTO_SUB_STUDENTS:
                        return 1;
                    default:
                        return 4;
                }
            }
        });
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach selectClassNameBean for
        // the whole life of the fragment object, even while its view is not shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectClassNameBean(StudentTaskGroupBeanWrap studentTaskGroupBeanWrap) {

        // Also keeps setData from running before lazyLoad has found rv and set its adapter.
        if(mGroupBean==null)
            return;
        for(StudentTaskGroupBean studentTaskGroupBean:studentTaskGroupBeanWrap.getGroupBean()){
            // Groups are matched by id with equals, so the posted bean replaces the current one
            // only for the same group.
            if(studentTaskGroupBean.getGroupid().equals(mGroupBean.getGroupid())){
                mGroupBean=studentTaskGroupBean;
                // The wrapper's class ratio is copied onto the new bean because the collect title
                // reads it from mGroupBean in setData.
                mGroupBean.setClassScoreRatio(studentTaskGroupBeanWrap.getClassScoreRatio());
                setData();
            }
        }

    }

    /**
     * Multi-type adapter for the grouped student list.
     */
    public class MultipleSubItemQuickAdapter extends BaseMultiItemQuickAdapter<StudentNameBeanWrap, BaseViewHolder> {


        /**
         * Each registration maps a type that setData sets on a wrapper to its row layout.
         */
        public MultipleSubItemQuickAdapter(List<StudentNameBeanWrap> list) {
            super(list);

            addItemType(ITEM_TYPE_COLLECT_STUDENTS_TITLE, R.layout.student_submitted_title_item);
            addItemType(ITEM_TYPE_NOSUB_STUDENTS_TITLE, R.layout.student_not_submitted_title_item);
            addItemType(ITEM_TYPE_SUB_STUDENTS_TITLE, R.layout.student_submitted_notcorrect_title_item);
            addItemType(ITEM_TYPE_PHOTO_NOSUB_STUDENTS, R.layout.student_photo_item);
            addItemType(ITEM_TYPE_PHOTO_COLLECT_STUDENTS, R.layout.rv_photo_collect_students_item);
            addItemType(ITEM_TYPE_PHOTO_SUB_STUDENTS, R.layout.student_photo_submit_notcorrect_item);
            addItemType(ITEM_TYPE_MID, R.layout.student_mid_item);
            addItemType(ITEM_TYPE_MID_TOP, R.layout.student_mid_top_item);
            addItemType(ITEM_TYPE_MID_BOTTOM, R.layout.student_mid_bottom_item);

        }

        @Override
        protected void convert(BaseViewHolder helper, StudentNameBeanWrap item) {

            // Dispatches on the row's view type, which is the type setData stored on the wrapper.
            switch (helper.getItemViewType()) {
                case ITEM_TYPE_NOSUB_STUDENTS_TITLE:
                case ITEM_TYPE_SUB_STUDENTS_TITLE:
                    AppCompatTextView tv_sumcount = helper.getView(R.id.tv_sumcount);
                    AppCompatTextView tv_count = helper.getView(R.id.tv_count);
                    tv_sumcount.setText(item.getSumCount());
                    tv_count.setText(item.getCount());
                    break;
                case ITEM_TYPE_COLLECT_STUDENTS_TITLE:
                    AppCompatTextView tv_count1 = helper.getView(R.id.tv_sumcount);
                    AppCompatTextView tv_sumcount1 = helper.getView(R.id.tv_count);
                    AppCompatTextView tv_groupscoreratio = helper.getView(R.id.tv_groupscoreratio);
                    // As in the other titles, the sum count goes into tv_sumcount and the count
                    // into tv_count, whatever the local names say.
                    tv_count1.setText(item.getSumCount());
                    tv_sumcount1.setText(item.getCount());
                    // Group ratio first, then class ratio, each followed by a percent sign; for
                    // example group "80" and class "75" show 80% and 75% after their labels.
                    tv_groupscoreratio.setText("本组" + item.getGroupScoreRatio() + "%"
                            + " " + "本班" + item.getClassScoreRatio() + "%");
                    break;
                case ITEM_TYPE_PHOTO_NOSUB_STUDENTS:
                    CircleImageView iv_profile = helper.getView(R.id.iv_profile);
                    // Only the selected object shows the check; INVISIBLE keeps the icon's space
                    // so the row layout does not shift.
                    if (seletcStudentNameBean == item.getStudentNameBean()) {
                        helper.getView(R.id.iv_checked).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.iv_checked).setVisibility(View.INVISIBLE);
                    }
                    helper.setText(R.id.tv_name, item.getStudentNameBean().getUsername());
                    // Only the exact string "1" selects the male icons.
                    if ("1".equals(item.getStudentNameBean().getSex())) {
                        // The remainder is 0 for even adapter positions. So even positions get
                        // icon_male0 and odd positions get icon_male1. A sex
                        // other than "1", null included, takes the female icons.
                        iv_profile.setImageResource(helper.getAdapterPosition() % 2 == 0 ? R.drawable.icon_male0
                                : R.drawable.icon_male1);
                    } else {
                        iv_profile.setImageResource(helper.getAdapterPosition() % 2 == 0 ? R.drawable.icon_female0
                                : R.drawable.icon_female1);
                    }
                    // A tap stores the student, redraws every row so the check mark moves to it,
                    // and opens the popup.
                    helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            seletcStudentNameBean = item.getStudentNameBean();
                            MultipleSubItemQuickAdapter.this.notifyDataSetChanged();
                            popup.showPopupWindow();
                        }
                    });
                    break;
                case ITEM_TYPE_PHOTO_SUB_STUDENTS:
                    CircleImageView iv_profile1 = helper.getView(R.id.iv_profile);
                    helper.setText(R.id.tv_name, item.getStudentNameBean().getUsername());
                    if ("1".equals(item.getStudentNameBean().getSex())) {
                        iv_profile1.setImageResource(helper.getAdapterPosition() % 2 == 0 ? R.drawable.icon_male0
                                : R.drawable.icon_male1);
                    } else {
                        iv_profile1.setImageResource(helper.getAdapterPosition() % 2 == 0 ? R.drawable.icon_female0
                                : R.drawable.icon_female1);
                    }
                    helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap does nothing unless the host is GroupStudentActivity, which
                            // supplies the group list for mGroupBean's id; the whole
                            // subStudentList goes along with the tapped student's id and name.
                            if(requireActivity() instanceof GroupStudentActivity){
                                GroupStudentActivity mContext = (GroupStudentActivity) requireActivity();
                                StudentWorkActivity.goTo(requireActivity(),
                                        item.getStudentNameBean().getUserid(),
                                        item.getStudentNameBean().getUsername(),
                                        mHtid,
                                        mClsid,
                                        mContext.getStudentTaskGroupListBean(mGroupBean.getGroupid()),
                                        subStudentList,
                                        false,
                                        "");
                            }
                        }
                    });
                    break;
                case ITEM_TYPE_PHOTO_COLLECT_STUDENTS:
                    CircleImageView iv_profile2 = helper.getView(R.id.iv_profile);
                    helper.setText(R.id.tv_name, item.getStudentNameBean().getUsername());
                    // The read icon shows only for the string "10".
                    if ("10".equals(item.getStudentNameBean().getIsread())) {
                        helper.setVisible(R.id.iv_isread, true);
                    } else {
                        helper.setVisible(R.id.iv_isread, false);
                    }
                    // For "30" the status text replaces the score; for any other value the score
                    // is shown.
                    if ("30".equals(item.getStudentNameBean().getCorrectstatus())) {
                        helper.setVisible(R.id.tv_status, true);
                        helper.setVisible(R.id.tv_score, false);
                    } else {
                        helper.setVisible(R.id.tv_status, false);
                        helper.setVisible(R.id.tv_score, true);
                        helper.setText(R.id.tv_score, item.getStudentNameBean().getScore());
                    }

                    // The selection check hides both score and status, overriding the choice made
                    // just above.
                    if (seletcStudentNameBean == item.getStudentNameBean()) {
                        helper.getView(R.id.iv_checked).setVisibility(View.VISIBLE);
                        helper.setVisible(R.id.tv_score, false);
                        helper.setVisible(R.id.tv_status, false);
                    } else {
                        helper.getView(R.id.iv_checked).setVisibility(View.INVISIBLE);
                    }

                    if ("1".equals(item.getStudentNameBean().getSex())) {
                        iv_profile2.setImageResource(helper.getAdapterPosition() % 2 == 0 ? R.drawable.icon_male0
                                : R.drawable.icon_male1);
                    } else {
                        iv_profile2.setImageResource(helper.getAdapterPosition() % 2 == 0 ? R.drawable.icon_female0
                                : R.drawable.icon_female1);
                    }

                    helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only "30" rows can be selected and open the popup; any other value
                            // opens StudentWorkPreActivity with an empty list instead.
                            if ("30".equals(item.getStudentNameBean().getCorrectstatus())) {
                                seletcStudentNameBean = item.getStudentNameBean();
                                MultipleSubItemQuickAdapter.this.notifyDataSetChanged();
                                popup.showPopupWindow();
                            } else {
                                StudentWorkPreActivity.goTo(requireActivity(), item.getStudentNameBean(), mHtid, mClsid
                                        , new ArrayList<>()
                                );
                            }
                        }
                    });

                    break;
            }

        }

    }

}
