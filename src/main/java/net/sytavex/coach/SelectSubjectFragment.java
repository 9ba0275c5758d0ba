/*
 * Shows the available subjects as a tag grid inside the Boxing picker; once one is chosen and
 * confirmed, it reports it to the host activity and opens the camera. Selection lives in mSubject:
 * the adapter's selection callbacks set and clear it, and the confirm button reads it. When only
 * one subject is passed, onViewCreated preselects it and clicks confirm itself, so the camera
 * opens at once. The captured photo returns through onCameraFinish and is passed on to Boxing's
 * finish handling.
 */
package net.sytavex.coach;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bilibili.boxing.AbsBoxingViewFragment;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.helper.SubjectSelectListener;

public class SelectSubjectFragment extends AbsBoxingViewFragment {


    TagFlowLayout mFlowLayout;
    AppCompatTextView tv_ok;

    private List<String> mList = new ArrayList<>();

    /**
     * Puts the list under "extra_subject", the key onCreateView reads back.
     */
    public static AbsBoxingViewFragment newInstance(ArrayList<String> strings) {

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("extra_subject", strings);
        AbsBoxingViewFragment fragment = new SelectSubjectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public SelectSubjectFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_subject, container, false);
        // Arguments must have been set as newInstance does, otherwise getArguments is null here.
        mList = getArguments().getStringArrayList("extra_subject");
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> requireActivity().finish());
        tv_ok = view.findViewById(R.id.tv_ok);
        // Confirm does nothing while mSubject is empty; otherwise the host activity, which must
        // implement SubjectSelectListener, gets the subject before the camera starts with
        // "/bili/boxing" as its path.
        tv_ok.setOnClickListener(v -> {
            if (!"".equals(mSubject)) {
                ((SubjectSelectListener) requireActivity()).onSubject(mSubject);
                startCamera(requireActivity(), this, "/bili/boxing");
            }

        });
        mFlowLayout = view.findViewById(R.id.flow_layout);

        // Tags are built from mList in order, so a position given to the selection callbacks
        // indexes the same list.
        mFlowLayout.setAdapter(new TagAdapter<String>(mList) {

            @Override
            public View getView(FlowLayout parent, int position, String person) {
                LinearLayout inflate = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_subject_select_view, mFlowLayout, false);
                AppCompatImageView iv_icon = inflate.findViewById(R.id.icon);
                AppCompatTextView tv_subject = inflate.findViewById(R.id.tv_subject);
                // Known subjects get their own icon, any other name the generic one; the name
                // shows under it.
                tv_subject.setText(person);
                switch (person) {
                    case "语文":
                        iv_icon.setBackgroundResource(R.drawable.icon_chinese_select);
                        break;
                    case "数学":
                        iv_icon.setBackgroundResource(R.drawable.icon_mathematics_select);
                        break;
                    case "英语":
                        iv_icon.setBackgroundResource(R.drawable.icon_english_select);
                        break;
                    case "科学":
                        iv_icon.setBackgroundResource(R.drawable.icon_science_select);
                        break;
                    case "物理":
                        iv_icon.setBackgroundResource(R.drawable.icon_physics_select);
                        break;
                    case "化学":
                        iv_icon.setBackgroundResource(R.drawable.icon_chemistry_select);
                        break;
                    case "生物":
                        iv_icon.setBackgroundResource(R.drawable.icon_biology_select);
                        break;
                    case "思想品德":
                        iv_icon.setBackgroundResource(R.drawable.icon_ideological_select);
                        break;
                    case "历史":
                        iv_icon.setBackgroundResource(R.drawable.icon_history_select);
                        break;
                    case "地理":
                        iv_icon.setBackgroundResource(R.drawable.icon_geography_select);
                        break;
                    case "奥数":
                        iv_icon.setBackgroundResource(R.drawable.icon_olympiad_select);
                        break;
                    default:
                        tv_subject.setText(person);
                        iv_icon.setBackgroundResource(R.drawable.icon_common_select);
                        break;
                }
                return inflate;
            }

            @Override
            public void unSelected(int position, View view) {
                // Deselecting resets the marker, clears mSubject and disables confirm, so confirm
                // stays inert until another tag is picked.
                super.unSelected(position, view);
                view.findViewById(R.id.icon_select).setBackgroundResource(R.drawable.subject_select_normal_bg);
                mSubject = "";
                tv_ok.setEnabled(false);
            }

            @Override
            public void onSelected(int position, View view) {
                // Selecting marks the tag, takes the subject at that position and enables confirm.
                super.onSelected(position, view);
                view.findViewById(R.id.icon_select).setBackgroundResource(R.drawable.subject_select_checked_bg);
                mSubject = mList.get(position);
                tv_ok.setEnabled(true);
            }

        });
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            /**
             * 消耗点击事件
             */
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        return view;
    }

    /**
     * Empty means nothing selected; the confirm listener checks for exactly this value.
     */
    private String mSubject = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has wired tv_ok. With one subject it is preselected, so the
        // click below passes the empty check and opens the camera straight away. With several,
        // mSubject is still empty and the click does nothing.
        if (mList.size()==1){
            mSubject = mList.get(0);
        }
        tv_ok.performClick();
    }

    @Override
    public void onCameraFinish(BaseMedia media) {
        // A null capture is ignored; otherwise the single photo is wrapped in a list and passed to
        // onFinish, which reports it to the listener set through setupFragment, here the
        // activity's onBoxingFinish.
        if (media == null) {
            return;
        }
        List<BaseMedia> list = new ArrayList<>();
        list.add(media);
        onFinish(list);
    }

    @Override
    public void startLoading() {

    }

}
