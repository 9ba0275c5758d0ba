/*
 * Renders a homework detail screen as one mixed list in a RecyclerView. Each entry in the supplied
 * list reports its own item type, and that type picks one of six row layouts in
 * onCreateViewHolder. onBindViewHolder then checks the holder's class, casts the entry at that
 * position to the bean class the row expects, and fills the views. Image rows open a one-image
 * gallery and video rows open a full-screen player, both through Navigate. The caller must keep
 * each entry's type in step with its bean class, because binding casts without checking.
 */
package net.sytavex.coach.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.img.ImageBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.R;
import net.sytavex.coach.bean.QMSourceBean;
import net.sytavex.coach.bean.QMdetailBean;
import net.sytavex.coach.bean.QMdetailContentBean;
import net.sytavex.coach.bean.QMdetailContentListBean;
import net.sytavex.coach.bean.temp.NumTempBean;
import net.sytavex.coach.bean.temp.ScoreTempBean;

public class RecyclerQMAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These six values are the ones an entry's getItemType may return; each one maps to exactly
     * one layout and holder class in onCreateViewHolder.
     */
    public static final int HOLDER1 = 1;
    public static final int HOLDER2 = 2;
    public static final int HOLDER3 = 3;
    public static final int HOLDER4 = 4;
    public static final int HOLDER5 = 5;
    public static final int HOLDER6 = 6;

    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy, so
     * changes the caller makes show up only after the caller notifies the adapter.
     */
    private List<MultiItemEntity> mItems = new ArrayList<>();
    private Context mContext;

    private OnClickMutListener clickMutListener;
    private NumTempBean currClickBean;
    private OnChangTypeListener changTypeListener;

    /**
     * Callbacks for row actions. The first three receive a NumTempBean and the last two a
     * ScoreTempBean.
     */
    public interface OnClickMutListener {
        void onClickDel(View view, NumTempBean recyclerListBean);

        void onClickCrop(View view, NumTempBean recyclerListBean);

        void onClickRepeat(View view, NumTempBean recyclerListBean);

        void onClickUseTime(View view, ScoreTempBean recyclerListBean);


        void onClickTotal(View view, ScoreTempBean recyclerListBean);
    }

    /**
     * Stores the context and keeps the given list as the adapter's data.
     */
    public RecyclerQMAdapter(Context context, List<MultiItemEntity> items) {
        mContext = context;
        mItems = items;
    }


    @Override
    public int getItemViewType(int position) {
        // The entry decides its own row type, so the value must be one of HOLDER1 to HOLDER6.
        return mItems.get(position).getItemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The switch covers only types 1 to 6; any other value leaves holder as null and returns
        // it unchanged.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case HOLDER1: {  //holder1  标题
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_qm_item_view1, parent, false);
                holder = new ItemViewHolder1(view);
            }
            break;
            case HOLDER2: {  //holder2  得分说明
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_qm_item_view2, parent, false);
                holder = new ItemViewHolder2(view);
            }
            break;
            case HOLDER3: {  //holder3  图像部分
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_qm_item_view3, parent, false);
                holder = new ItemViewHolder3(view);
            }
            break;
            case HOLDER4: {  //holder4  总计
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_qm_item_view4, parent, false);
                holder = new ItemViewHolder4(view);
            }
            break;
            case HOLDER5: {  //holder5  视频部分
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_qm_item_view5, parent, false);
                holder = new ItemViewHolder5(view);
            }
            break;
            case HOLDER6: {  //holder6  引用作业库

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_qm_item_view6, parent, false);
                holder = new ItemViewHolder6(view);
            }
            break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Dispatch is by holder class, so the entry at this position must match the holder. Types
        // 1 and 2 need a QMdetailContentBean, 3 and 5 a QMdetailContentListBean, 4 a QMdetailBean
        // and 6 a QMSourceBean.
        if (holder instanceof ItemViewHolder1) { //holder1  标题
            ItemViewHolder1 itemHolder1 = (ItemViewHolder1) holder;
            QMdetailContentBean bean = (QMdetailContentBean) mItems.get(position);
            itemHolder1.tv_num.setText(bean.getNumber());
        } else if (holder instanceof ItemViewHolder2) {//holder2  得分说明
            QMdetailContentBean bean = (QMdetailContentBean) mItems.get(position);
            ItemViewHolder2 itemHolder2 = (ItemViewHolder2) holder;
            itemHolder2.tv_score.setText(bean.getScore());
            // The time is treated as seconds and shown in whole minutes, for example "150" shows
            // as 2分钟. An empty value or anything under 60 shows "--分钟". A non-numeric value throws here.
            if (!TextUtils.isEmpty(bean.getTime()) && Long.parseLong(bean.getTime()) / 60 > 0) {
                itemHolder2.tv_time.setText(Long.parseLong(bean.getTime()) / 60 + "分钟");
            } else {
                itemHolder2.tv_time.setText("--分钟");
            }
            itemHolder2.tv_num.setText(bean.getNumber());
        } else if (holder instanceof ItemViewHolder3) { //holder3  图像部分
            QMdetailContentListBean bean = (QMdetailContentListBean) mItems.get(position);
            ItemViewHolder3 itemHolder3 = (ItemViewHolder3) holder;
            // The audio and video labels are written as a fixed prefix followed by the bean's
            // value, with no formatting.
            itemHolder3.tv_audio.setText("音频：" + bean.getAudio());
            itemHolder3.tv_video.setText("视频：" + bean.getVideo());
            // The same resource string serves as the thumbnail here and as the gallery's only
            // image in the click handler below.
            ImageLoadUtils.displayFitImg(itemHolder3.iv_crop, bean.getResource());
            itemHolder3.tv_position.setText(bean.getNum());
            itemHolder3.tv_code.setText(bean.getCode());
            itemHolder3.iv_crop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click handler captures this bind's bean, so it always opens the resource
                    // from the most recent bind of this holder, starting at index 0 of a one-item
                    // list.
                    List<ImageBean> imageBeans=new ArrayList<>();
                    imageBeans.add(new ImageBean(bean.getResource()));
                    Navigate.Companion.gotoImageGalleryActivity(0,imageBeans);
                }
            });
        } else if (holder instanceof ItemViewHolder4) { //holder4  总计
            QMdetailBean bean = (QMdetailBean) mItems.get(position);
            ItemViewHolder4 itemHolder4 = (ItemViewHolder4) holder;
            // The score shows as the value plus 分 unless it is empty or exactly "0", which both
            // show "--分"; for example "85" gives 85分. The total time uses the same
            // seconds-to-whole-minutes rule as the score row, so "3599" gives 59分钟 and anything
            // under 60 gives "--分钟".
            itemHolder4.tv_all_score.setText((!TextUtils.isEmpty(bean.getTotal_score()) && !"0".equals(bean.getTotal_score())) ? bean.getTotal_score() + "分" : "--分");
            itemHolder4.tv_all_time.setText((!TextUtils.isEmpty(bean.getTotal_time()) && Long.parseLong(bean.getTotal_time()) / 60 > 0) ? (Long.parseLong(bean.getTotal_time()) / 60 + "分钟") : "--分钟");

            // The start time is shown as given, with 发布 appended.
            itemHolder4.tv_push_time.setText(bean.getStart_time() + "发布");
            // The final end-time text comes from the check below, which also blanks the
            // placeholder value 0000-00-00 00:00.
            itemHolder4.tv_end_time.setText(TextUtils.isEmpty(bean.getEnd_time()) ? "" : (bean.getEnd_time() + "截止"));
            itemHolder4.tv_class.setText(bean.getClassdes());
            // The final description text comes from the check below, which puts in a default
            // prompt when the description is empty.
            itemHolder4.tv_description.setText(bean.getDescription());
            if (TextUtils.isEmpty(bean.getEnd_time()) || "0000-00-00 00:00".equals(bean.getEnd_time())) {
                itemHolder4.tv_end_time.setText("");
            } else {
                itemHolder4.tv_end_time.setText(bean.getEnd_time() + "截止");
            }

            if (TextUtils.isEmpty(bean.getDescription())) {
                // An empty description shows a fixed note telling the student that the teacher has
                // written no instructions and that questions should go to the teacher.
                itemHolder4.tv_description.setText("老师暂时没有填写作业说明，有问题要及时向老师提问哦");
            } else {
                itemHolder4.tv_description.setText(bean.getDescription());
            }

        } else if (holder instanceof ItemViewHolder5) { //holder5  视频部分
            QMdetailContentListBean bean = (QMdetailContentListBean) mItems.get(position);
            ItemViewHolder5 itemHolder5 = (ItemViewHolder5) holder;
            // An empty duration shows blank text. Otherwise the string is parsed as a long and
            // formatted by TimeUtil.getFriendlyDuration, and a non-numeric value throws
            // NumberFormatException.
            if(TextUtils.isEmpty(bean.getVideo_time())){
                itemHolder5.tv_video_time.setText("");
            }else {
                itemHolder5.tv_video_time.setText(TimeUtil.getFriendlyDuration(Long.parseLong(bean.getVideo_time())));
            }
            // The bean is kept as the view's tag and read back on click. Each bind replaces the
            // tag, so a recycled holder plays the bean it was last bound to.
            itemHolder5.iv_video.setTag(bean);
            itemHolder5.iv_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QMdetailContentListBean bean=(QMdetailContentListBean)v.getTag();
                    // The player gets an empty first argument and the video resource as the
                    // second.
                    Navigate.Companion.gotoFullScreenVideoPlayActivity("",bean.getResource());
                }
            });
            // The thumbnail is loaded from the same resource the click plays.
            ImageLoadUtils.displayVideo(itemHolder5.iv_video, bean.getResource());
            itemHolder5.tv_title.setText(bean.getSource_from());
        } else if (holder instanceof ItemViewHolder6) { //holder6  引用作业库
            ItemViewHolder6 itemHolder6 = (ItemViewHolder6) holder;
            QMSourceBean bean=(QMSourceBean)mItems.get(position);
            // The source name is wrapped in 《》 after a fixed prefix saying the homework is quoted
            // from the homework library.
            itemHolder6.tv_resourcedes.setText("引自作业库《"+bean.getSource_from()+"》");

        }
    }

    @Override
    public int getItemCount() {
        // The count is exactly the list size, with no extra header or footer rows.
        return mItems.size();
    }

    /**
     * @param listener 更换类型的监听
     */
    public void setChangTypeListener(OnChangTypeListener listener) {
        // The listener is only stored here; nothing in this adapter calls it.
        this.changTypeListener = listener;
    }

    public OnClickMutListener getClickPhotoListener() {
        // Returns the listener stored by setClickMutListener.
        return clickMutListener;
    }

    public void setClickMutListener(OnClickMutListener clickMutListener) {
        this.clickMutListener = clickMutListener;
    }

    public NumTempBean getCurrClickBean() {
        // The adapter only stores this value; it never sets it during binding.
        return currClickBean;
    }

    public void setCurrClickBean(NumTempBean currClickBean) {
        this.currClickBean = currClickBean;
    }


    /**
     * 用于更换类型的接口
     */
    public interface OnChangTypeListener {
        /**
         * TYPE1 to TYPE3 are the values passed to onChangType.
         */
        int TYPE1 = 1;
        int TYPE2 = 2;
        int TYPE3 = 3;
        void onChangType(int type);
    }

    public static class ItemViewHolder1 extends RecyclerView.ViewHolder { //holder1  标题
        public AppCompatTextView tv_num;
        public ItemViewHolder1(View itemView) {
            super(itemView);
            // Row 1 shows only the number text.
            tv_num = itemView.findViewById(R.id.tv_num);
        }
    }

    public static class ItemViewHolder2 extends RecyclerView.ViewHolder { //holder2  得分说明
        public AppCompatTextView tv_score;
        public AppCompatTextView tv_time;
       public AppCompatTextView tv_num;
        public LinearLayout ll_time;
        public ItemViewHolder2(View itemView) {
            super(itemView);
            // Only the score, time and number views are looked up here.
            tv_score = itemView.findViewById(R.id.tv_score);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_num = itemView.findViewById(R.id.tv_num);
        }
    }
    public static class ItemViewHolder3 extends RecyclerView.ViewHolder { //holder3  图像部分
        public AppCompatImageView iv_crop;
        public AppCompatTextView tv_position;
        public AppCompatTextView tv_video;
        public AppCompatTextView tv_audio;
        public TextView tv_code;

        public ItemViewHolder3(View itemView) {
            super(itemView);
            // iv_crop is both the image target and the click area that opens the gallery.
            iv_crop = itemView.findViewById(R.id.iv_crop);
            tv_position = itemView.findViewById(R.id.tv_position);
            tv_video = itemView.findViewById(R.id.tv_video);
            tv_audio = itemView.findViewById(R.id.tv_audio);
            tv_code = itemView.findViewById(R.id.tv_code);
        }
    }

    public static class ItemViewHolder4 extends RecyclerView.ViewHolder { //holder4  总计
        public AppCompatTextView tv_all_score;
        public AppCompatTextView tv_all_time;
        public AppCompatTextView tv_push_time;
        public AppCompatTextView tv_end_time;
        public AppCompatTextView tv_class;
        public AppCompatTextView tv_description;
        public ItemViewHolder4(View itemView) {
            super(itemView);
            // The six views here are the ones the summary row fills from a QMdetailBean.
            tv_all_score = itemView.findViewById(R.id.tv_all_score);
            tv_all_time = itemView.findViewById(R.id.tv_all_time);
            tv_push_time = itemView.findViewById(R.id.tv_push_time);
            tv_end_time = itemView.findViewById(R.id.tv_end_time);
            tv_class = itemView.findViewById(R.id.tv_class);
            tv_description = itemView.findViewById(R.id.tv_description);

        }
    }


    public static class ItemViewHolder5 extends RecyclerView.ViewHolder { //holder5  视频部分
        public AppCompatImageView iv_pic;
        public AppCompatImageView iv_video;
        public AppCompatTextView tv_title;
        public AppCompatTextView tv_video_time;
        public ItemViewHolder5(View itemView) {
            super(itemView);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            // Binding writes only iv_video, tv_title and tv_video_time.
            iv_video = itemView.findViewById(R.id.iv_video);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_video_time = itemView.findViewById(R.id.tv_video_time);

        }
    }

    public static class ItemViewHolder6 extends RecyclerView.ViewHolder { //holder6  引用作业库
        public AppCompatTextView tv_resourcedes;
        public ItemViewHolder6(View itemView) {
            super(itemView);
            // The inflated root is itself the text view, so rv_qm_item_view6 must have an
            // AppCompatTextView as its root or this cast throws ClassCastException.
            tv_resourcedes = (AppCompatTextView) itemView;
        }
    }

}
