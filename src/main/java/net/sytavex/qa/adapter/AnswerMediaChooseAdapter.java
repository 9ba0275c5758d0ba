/*
 * Shows the user's picked media as fixed-size square tiles, followed by one trailing "add" tile
 * while fewer than maxCount items are picked. getItemCount and getItemViewType both use isMax, so
 * the add tile exists only below the limit and always sits at the last position. onBindViewHolder
 * chooses the tile layout by media type, and it forwards taps and deletes to the registered
 * OnItemClickListener along with the bound position. The adapter keeps the caller's list
 * reference, so changes to it show after the caller notifies the adapter.
 */
package net.sytavex.qa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.file.IMedia;
import com.dueeeke.videoplayer.player.VideoView;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.BaseUtils;

import java.util.List;

import net.sytavex.qa.R;
import net.sytavex.qa.controller.AddAudioRecordController;

/**
 * @description 多媒体项目选择
 */

public class AnswerMediaChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_ADD = 1;


    private List<IMedia> mediaList;
    private Context context;
    private int maxCount;
    private OnItemClickListener onItemClickListener;


    /**
     * The list is stored, not copied; getAll returns this same instance.
     */
    public AnswerMediaChooseAdapter(List<IMedia> mediaList, Context context,int maxCount) {
        this.mediaList = mediaList;
        this.context = context;
        this.maxCount = maxCount;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns TYPE_ITEM or TYPE_ADD, so both cases below cover every type
        // it produces.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_ITEM:
                view = View.inflate(context, R.layout.qa_item_media, null);
                holder = new ItemViewHolder(view);
                break;
            case TYPE_ADD:
                view = View.inflate(context, R.layout.qa_item_add, null);
                holder = new AddViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ITEM:
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // This sets a default from BaseUtils.isPic. Each of the three known local types
                // below overwrites it, so it only stays for other types.
                itemViewHolder.iv_play.setVisibility(BaseUtils.isPic(mediaList.get(position))? View.INVISIBLE:View.VISIBLE);
                caculateItem(itemViewHolder.fl_item);
                IMedia media = mediaList.get(position);
                // Images show only their cover, and the inline player is hidden.
                if (media.getType()== IMedia.TYPE_LOCAL_IMG){
                    itemViewHolder.iv_play.setVisibility(View.GONE);
                    itemViewHolder.mVideoView.setVisibility(View.GONE);
                    ImageLoadUtils.display(itemViewHolder.image,media.getCoverUrl());
                }else if (media.getType()==IMedia.TYPE_LOCAL_VOICE){
                    itemViewHolder.iv_play.setVisibility(View.GONE);
                    itemViewHolder.mVideoView.setVisibility(View.VISIBLE);
                    itemViewHolder.mVideoView.setUrl(media.getUrl());
                    itemViewHolder.mVideoView.setVideoController(itemViewHolder.controller);
                    itemViewHolder.controller.setDeleteView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemViewHolder.mVideoView.release();
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemDelete(itemViewHolder.iv_delete,position);
                            }
                        }
                    });

                }else if (media.getType()==IMedia.TYPE_LOCAL_VIDEO){
                    itemViewHolder.mVideoView.setVisibility(View.GONE);
                    ImageLoadUtils.display(itemViewHolder.image,media.getUrl());
                    itemViewHolder.iv_play.setVisibility(View.VISIBLE);
                }

                 // The delete icon reports the same position as the controller's delete action.
                 // Unlike that action, it does not release the player first.
                 itemViewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                      public void onClick(View v) {
                             if (onItemClickListener != null) {
                                 onItemClickListener.onItemDelete(itemViewHolder.iv_delete,position);
                            }
                      }
                 });

                itemViewHolder.itemView. setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(itemViewHolder.itemView,position);
                        }
                    }
                });
                break;
            case TYPE_ADD:
                final AddViewHolder addViewHolder  = (AddViewHolder) holder;
                // The add tile gets the same square size as media tiles, so the grid stays
                // uniform.
                caculateItem(addViewHolder.ll_add);
                addViewHolder.itemView. setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(addViewHolder.itemView,position);
                        }
                    }
                });
                break;

            default:
                break;
        }

    }

    /**
     * Sets width and height to the px131 dimension, so the tile is square whatever the inflated
     * layout says. It assumes the view already has layout params.
     */
    private void caculateItem(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int px131 = context.getResources().getDimensionPixelSize(R.dimen.px131);
        layoutParams.width= px131;
        layoutParams.height= px131;
        view.setLayoutParams(layoutParams);
    }


    @Override
    public int getItemCount() {
        // Example with maxCount 9: 3 items give 4 rows (3 media plus add), and 9 items give 9 rows
        // with no add tile.
        if (!isMax()){
            return mediaList.size()+1;
        }
        return mediaList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With maxCount 9 and 3 items, position 3 equals getItemCount()-1, so it becomes the add
        // tile.
        if (!isMax() && position == getItemCount() - 1) {
            return TYPE_ADD;
        }
        return TYPE_ITEM;
    }

    private boolean isMax() {
        // Uses >= so a list already over the limit also hides the add tile.
        return mediaList.size() >= maxCount;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {


        private final FrameLayout fl_item;
        private final ImageView iv_delete;
        private final ImageView iv_play;
        private final ImageView image;
        private final VideoView mVideoView;
        private final AddAudioRecordController controller;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Each holder creates its controller once, and it is reused on every rebind of that
            // holder.
            controller = new AddAudioRecordController(itemView.getContext());
            iv_delete = itemView.findViewById(R.id.iv_delete);
            fl_item = itemView.findViewById(R.id.fl_item);
            iv_play = itemView.findViewById(R.id.iv_play);
            image = itemView.findViewById(R.id.image);
            mVideoView = itemView.findViewById(R.id.player);

        }
    }
    static class AddViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout ll_add;
        public AddViewHolder(View itemView) {
            super(itemView);
            ll_add = itemView.findViewById(R.id.ll_add);
        }
    }

    /**
     * onItemDelete is raised both by the delete icon and by the voice controller's delete action.
     */
    public interface OnItemClickListener{
        void onItemClick(View view , int position);
        void onItemDelete(View iv_delete , int position);
    }

    public List<IMedia> getAll() {
        return mediaList;
    }


}
