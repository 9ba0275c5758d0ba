/*
 * Shows one student group in a four-column grid with up to three sections: uncorrected, corrected
 * and not submitted. Each section has a title row with its count and the group total. lazyLoad
 * reads the arguments, attaches the adapter to list, then setData flattens mGroupBean into typed
 * StudentNameBeanWrap rows. The row type picks both the layout and the grid span. Refreshes arrive
 * over EventBus as a CorrectTaskGroupList; the entry with this group's id replaces mGroupBean and
 * the rows are rebuilt. Tapping an uncorrected student opens StudentWorkActivity with this group's
 * queue and the later groups from GroupStudentActivity. Tapping a corrected one opens
 * StudentWorkPreActivity.
 */
package net.sytavex.coach.teacherview.group;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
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

import net.sytavex.coach.R;
import net.sytavex.coach.bean.CorrectTaskGroupBean;
import net.sytavex.coach.bean.CorrectTaskGroupList;
import net.sytavex.coach.bean.StudentNameBean;
import net.sytavex.coach.bean.StudentNameBeanWrap;
import net.sytavex.coach.teacherview.work.StudentWorkActivity;
import net.sytavex.coach.teacherview.work.StudentWorkPreActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupStudentFragment extends LazyFragment {

    /**
     * Key for the group bean, both in the arguments and in onSaveInstanceState.
     */
    public static final String EXTRA_GROUPSTUDENT = "extra_groupstudent";
    public static final String EXTRA_STUDENTNAMEBEAN = "extra_studentnamebean";
    private RecyclerView rv;
    protected SmartRefreshLayout srf;
    /**
     * The same instance is handed to the adapter, so setData must clear and refill it in place,
     * not replace it, for notifyDataSetChanged to show the new rows.
     */
    private List<StudentNameBeanWrap> list = new ArrayList<>();
    /**
     * Photo types 4 to 6 fill one grid cell. Title and separator types span the whole row.
     */
    private static final int ITEM_TYPE_NOCORRECT_STUDENTS_TITLE = 1;
    private static final int ITEM_TYPE_CORRECT_STUDENTS_TITLE = 2;
    private static final int ITEM_TYPE_NOSUB_STUDENTS_TITLE = 3;
    private static final int ITEM_TYPE_PHOTO_NOSUB_STUDENTS = 4;
    private static final int ITEM_TYPE_PHOTO_NOCORRECT_STUDENTS = 5;
    private static final int ITEM_TYPE_PHOTO_CORRECT_STUDENTS = 6;
    private static final int ITEM_TYPE_MID = 7;
    private static final int ITEM_TYPE_MID_TOP = 8;
    private static final int ITEM_TYPE_MID_BOTTOM = 9;
    private CorrectTaskGroupBean mGroupBean;
    private String mHtid;
    private String mClsid;
    /**
     * Rebuilt by each setData with this group's uncorrected students, in display order.
     */
    private ArrayList<StudentNameBean> subStudentList = new ArrayList<>();

    public static Fragment newInstance(String clsid, String htid, CorrectTaskGroupBean correctTaskGroupBean, String subject) {
        Fragment groupStudentFragment = new GroupStudentFragment();
        Bundle bundle = new Bundle();
        // The group bean travels as a Serializable argument, so CorrectTaskGroupBean must stay
        // serializable.
        bundle.putSerializable(EXTRA_GROUPSTUDENT, correctTaskGroupBean);
        bundle.putString("extra_subject", subject);
        bundle.putString("extra_htid", htid);
        bundle.putString("extra_clsid", clsid);
        groupStudentFragment.setArguments(bundle);
        return groupStudentFragment;
    }

    @Override protected int getLayoutResId() {
        return R.layout.fragment_tgroup_student;
    }

    /**
     * initRecySub must run before setData, because setData calls notifyDataSetChanged on the
     * adapter it attaches. mGroupBean is taken from the arguments on each lazy load.
     */
    @Override protected void lazyLoad() {
        View contentView = getContentView();
        rv = contentView.findViewById(com.luojilab.component.basiclib.R.id.rv);
        srf = contentView.findViewById(com.luojilab.component.basiclib.R.id.srf);
        initSrf();
        mGroupBean = (CorrectTaskGroupBean) getArguments().getSerializable(EXTRA_GROUPSTUDENT);
        mHtid = getArguments().getString("extra_htid");
        mClsid = getArguments().getString("extra_clsid");
        initRecySub();
        setData();
    }

    private void initSrf() {
        // Refresh and load-more are both turned off, so the layout only scrolls.
        srf.setEnableLoadMore(false);
        srf.setEnableRefresh(false);
    }

    /**
     * Worked example: 2 uncorrected, 3 corrected and 0 not submitted give 9 rows. These are
     * title("2"), 2 photos, MID, title("3"), 3 photos, MID_TOP. Each title's total comes from
     * getStudentsCount. An empty section adds no rows at all.
     */
    private void setData() {
        list.clear();
        subStudentList.clear();
        if (!mGroupBean.getNoCorrectStudents().isEmpty()) {
            StudentNameBeanWrap studentNameBeanWrap = new StudentNameBeanWrap();
            studentNameBeanWrap.setType(ITEM_TYPE_NOCORRECT_STUDENTS_TITLE);
            studentNameBeanWrap.setCount(String.valueOf(mGroupBean.getNoCorrectStudents().size()));
            studentNameBeanWrap.setSumCount(mGroupBean.getStudentsCount());
            list.add(studentNameBeanWrap);

            for (int i = 0; i < mGroupBean.getNoCorrectStudents().size(); i++) {
                StudentNameBean studentNameBean = mGroupBean.getNoCorrectStudents().get(i);
                StudentNameBeanWrap studentNameBeanWrap1 = new StudentNameBeanWrap();
                studentNameBeanWrap1.setType(ITEM_TYPE_PHOTO_NOCORRECT_STUDENTS);
                studentNameBeanWrap1.setStudentNameBean(studentNameBean);
                list.add(studentNameBeanWrap1);
                // The uncorrected students queue up for StudentWorkActivity.
                subStudentList.add(studentNameBean);
            }

            // The separator is MID when another section follows and MID_TOP when this section is
            // the last.
            if (mGroupBean.getCorrectStudents().isEmpty() && mGroupBean.getNoSubStudents().isEmpty()) {
                StudentNameBeanWrap studentNameBeanWrap2 = new StudentNameBeanWrap();
                studentNameBeanWrap2.setType(ITEM_TYPE_MID_TOP);
                list.add(studentNameBeanWrap2);
            } else {
                StudentNameBeanWrap studentNameBeanWrap2 = new StudentNameBeanWrap();
                studentNameBeanWrap2.setType(ITEM_TYPE_MID);
                list.add(studentNameBeanWrap2);
            }

        }
        if (!mGroupBean.getCorrectStudents().isEmpty()) {
            StudentNameBeanWrap studentNameBeanWrap = new StudentNameBeanWrap();
            studentNameBeanWrap.setType(ITEM_TYPE_CORRECT_STUDENTS_TITLE);
            studentNameBeanWrap.setCount(String.valueOf(mGroupBean.getCorrectStudents().size()));
            studentNameBeanWrap.setSumCount(mGroupBean.getStudentsCount());
            list.add(studentNameBeanWrap);

            for (int i = 0; i < mGroupBean.getCorrectStudents().size(); i++) {
                StudentNameBean studentNameBean = mGroupBean.getCorrectStudents().get(i);
                StudentNameBeanWrap studentNameBeanWrap1 = new StudentNameBeanWrap();
                studentNameBeanWrap1.setType(ITEM_TYPE_PHOTO_CORRECT_STUDENTS);
                studentNameBeanWrap1.setStudentNameBean(studentNameBean);
                list.add(studentNameBeanWrap1);
            }

            if (!mGroupBean.getNoSubStudents().isEmpty()) {
                StudentNameBeanWrap studentNameBeanWrap2 = new StudentNameBeanWrap();
                studentNameBeanWrap2.setType(ITEM_TYPE_MID);
                list.add(studentNameBeanWrap2);
            } else {
                StudentNameBeanWrap studentNameBeanWrap2 = new StudentNameBeanWrap();
                studentNameBeanWrap2.setType(ITEM_TYPE_MID_TOP);
                list.add(studentNameBeanWrap2);
            }
        }
        // The not-submitted section is always last and gets no separator after it.
        if (!mGroupBean.getNoSubStudents().isEmpty()) {
            StudentNameBeanWrap studentNameBeanWrap = new StudentNameBeanWrap();
            studentNameBeanWrap.setType(ITEM_TYPE_NOSUB_STUDENTS_TITLE);
            studentNameBeanWrap.setCount(String.valueOf(mGroupBean.getNoSubStudents().size()));
            studentNameBeanWrap.setSumCount(mGroupBean.getStudentsCount());
            list.add(studentNameBeanWrap);

            for (int i = 0; i < mGroupBean.getNoSubStudents().size(); i++) {
                StudentNameBean studentNameBean = mGroupBean.getNoSubStudents().get(i);
                StudentNameBeanWrap studentNameBeanWrap1 = new StudentNameBeanWrap();
                studentNameBeanWrap1.setType(ITEM_TYPE_PHOTO_NOSUB_STUDENTS);
                studentNameBeanWrap1.setStudentNameBean(studentNameBean);
                list.add(studentNameBeanWrap1);

            }
        }

        rv.getAdapter().notifyDataSetChanged();
    }

    private void initRecySub() {
        MultipleSubItemQuickAdapter multipleSubItemQuickAdapter =
                new MultipleSubItemQuickAdapter(list);
        // Four spans per row, so photo cells sit four to a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        rv.setLayoutManager(gridLayoutManager);
        rv.setAdapter(multipleSubItemQuickAdapter);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                switch (multipleSubItemQuickAdapter.getItemViewType(position)) {
                    case ITEM_TYPE_PHOTO_NOSUB_STUDENTS:
                    case ITEM_TYPE_PHOTO_NOCORRECT_STUDENTS:
                    case ITEM_TYPE_PHOTO_CORRECT_STUDENTS:
                        return 1;
                    case ITEM_TYPE_MID:
                    // Titles and the MID_TOP and MID_BOTTOM rows fall through to the full width of
                    // 4.
                    default:
                        return 4;

                }

            }
        });
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the CorrectTaskGroupList that GroupStudentActivity.updateList posts.
        // Unregistered again in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the latest mGroupBean under the same key the arguments use.
        outState.putSerializable(EXTRA_GROUPSTUDENT, mGroupBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectClassNameBean(CorrectTaskGroupList correctTaskGroupList) {
        // mGroupBean is set only in lazyLoad, so events that arrive before the first load are
        // dropped, and setData never runs before rv exists.
        if (mGroupBean == null) {
            return;
        }
        for (CorrectTaskGroupBean correctTaskGroupBean : correctTaskGroupList.getList()) {
            // Matches by groupid. If no entry matches, the rows stay unchanged.
            if (correctTaskGroupBean.getGroupid().equals(mGroupBean.getGroupid())) {
                mGroupBean = correctTaskGroupBean;
                setData();
            }


        }
    }

    public class MultipleSubItemQuickAdapter extends BaseMultiItemQuickAdapter<StudentNameBeanWrap, BaseViewHolder> {

        public MultipleSubItemQuickAdapter(List<StudentNameBeanWrap> data) {
            super(data);
            // Each row type maps to its own layout. convert then binds by the holder's view type.
            addItemType(ITEM_TYPE_NOCORRECT_STUDENTS_TITLE, R.layout.rv_nocorrect_students_title_item);
            addItemType(ITEM_TYPE_CORRECT_STUDENTS_TITLE, R.layout.rv_correct_students_title_item);
            addItemType(ITEM_TYPE_NOSUB_STUDENTS_TITLE, R.layout.rv_nosub_students_title_item);
            addItemType(ITEM_TYPE_PHOTO_NOCORRECT_STUDENTS, R.layout.rv_photo_nocorrect_students_item);
            addItemType(ITEM_TYPE_PHOTO_CORRECT_STUDENTS, R.layout.rv_photo_correct_students_item);
            addItemType(ITEM_TYPE_PHOTO_NOSUB_STUDENTS, R.layout.rv_photo_nosub_students_item);
            addItemType(ITEM_TYPE_MID, R.layout.student_mid_item);
            addItemType(ITEM_TYPE_MID_TOP, R.layout.student_mid_top_item);
            addItemType(ITEM_TYPE_MID_BOTTOM, R.layout.student_mid_bottom_item);
        }

        @Override protected void convert(@NonNull BaseViewHolder holder, StudentNameBeanWrap item) {
            switch (holder.getItemViewType()) {
                //各分类标题人数
                case ITEM_TYPE_NOSUB_STUDENTS_TITLE:
                case ITEM_TYPE_CORRECT_STUDENTS_TITLE:
                case ITEM_TYPE_NOCORRECT_STUDENTS_TITLE: {
                    AppCompatTextView tv_sumcount = holder.getView(R.id.tv_sumcount);
                    AppCompatTextView tv_count = holder.getView(R.id.tv_count);
                    // Count and total are the strings prepared by setData.
                    tv_sumcount.setText(item.getSumCount());
                    tv_count.setText(item.getCount());
                    break;
                }
                case ITEM_TYPE_PHOTO_NOSUB_STUDENTS: { //图像未提交
                    CircleImageView iv_profile = holder.getView(R.id.iv_profile);
                    holder.setText(R.id.tv_name, item.getStudentNameBean().getUsername());
                    // Sex "1" picks the male icons, anything else the female ones. Adapter
                    // position parity alternates two variants, e.g. position 4 gives icon_male0
                    // and position 5 gives icon_male1.
                    if ("1".equals(item.getStudentNameBean().getSex())) {
                        iv_profile.setImageResource(holder.getAdapterPosition() % 2 == 0 ? R.drawable.icon_male0 : R.drawable.icon_male1);
                    } else {
                        iv_profile.setImageResource(holder.getAdapterPosition() % 2 == 0 ? R.drawable.icon_female0 : R.drawable.icon_female1);
                    }
                    View ll_item = holder.getView(R.id.ll_item);
                    // Not-submitted students are not tappable. The listener is reset because
                    // holders are reused.
                    ll_item.setOnClickListener(null);
                    break;
                }
                case ITEM_TYPE_PHOTO_NOCORRECT_STUDENTS: { //未批阅
                    CircleImageView iv_profile = holder.getView(R.id.iv_profile);
                    holder.setText(R.id.tv_name, item.getStudentNameBean().getUsername());
                    if ("1".equals(item.getStudentNameBean().getSex())) {
                        iv_profile.setImageResource(holder.getAdapterPosition() % 2 == 0 ? R.drawable.icon_male0 : R.drawable.icon_male1);
                    } else {
                        iv_profile.setImageResource(holder.getAdapterPosition() % 2 == 0 ? R.drawable.icon_female0 : R.drawable.icon_female1);
                    }
                    View ll_item = holder.getView(R.id.ll_item);
                    ll_item.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // Opens only inside GroupStudentActivity. The later groups are
                            // computed at tap time from mGroupBean, so they reflect the latest
                            // refresh.
                            if (requireActivity() instanceof GroupStudentActivity) {
                                GroupStudentActivity groupStudentActivity1 = (GroupStudentActivity) requireActivity();
                                StudentWorkActivity.goTo(requireActivity(), item.getStudentNameBean().getUserid(),
                                        item.getStudentNameBean().getUsername(),mHtid,mClsid ,groupStudentActivity1.getStudentTaskGroupListBean(mGroupBean.getGroupid())
                                        ,subStudentList,false,"");

                            }
                        }
                    });

                    break;
                }
                case ITEM_TYPE_PHOTO_CORRECT_STUDENTS: {
                    CircleImageView iv_profile = holder.getView(R.id.iv_profile);
                    holder.setText(R.id.tv_name, item.getStudentNameBean().getUsername());
                    // A correctstatus of "30" shows the status label in place of the score. Any
                    // other value shows the score.
                    if ("30".equals(item.getStudentNameBean().getCorrectstatus())) {
                        holder.setVisible(R.id.tv_status, true);
                        holder.setVisible(R.id.tv_score, false);
                    } else {
                        holder.setVisible(R.id.tv_status, false);
                        holder.setVisible(R.id.tv_score, true);
                        holder.setText(R.id.tv_score, item.getStudentNameBean().getScore());
                    }
                    if ("1".equals(item.getStudentNameBean().getSex())) {
                        iv_profile.setImageResource(holder.getAdapterPosition() % 2 == 0 ? R.drawable.icon_male0 : R.drawable.icon_male1);
                    } else {
                        iv_profile.setImageResource(holder.getAdapterPosition() % 2 == 0 ? R.drawable.icon_female0 : R.drawable.icon_female1);
                    }
                    View ll_item = holder.getView(R.id.ll_item);
                    ll_item.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // Corrected students open the preview with an empty group list.
                            StudentWorkPreActivity.goTo(requireActivity(),item.getStudentNameBean(),mHtid,mClsid,new ArrayList<>());

                        }
                    });

                    break;
                }
            }

        }
    }
}
