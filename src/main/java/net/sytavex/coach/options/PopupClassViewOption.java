/*
 * Shows classes as tags in a flow layout and passes the chosen entries to a listener on confirm.
 * setAdapter uses mFlowLayout, so it must run after onCreateContentView, and it resets the
 * selection to the first entry. Tapping an entry with an empty class id selects that entry alone
 * or clears it. Tapping any other entry first clears everything if the entry at index 0 is
 * selected, then toggles the tapped one. Each tag's look is recomputed from selectList whenever
 * the adapter is notified.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.bilibili.basicbean.event.ClassNameBean;
import com.luojilab.component.basiclib.manager.UserManager;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.R;

import razerdp.basepopup.BasePopupWindow;

public class PopupClassViewOption extends BasePopupWindow {


    TagFlowLayout mFlowLayout;
    private TagAdapter tagAdapter;
    private AppCompatTextView tv_ok;
    private AppCompatTextView tv_cancel;
    /**
     * Chosen entries, compared through contains and remove, so matching follows
     * ClassNameBean.equals. The listener receives this same list object.
     */
    private List<ClassNameBean> selectList = new ArrayList<>();

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener{

       public void onItemClick(List<ClassNameBean> selectList);
    }

    public PopupClassViewOption(Context context) {
        super(context);

    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Entries last given to setAdapter; getClassList returns that same instance.
     */
    List<ClassNameBean> mList = new ArrayList<>();
    public List<ClassNameBean> getClassList() {

        return mList;
    }

    /**
     * Keeps the caller's list and rebuilds the tag adapter. The list needs at least one entry,
     * since get(0) is read below.
     */
    public void setAdapter(List<ClassNameBean> list) {
        mList = list;
        tagAdapter =
                new TagAdapter<ClassNameBean>(mList) {

                    @Override
                    public View getView(FlowLayout parent,int position, ClassNameBean classNameBean) {
                        TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_tv_view,
                                mFlowLayout, false);
                        // Admins see every name except "全部" inside 【】 brackets; other users see
                        // plain names.
                        if(UserManager.Companion.isAdmin()){
                            if("全部".equals(classNameBean.getClassname())){
                                tv.setText(classNameBean.getClassname());
                            }else {
                                tv.setText("【" + classNameBean.getClassname() + "】");
                            }
                        }else {
                            tv.setText(classNameBean.getClassname());
                        }

                        // Selected tags get white text on the checked background, and the rest get
                        // #757575 text on the normal background.
                        if (selectList.contains(classNameBean)) {
                            tv.setTextColor(Color.parseColor("#FFFFFF"));
                            tv.setBackgroundResource(R.drawable.subject_checked_bg);
                        }  else {
                            tv.setBackgroundResource(R.drawable.subject_normal_bg);
                            tv.setTextColor(Color.parseColor("#757575"));
                        }
                        return tv;
                    }

                    @Override
                    public void onSelected(int position, View view) {
                        super.onSelected(position, view);

                    }

                    @Override
                    public void unSelected(int position, View view) {
                        super.unSelected(position, view);

                    }

                };
        // The first entry starts out selected
       selectList.clear();
       selectList.add(mList.get(0));

        mFlowLayout.setAdapter(tagAdapter);
    }

    @Override
    public void onShowing() {
        super.onShowing();
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_class_option_view);
        mFlowLayout = view.findViewById(R.id.flow_layout);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_ok = view.findViewById(R.id.tv_ok);
        // An empty selection shows a toast and leaves the popup open; without a listener, confirm
        // only dismisses.
        tv_ok.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        if(selectList.isEmpty()){
                            ToastUtils.showShort("请选择班级");
                            return;
                        }
                        onItemClickListener.onItemClick(selectList);
                    }
                    dismiss();
                }
        );


        tv_cancel.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           dismiss();
                                       }
                                   }
        );

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // An entry without a class id stands for all classes and is selected alone
                if("".equals(mList.get(position).getClass_id())){
                    if(selectList.contains(mList.get(position))){
                        selectList.clear();
                    }else {
                        selectList.clear();
                        selectList.add(mList.get(position));
                    }

                }else {
                    // With [All, A, B] and All selected, tapping A first clears the list and then
                    // adds A, which leaves [A].
                    if(selectList.contains(mList.get(0))){
                       selectList.clear();
                    }
                    if(selectList.contains(mList.get(position))){
                        selectList.remove(mList.get(position));
                    }else {
                        selectList.add(mList.get(position));
                    }

                }

                // Redraws every tag through getView so the colors match selectList again.
                tagAdapter.notifyDataChanged();

                // Returning true marks the tap as handled by this listener.
                return true;
            }
        });

        return view;
    }

    /**
     * Null or empty input is ignored, which keeps the current selection, such as the first-entry
     * default; otherwise the entries are copied in.
     */
    public void setSelectList(List<ClassNameBean> classList) {
        if(classList!=null && !classList.isEmpty()){
            selectList.clear();
            selectList.addAll(classList);
            if(tagAdapter!=null){
                tagAdapter.notifyDataChanged();
            }
        }
    }
}
