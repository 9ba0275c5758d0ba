/*
 * Renders one RecyclerView list from mixed BaseTempBean items, and each item's own view type picks
 * one of six row layouts: a numbered question header, a time-and-score row, a draggable picture,
 * crop and repeat buttons, a video, and a type selector. onBindViewHolder fills each row and
 * passes taps to an OnClickMutListener or OnChangTypeListener set by the caller, so the adapter
 * itself only opens the image gallery and the video player. Header numbers come from titleItem,
 * and picture numbers come from each picture's parent NumTempBean content list, so those lists
 * must hold the same bean objects that mItems holds. Drag reordering swaps pictures both in mItems
 * and in their parent's content list, which keeps the two orders in step.
 */
package net.sytavex.coach.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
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
import net.sytavex.coach.bean.temp.CropTempBean;
import net.sytavex.coach.bean.temp.NumTempBean;
import net.sytavex.coach.bean.temp.PicTempBean;
import net.sytavex.coach.bean.temp.ScoreTempBean;
import net.sytavex.coach.bean.temp.VideoTempBean;
import net.sytavex.coach.helper.OnStartDragListener;
import net.sytavex.coach.options.PopupDelNumTipsViewOption;

public class RecyclerListMutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    //条目类型
    public static final int HOLDER1 = 1;
    public static final int HOLDER2 = 2;
    public static final int HOLDER3 = 3;
    public static final int HOLDER4 = 4;
    public static final int HOLDER5 = 5;
    public static final int HOLDER6 = 6;

    /**
     * Rows in display order: an index here is the adapter position, and each element's
     * getItemViewType selects its layout.
     */
    private List<BaseTempBean> mItems = new ArrayList<>();
    private List<List<BaseTempBean>> groupItem = new ArrayList<>();
    /**
     * Question headers in their numbering order. A header's shown number is its index here plus
     * one, found with indexOf, so this list must hold the same NumTempBean objects that sit in
     * mItems.
     */
    private List<NumTempBean> titleItem = new ArrayList<>();

    private final OnStartDragListener mDragStartListener;
    private Context mContext;

    public RecyclerListMutAdapter(Context context, List<BaseTempBean> mItems, OnStartDragListener mDragStartListener) {
        this.mDragStartListener = mDragStartListener;
        mContext = context;
        // Keeps the caller's list reference rather than a copy, so removals in onItemDismiss and
        // swaps in onItemMove also change the caller's list.
        this.mItems = mItems;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean decides the layout, and onCreateViewHolder maps the values 1 to 6 to HOLDER1 to
        // HOLDER6.
        return mItems.get(position).getItemViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View rettyResult;
        // Each case inflates its layout without attaching it to parent, because RecyclerView
        // attaches rows itself; a view type outside HOLDER1 to HOLDER6 leaves holder as null.
        switch (viewType) {
            case HOLDER1:
                rettyResult = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.rv_temp_update_item_view1, parent, false);
                holder = new RecyclerListMutAdapter.ItemViewHolder1(rettyResult);
                break;
            case HOLDER2:
                rettyResult = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.rv_temp_update_item_view2, parent, false);
                holder = new RecyclerListMutAdapter.ItemViewHolder2(rettyResult);
                break;
            case HOLDER3:
                rettyResult = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.rv_temp_update_item_view3, parent, false);
                holder = new RecyclerListMutAdapter.ItemViewHolder3(rettyResult);
                break;
            case HOLDER4:
                rettyResult = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.rv_temp_update_item_view4, parent, false);
                holder = new RecyclerListMutAdapter.ItemViewHolder4(rettyResult);
                break;
            case HOLDER5:
                rettyResult = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.rv_temp_update_item_view5, parent, false);
                holder = new RecyclerListMutAdapter.ItemViewHolder5(rettyResult);
                break;
            case HOLDER6:
                rettyResult = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.rv_temp_update_item_view6, parent, false);
                holder = new ItemViewHolder6(rettyResult);
                break;
            default:
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class picks the branch, and each branch casts the item at position to the
        // bean type that its view type carries.
        if (holder instanceof ItemViewHolder1) {
            NumTempBean numTempBean = (NumTempBean) mItems.get(position);
            ItemViewHolder1 itemViewHolder1 = (ItemViewHolder1) holder;
            // For example, a header that is the third entry of titleItem shows "3"; a header
            // missing from titleItem makes indexOf return -1 and shows "0".
            itemViewHolder1.tv_num.setText(String.valueOf(titleItem.indexOf(mItems.get(position)) + 1));
            // The bean rides on the delete icon's tag, and the click handler reads it back from
            // the tapped view.
            itemViewHolder1.iv_del.setTag(numTempBean);
            itemViewHolder1.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NumTempBean tempBean = (NumTempBean) v.getTag();
                    PopupDelNumTipsViewOption option
                            = new PopupDelNumTipsViewOption(RecyclerListMutAdapter.this.mContext);
                    option.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setPopupGravity(Gravity.CENTER);
                    option.setFitSize(true);
                    // Confirming in the popup passes the original icon view v and the header bean
                    // to onClickDel; the adapter itself removes nothing.
                    option.setOnClickListener(v1 -> {
                        if (clickMutListener != null)
                            clickMutListener.onClickDel(v, tempBean);
                    });
                    // The number in the prompt is worked out again from titleItem at tap time, so
                    // it matches the header's current numbering even if titleItem changed after
                    // binding.
                    option.setTvContent("是否确认删除作业" + String.valueOf(titleItem.indexOf(tempBean) + 1) + "?");
                    option.showPopupWindow();
                }
            });

        } else if (holder instanceof ItemViewHolder2) {
            ScoreTempBean useTimeTempBean = (ScoreTempBean) mItems.get(position);
            ItemViewHolder2 itemViewHolder2 = (ItemViewHolder2) holder;
            // Shows getTime() divided by 60, followed by the minutes suffix.
            itemViewHolder2.tv_time.setText(useTimeTempBean.getTime() / 60 + "分钟");

            // A score of zero or below leaves the field blank rather than showing 0.
            if (useTimeTempBean.getScore() > 0)
                itemViewHolder2.tv_score.setText(String.valueOf(useTimeTempBean.getScore()));
            else
                itemViewHolder2.tv_score.setText("");

            // Both handlers pass the same ScoreTempBean, and changing its values is left to the
            // listener; the row shows new values only after it is rebound.
            itemViewHolder2.tv_score.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickMutListener != null)
                        clickMutListener.onClickTotal(v, useTimeTempBean);
                }
            });
            itemViewHolder2.ll_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickMutListener != null) clickMutListener.onClickUseTime(v, useTimeTempBean);
                }
            });
        } else if (holder instanceof ItemViewHolder3) {
            ItemViewHolder3 itemViewHolder3 = (ItemViewHolder3) holder;
            PicTempBean tempBean = (PicTempBean) mItems.get(position);
            // Numbers the picture within its own question: its index in the parent NumTempBean's
            // content list plus one, so the first picture of every question shows "1". onItemMove
            // keeps that list's order matching the on-screen order.
            itemViewHolder3.tv_position.setText(String.valueOf(tempBean.getNumTempBean().getContentItems().indexOf(tempBean) + 1));
            ImageLoadUtils.displayFitImg(itemViewHolder3.iv_crop, tempBean.getPic());
            itemViewHolder3.iv_crop.setTag(tempBean);
            // Tapping the picture opens the gallery at index 0 with a one-image list built from
            // the tagged bean.
            itemViewHolder3.iv_crop.setOnClickListener(v -> {
                List<ImageBean> imgList = new ArrayList<>();
                PicTempBean bean = (PicTempBean) v.getTag();
                imgList.add(new ImageBean(bean.getPic()));
                Navigate.Companion.gotoImageGalleryActivity(0, imgList);
            });

            itemViewHolder3.iv_del.setTag(tempBean);
            itemViewHolder3.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicTempBean bean = (PicTempBean) v.getTag();

                    // Only reports the picture. Removing it from mItems and from its parent's
                    // content list, and notifying the adapter, is up to the listener.
                    if (clickMutListener != null) clickMutListener.onClickDelItem(v, bean);
                }
            });
        } else if (holder instanceof ItemViewHolder4) {
            CropTempBean cropTempBean = (CropTempBean) mItems.get(position);
            ItemViewHolder4 itemViewHolder4 = (ItemViewHolder4) holder;
            itemViewHolder4.tv_crop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons pass the row's parent NumTempBean, not the CropTempBean itself,
                    // so the listener works on the whole question.
                    if (clickMutListener != null) clickMutListener.onClickCrop(v, cropTempBean.getNumTempBean());
                }
            });
            itemViewHolder4.tv_repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickMutListener != null) clickMutListener.onClickRepeat(v, cropTempBean.getNumTempBean());
                }
            });
        } else if (holder instanceof ItemViewHolder5) {
            ItemViewHolder5 itemViewHolder5 = (ItemViewHolder5) holder;
            VideoTempBean video = (VideoTempBean) mItems.get(position);
            ImageLoadUtils.displayVideo((itemViewHolder5).iv_video, video.getVideoUrl());
            itemViewHolder5.tv_title.setText(video.getTitle());
            itemViewHolder5.iv_video.setTag(video);
            itemViewHolder5.iv_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoTempBean temp = (VideoTempBean) v.getTag();
                    Navigate.Companion.gotoFullScreenVideoPlayActivity("", temp.getVideoUrl());
                }
            });
            itemViewHolder5.fl_edit.setTag(video);
            itemViewHolder5.fl_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Editing the title is left to the listener; tv_title shows the new title only
                    // after this row is bound again.
                    if (clickMutListener != null)
                        clickMutListener.onClickModifyTitle(v, (VideoTempBean) v.getTag());
                }
            });
        } else if (holder instanceof ItemViewHolder6) {
            // The spacer is hidden when this row is the last row of the list.
            ItemViewHolder6 itemViewHolder6 = (ItemViewHolder6) holder;
            if (position == getItemCount() - 1) {
                itemViewHolder6.view_empty.setVisibility(View.GONE);
            } else {
                itemViewHolder6.view_empty.setVisibility(View.VISIBLE);
            }
            // Each selector passes only its own constant, TYPE1 to TYPE3, and taps do nothing
            // while no OnChangTypeListener is set.
            itemViewHolder6.tvType1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (changTypeListener != null) {
                        changTypeListener.onChangType(OnChangTypeListener.TYPE1);
                    }
                }
            });
            itemViewHolder6.tvType2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (changTypeListener != null) {
                        changTypeListener.onChangType(OnChangTypeListener.TYPE2);
                    }
                }
            });
            itemViewHolder6.tvType3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (changTypeListener != null) {
                        changTypeListener.onChangType(OnChangTypeListener.TYPE3);
                    }
                }
            });
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the row from mItems only; titleItem and any parent content list still hold the
        // bean.
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Both rows are cast to PicTempBean, so drags are expected only between picture rows.
        PicTempBean fromItem = (PicTempBean) mItems.get(fromPosition);//开始目标
        PicTempBean toItem = (PicTempBean) mItems.get(toPosition);//结束目标

        int fromIndex = fromItem.getNumTempBean()
                .getContentItems().indexOf(fromItem);
        // toIndex is looked up in fromItem's parent list, so a target picture from another
        // question gives -1 and the move is skipped.
        int toIndex = fromItem.getNumTempBean()
                .getContentItems().indexOf(toItem);
        //同一个题的只能拖动题内部
        if (fromIndex >= 0 && toIndex >= 0) {
            // Example: dragging row 4 onto row 5, which hold pictures at indexes 1 and 2 of the
            // same question, swaps mItems 4 and 5 and content items 1 and 2. Swapping both keeps
            // the per-question numbers in HOLDER3 rows correct.
            Collections.swap(mItems, fromPosition, toPosition);
            Collections.swap(fromItem.getNumTempBean().
                    getContentItems(), fromIndex, toIndex);
            notifyItemMoved(fromPosition, toPosition);
        }

        // Returns true whether or not a swap took place.
        return true;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    //题目条目
    public static class ItemViewHolder1 extends RecyclerView.ViewHolder {
        public AppCompatTextView tv_num;
        public AppCompatImageView iv_del;

        public ItemViewHolder1(View itemView) {
            super(itemView);
            tv_num = (AppCompatTextView) itemView.findViewById(R.id.tv_num);
            iv_del = (AppCompatImageView) itemView.findViewById(R.id.iv_del);
        }
    }

    //计时与计分条目
    public static class ItemViewHolder2 extends RecyclerView.ViewHolder {
        public AppCompatTextView tv_score, tv_time;
        public LinearLayout ll_time;

        public ItemViewHolder2(View itemView) {
            super(itemView);
            tv_score = (AppCompatTextView) itemView.findViewById(R.id.tv_score);
            tv_time = (AppCompatTextView) itemView.findViewById(R.id.tv_time);
            ll_time = (LinearLayout) itemView.findViewById(R.id.ll_time);
        }
    }

    //题目内部条目
    public static class ItemViewHolder3 extends RecyclerView.ViewHolder
            implements ItemTouchHelperViewHolder {
        public AppCompatImageView iv_crop, iv_del;
        public AppCompatTextView tv_position;

        public ItemViewHolder3(View itemView) {
            super(itemView);
            iv_crop = (AppCompatImageView) itemView.findViewById(R.id.iv_crop);
            iv_del = (AppCompatImageView) itemView.findViewById(R.id.iv_del);
            tv_position = (AppCompatTextView) itemView.findViewById(R.id.tv_position);
        }

        /**
         * Shows a light-gray background while the row is selected; onItemClear sets it back to
         * transparent.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    //裁剪和重复切题条目
    public static class ItemViewHolder4 extends RecyclerView.ViewHolder {
        public AppCompatTextView tv_crop, tv_repeat;

        public ItemViewHolder4(View itemView) {
            super(itemView);
            tv_crop = (AppCompatTextView) itemView.findViewById(R.id.tv_crop);
            tv_repeat = (AppCompatTextView) itemView.findViewById(R.id.tv_repeat);
        }
    }

    //题目视频条目
    public static class ItemViewHolder5 extends RecyclerView.ViewHolder {
        public AppCompatTextView tv_title;
        public AppCompatImageView iv_video;
        public FrameLayout fl_edit;

        public ItemViewHolder5(View itemView) {
            super(itemView);
            fl_edit = (FrameLayout) itemView.findViewById(R.id.fl_edit);
            tv_title = (AppCompatTextView) itemView.findViewById(R.id.tv_title);
            iv_video = (AppCompatImageView) itemView.findViewById(R.id.iv_video);
        }
    }

    //操作分类
    public static class ItemViewHolder6 extends RecyclerView.ViewHolder {
        public AppCompatTextView tvType1;
        public AppCompatTextView tvType2;
        public AppCompatTextView tvType3;
        public View view_empty;

        public ItemViewHolder6(View itemView) {
            super(itemView);
            tvType1 = (AppCompatTextView) itemView.findViewById(R.id.tv_type1);
            tvType2 = (AppCompatTextView) itemView.findViewById(R.id.tv_type2);
            tvType3 = (AppCompatTextView) itemView.findViewById(R.id.tv_type3);
            view_empty = itemView.findViewById(R.id.view_empty);
        }
    }

    /**
     * Receives selector taps from HOLDER6 rows; while it is null those taps do nothing.
     */
    private OnChangTypeListener changTypeListener;

    public interface OnChangTypeListener {
        int TYPE1 = 1;
        int TYPE2 = 2;
        int TYPE3 = 3;

        void onChangType(int type);
    }


    public void setChangTypeListener(OnChangTypeListener listener) {
        this.changTypeListener = listener;
    }

    /**
     * Receives every row tap that the adapter does not handle itself; while it is null those taps
     * do nothing.
     */
    private OnClickMutListener clickMutListener;

    /**
     * Returns the listener stored by setClickMutListener.
     */
    public OnClickMutListener getClickPhotoListener() {
        return clickMutListener;
    }

    public void setClickMutListener(OnClickMutListener listnener) {
        this.clickMutListener = listnener;
    }

    private NumTempBean currClickBean;

    public NumTempBean getCurrClickBean() {
        return currClickBean;
    }

    public void setCurrClickBean(NumTempBean currClickBean) {
        this.currClickBean = currClickBean;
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

    /**
     * Stores the reference without notifying the adapter, so header numbers change only after rows
     * are bound again, for example after notifyDataSetChanged.
     */
    public void setTitleItem(List<NumTempBean> titleItem) {
        this.titleItem = titleItem;
    }


    /**
     * The adapter calls these without changing its own data, so any change to mItems, titleItem or
     * a bean, and the matching notify call, is the implementer's job.
     */
    public interface OnClickMutListener {
        //切图片
        void onClickCrop(View v, NumTempBean tempBean);

        //重复切题
        void onClickRepeat(View v, NumTempBean tempBean);

        //分数操作
        void onClickTotal(View v, ScoreTempBean tempBean);

        //用时操作
        void onClickUseTime(View v, ScoreTempBean tempBean);

        //删除题目
        void onClickDel(View v, NumTempBean tempBean);

        //删除子图片
        void onClickDelItem(View v, PicTempBean tempBean);

        //修改视频标题
        void onClickModifyTitle(View v, VideoTempBean tempBean);
    }
}
