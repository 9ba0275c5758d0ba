/*
 * Renders a flat list of template beans in a RecyclerView with six row layouts, where each bean
 * reports its own layout code through getItemViewType. Binding picks the branch by holder class
 * and casts the row's bean to the matching subtype. Numbered title rows show their place in
 * titleItem. Score rows show minutes and score. Picture rows show their place in the owning
 * NumTempBean's content list and open an image gallery. Video rows show a thumbnail and open a
 * full-screen player. Drag and swipe callbacks edit the caller's list in place, and a move also
 * swaps the two pictures inside their owning group, so both orders stay in step.
 */
package net.sytavex.coach.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.img.ImageBean;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.R;
import net.sytavex.coach.bean.temp.BaseTempBean;
import net.sytavex.coach.bean.temp.NumTempBean;
import net.sytavex.coach.bean.temp.PicTempBean;
import net.sytavex.coach.bean.temp.ScoreTempBean;
import net.sytavex.coach.bean.temp.VideoTempBean;

public class RecyclerTitleListMutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Layout codes that BaseTempBean.getItemViewType returns and onCreateViewHolder switches on; a
     * code outside 1 to 6 matches no case.
     */
    public static final int HOLDER1 = 1;
    public static final int HOLDER2 = 2;
    public static final int HOLDER3 = 3;
    public static final int HOLDER4 = 4;
    public static final int HOLDER5 = 5;
    public static final int HOLDER6 = 6;
    /**
     * Replaced by the constructor's argument, so the adapter reads and mutates the caller's own
     * list object; removals and swaps here are seen by the caller.
     */
    private List<BaseTempBean> mItems = new ArrayList<>();
    private Context mContext;
    private RecyclerListMutAdapter.OnClickMutListener clickMutListener;
    /**
     * groupItem is only stored and returned by this class; titleItem is read when binding type-1
     * rows to number them.
     */
    private List<List<BaseTempBean>> groupItem = new ArrayList<>();
    private List<NumTempBean> titleItem = new ArrayList<>();

    private RecyclerListMutAdapter.OnChangTypeListener changTypeListener;
    public void setChangTypeListener(RecyclerListMutAdapter.OnChangTypeListener changTypeListener) {
        this.changTypeListener = changTypeListener;
    }

    /**
     * Returns the listener set by setClickMutListener; binding in this class never calls it.
     */
    public RecyclerListMutAdapter.OnClickMutListener getClickPhotoListener() {
        return clickMutListener;
    }

    public void setClickMutListener(RecyclerListMutAdapter.OnClickMutListener clickMutListener) {
        this.clickMutListener = clickMutListener;
    }

    public NumTempBean getCurrClickBean() {
        return currClickBean;
    }

    public void setCurrClickBean(NumTempBean currClickBean) {
        this.currClickBean = currClickBean;
    }

    /**
     * Held only for callers through the getter and setter; nothing in this class reads or writes
     * it otherwise.
     */
    private NumTempBean currClickBean ;



    /**
     * Per-action callbacks, each taking the tapped view and the bean of the row kind it belongs to
     * (number, score, video or picture).
     */
    public interface OnClickMutListener{
        void onClickCrop(View view ,NumTempBean numTempBean);
        void onClickRepeat(View view,NumTempBean numTempBean);
        void onClickDel(View view,NumTempBean numTempBean);
        void onClickTotal(View view,ScoreTempBean scoreTempBean);
        void onClickUseTime(View view, ScoreTempBean scoreTempBean);
        void onClickModifyTitle(View view, VideoTempBean bean);
        void onClickDelItem(View view, PicTempBean bean);
    }

    /**
     * TYPE1 to TYPE3 are the values meant to be passed to onChangType.
     */
    public interface OnChangTypeListener{
        int TYPE1 = 1 ;
        int TYPE2 = 2 ;
        int TYPE3 = 3 ;
        void onChangType(int type);
    }


    public List<List<BaseTempBean>> getGroupItem() {
        return groupItem;
    }

    public void setGroupItem(List<List<BaseTempBean>> groupItem) {
        this.groupItem = groupItem;
    }

    public List<NumTempBean> getTitleItem() {
        return titleItem;
    }

    public void setTitleItem(List<NumTempBean> titleItem) {
        this.titleItem = titleItem;
    }



    /**
     * Keeps the given list by reference rather than copying it, which the drag and swipe callbacks
     * rely on.
     */
    public RecyclerTitleListMutAdapter(Context context, List<BaseTempBean> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Each bean decides its own layout, and onBindViewHolder casts by holder class, so a
        // bean's subtype must agree with the code it returns or the cast fails.
        final BaseTempBean item = mItems.get(position);
        return item.getItemViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null when viewType matches none of the cases.
        RecyclerView.ViewHolder vh = null;
        View view = null;
        switch (viewType) {
            case HOLDER1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_temp_updatetitle_item_view1, parent, false);
                vh = new ItemViewHolder1(view);
                break;
            case HOLDER2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_temp_updatetitle_item_view2, parent, false);
                vh = new ItemViewHolder2(view);
                break;
            case HOLDER3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_temp_updatetitle_item_view3, parent, false);
                vh = new ItemViewHolder3(view);
                break;
            case HOLDER4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_temp_update_item_view4, parent, false);
                vh = new ItemViewHolder4(view);
                break;
            case HOLDER5:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_temp_updatetitle_item_view5, parent, false);
                vh = new ItemViewHolder5(view);
                break;
            case HOLDER6:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_temp_update_item_view6, parent, false);
                vh = new ItemViewHolder6(view);
                break;
        }
        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder1) {
            // The 1-based number comes from the bean's index in titleItem, not from the adapter
            // position. For example, a bean at titleItem index 2 shows "3"; a bean missing from
            // titleItem gets indexOf -1 and shows "0".
            final NumTempBean numTempBean = (NumTempBean)mItems.get(position);
            ((ItemViewHolder1) holder).tv_num.setText(String.valueOf(titleItem.indexOf(mItems.get(position)) + 1));
        } else if (holder instanceof ItemViewHolder2) {
            // Integer division drops the remainder, so a time of 150 shows as 2 followed by the
            // minutes label.
            final ScoreTempBean bean = (ScoreTempBean)mItems.get(position);
            ((ItemViewHolder2) holder).tv_time.setText(bean.getTime() / 60 + "分钟");
            // A score of zero or below leaves the field blank instead of showing "0".
            if (bean.getScore() > 0) {
                ((ItemViewHolder2) holder).tv_score.setText(String.valueOf(bean.getScore()));
            } else {
                ((ItemViewHolder2) holder).tv_score.setText("");
            }
        } else if (holder instanceof ItemViewHolder3) {
            // The number is the picture's index within its own NumTempBean's content list plus
            // one. For example, the second picture of a group shows "2" even at adapter position
            // 7.
            PicTempBean bean = (PicTempBean) mItems.get(position);
            ((ItemViewHolder3)holder).tv_position.setText(String.valueOf(bean.getNumTempBean().getContentItems().indexOf(bean) + 1));
            ImageLoadUtils.displayFitImg(((ItemViewHolder3)holder).iv_crop,bean.getPic());
            ((ItemViewHolder3) holder).iv_crop.setTag(bean);
            ((ItemViewHolder3) holder).iv_crop.setOnClickListener(v -> {
                // 查看大图
                List<ImageBean> list1 = new ArrayList<>();
                // The bean is read back from the view's tag, so a recycled view opens the image it
                // is bound to now.
                PicTempBean picTempBean = (PicTempBean)v.getTag();
                // The gallery receives a single image and starts at index 0.
                list1.add(new ImageBean(picTempBean.getPic()));
                Navigate.Companion.gotoImageGalleryActivity(0, list1);
            });
        } else if (holder instanceof ItemViewHolder4) {
        } else if (holder instanceof ItemViewHolder5) {
            // Tagging the bean serves the same purpose here as on picture rows: the click handler
            // plays the video currently bound to the recycled view.
            VideoTempBean  videoTempBean = (VideoTempBean) mItems.get(position);
            ImageLoadUtils.displayVideo(((ItemViewHolder5)holder).iv_video,videoTempBean.getVideoUrl());
            ((ItemViewHolder5)holder).tv_title.setText(videoTempBean.getTitle());
            ((ItemViewHolder5)holder).iv_video.setTag(videoTempBean);
            ((ItemViewHolder5)holder).iv_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoTempBean bean = (VideoTempBean)v.getTag();
                    // The first argument is passed as an empty string; only the video URL comes
                    // from the bean.
                    Navigate.Companion.gotoFullScreenVideoPlayActivity("",bean.getVideoUrl());
                }
            });
        } else if (holder instanceof ItemViewHolder6) {

        }
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the row from the shared list only; the owning NumTempBean's content list is not
        // changed here.
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Both rows are cast to PicTempBean, so moves are expected only between picture rows.
        PicTempBean fromBaseTempBean = (PicTempBean)mItems.get(fromPosition);
        PicTempBean toBaseTempBean = (PicTempBean)mItems.get(toPosition);
        // Both indexes are looked up in the dragged picture's group. If the target belongs to
        // another group, toTempTag is -1 and nothing is swapped; the same happens if the dragged
        // picture is missing from its own group.
        int fromTempTag = fromBaseTempBean.getNumTempBean().getContentItems().indexOf(fromBaseTempBean) ;
        int toTempTag = fromBaseTempBean.getNumTempBean().getContentItems().indexOf(toBaseTempBean) ;
        if (fromTempTag >= 0 && toTempTag >= 0) {
            // The adapter list and the group list are swapped together so the numbers shown on
            // picture rows still match their order.
            Collections.swap(mItems, fromPosition, toPosition);
            Collections.swap(fromBaseTempBean.getNumTempBean().getContentItems(), fromTempTag, toTempTag);
            notifyItemMoved(fromPosition, toPosition);
        }
        // Returns true whether or not a swap happened.
        return true;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * Holds the number text and a delete icon; binding sets only the number.
     */
    public static class ItemViewHolder1 extends RecyclerView.ViewHolder {

        public AppCompatTextView tv_num ;
        public AppCompatImageView iv_del;
        public ItemViewHolder1(View itemView) {
            super(itemView);
            tv_num = itemView.findViewById(R.id.tv_num) ;
            iv_del = itemView.findViewById(R.id.iv_del);
        }
    }

    /**
     * Binding sets the score and time texts; ll_time is only looked up.
     */
    public static class ItemViewHolder2 extends RecyclerView.ViewHolder {
        public AppCompatTextView tv_score ;
        public AppCompatTextView tv_time ;
        public LinearLayout ll_time ;

        public ItemViewHolder2(View itemView) {
            super(itemView);
            tv_score = itemView.findViewById(R.id.tv_score) ;
            tv_time = itemView.findViewById(R.id.tv_time) ;
            ll_time = itemView.findViewById(R.id.ll_time) ;
        }
    }

    /**
     * Shades the row light gray while a drag is in progress and clears it to transparent when the
     * drag ends.
     */
    public static class ItemViewHolder3 extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public AppCompatImageView iv_crop;
        public AppCompatImageView iv_del;

        public AppCompatTextView tv_position ;
        public ItemViewHolder3(View itemView) {
            super(itemView);
            iv_crop = itemView.findViewById(R.id.iv_crop) ;
            iv_del = itemView.findViewById(R.id.iv_del) ;
            tv_position = itemView.findViewById(R.id.tv_position);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Only looks up its two text views; onBindViewHolder leaves type-4 rows as inflated.
     */
    public static class ItemViewHolder4 extends RecyclerView.ViewHolder {
        public AppCompatTextView tv_crop ;
        public AppCompatTextView tv_repeat ;
        public ItemViewHolder4(View itemView) {
            super(itemView);
            tv_crop = itemView.findViewById(R.id.tv_crop);
            tv_repeat = itemView.findViewById(R.id.tv_repeat);
        }


    }

    public static class ItemViewHolder5 extends RecyclerView.ViewHolder {
        public AppCompatTextView tv_title ;
        public AppCompatImageView iv_video;
        public ItemViewHolder5(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            iv_video = itemView.findViewById(R.id.iv_video);
        }
    }

    /**
     * Like type 4, only looks up its views; type-6 rows are left as inflated.
     */
    public static class ItemViewHolder6 extends RecyclerView.ViewHolder {


        public AppCompatTextView tvType1 ;
                public AppCompatTextView tvType2 ;
                public AppCompatTextView tvType3 ;
        public ItemViewHolder6(View itemView) {
            super(itemView);
            tvType1 = itemView.findViewById(R.id.tv_type1);
            tvType2 = itemView.findViewById(R.id.tv_type2);
            tvType3 = itemView.findViewById(R.id.tv_type3);
        }
    }


}
