/*
 * Binds question-and-answer entries: each row shows its author, text, time and role badge, plus a
 * nested 3-column grid of that entry's online images, videos and voice clips. convert fills the
 * row, stores its nested RecyclerView in rcy_imgs, and then calls displayQaAnswer, which reads
 * that field. Because of this, the store must happen before the call. Tapping a grid cell reaches
 * clickMedia, which opens either an image gallery or a full-screen video player. Players in grid
 * cells are released when their cells detach from the window.
 */
package net.sytavex.qa.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.file.IMedia;
import com.bilibili.basicbean.file.VMedia;
import com.bilibili.basicbean.img.ImageBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.dueeeke.videoplayer.player.VideoView;
import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.qa.R;
import net.sytavex.qa.bean.QaAnswer;
import net.sytavex.qa.controller.ListAudioRecordController;
import net.sytavex.qa.view.MyRecycleView;

public class QaDetailAdapter extends BaseQuickAdapter<QaAnswer, BaseViewHolder> {

    /**
     * This holds the nested grid of the row most recently bound, and displayQaAnswer uses it as
     * shared state.
     */
    private MyRecycleView rcy_imgs;
    /**
     * clickMedia rebuilds this list on each tap, keeping only the image items.
     */
    private List<VMedia> currList  = new ArrayList<>();


    public QaDetailAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, QaAnswer item) {
        helper.setText(R.id.tv_user_name, item.getUsername());
        if (TextUtils.isEmpty(item.getDescription())) {
            helper.setVisible(R.id.tv_quiz, false);
        } else {
            helper.setVisible(R.id.tv_quiz, true);
            helper.setText(R.id.tv_quiz, item.getDescription());
        }
        CircleImageView profile_image = helper.getView(R.id.profile_image);
        SuperTextView tv_qa_anser = helper.getView(R.id.tv_qa_anser);

        String updatetime = item.getUpdatetime();
        // An empty time is skipped and the text is not cleared. The parsed string is shown again
        // as month-day and hour:minute, for example 03-07 14:05.
        if (!TextUtils.isEmpty(updatetime)) {
            long l = TimeUtils.string2Millis(updatetime);
            String time = TimeUtils.millis2String(l, new SimpleDateFormat("MM-dd HH:mm"));
            helper.setText(R.id.tv_time, time);
        }
        // Type "10" shows the answer badge in the main color, and "20" shows the question badge in
        // a second color. Any other type hides the badge.
        if ("10".equals(item.getType())) {
            tv_qa_anser.setVisibility(View.VISIBLE);
            tv_qa_anser.setText("答");
            tv_qa_anser.setSolid(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.app_main_color));
        } else if ("20".equals(item.getType())) {
            tv_qa_anser.setVisibility(View.VISIBLE);
            tv_qa_anser.setText("问");
            tv_qa_anser.setSolid(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.color_607e));

        } else {
            tv_qa_anser.setVisibility(View.GONE);
        }
        ImageLoadUtils.display(profile_image,item.getUseravatar(),R.mipmap.def_user_icon);
        rcy_imgs = helper.getView(R.id.rcy_imgs);
        // Turns off nested scrolling so the grid does not scroll apart from the outer list.
        rcy_imgs.setNestedScrollingEnabled(false);
        displayQaAnswer(item.getData());
    }

    private void displayQaAnswer(List<VMedia> data) {
        // With null or empty media the grid is hidden, and no adapter or listener is attached.
        if (data == null || data.size() == 0) {
            rcy_imgs.setVisibility(View.GONE);
            return;
        }
        rcy_imgs.setVisibility(View.VISIBLE);
        // A new inner adapter is made on every bind, and its items are this answer's own data.
        BaseQuickAdapter<VMedia, ItemViewHolder> quickAdapter = new BaseQuickAdapter<VMedia, ItemViewHolder>(R.layout.qa_item_display_iamge, data) {
            @Override
            protected void convert(ItemViewHolder holder, VMedia item) {
                if (IMedia.TYPE_ONLINE_VIDEO.equals(item.getItemtype())) {//视频
                    holder.setVisible(R.id.iv_play_zw, true);
                    // Videos show the play and overlay views, and the thumbnail comes from the
                    // video URL.
                    holder.setVisible(R.id.rimg, true);
                    ImageLoadUtils.displayVideo(holder.image, item.getUrl());
                } else if (IMedia.TYPE_ONLINE_VOICE.equals(item.getItemtype())) {//音频
                    holder.setVisible(R.id.iv_play_zw, false);
                    holder.setVisible(R.id.rimg, false);
                    holder.videoView.setVisibility(View.VISIBLE);
                    String url = item.getUrl();
                    // With an empty URL the player is shown, but it gets no source or controller.
                    if (!TextUtils.isEmpty(url)) {
                        holder.videoView.setUrl(url);
                        holder.controller.visTime(item.getLength());
                        holder.videoView.setVideoController(holder.controller);
                    }

                } else if (IMedia.TYPE_ONLINE_IMG.equals(item.getItemtype())) {
                    holder.setVisible(R.id.iv_play_zw, false);
                    holder.setVisible(R.id.rimg, false);
                    ImageLoadUtils.display(holder.image, item.getUrl());
                }
            }
        };
        rcy_imgs.setAdapter(quickAdapter);
        rcy_imgs.setLayoutManager(new GridLayoutManager(mContext, 3));
        quickAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                clickMedia(position, data);
            }
        });
        // Rows are reused, so the same nested RecyclerView comes back here many times. The view
        // tag marks it so that the detach listener is added only once, not once per bind.
        if (rcy_imgs.getTag(R.id.rcy_imgs) == null) {
        rcy_imgs.setTag(R.id.rcy_imgs, Boolean.TRUE);
        rcy_imgs.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Releases any cell's player when the cell leaves the window, so audio stops when
                // it scrolls away.
                VideoView player = view.findViewById(R.id.player);
                if (player!=null){
                    player.release();
                }


            }
        });
        }
    }

    static class ItemViewHolder extends BaseViewHolder {

        private final VideoView videoView;
        /**
         * One controller is made per holder and reused on each rebind.
         */
        private final ListAudioRecordController controller;
        private final ImageView image;
        private final View root_item;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            videoView = itemView.findViewById(R.id.player);
            root_item = itemView.findViewById(R.id.root_item);
            controller = new ListAudioRecordController(itemView.getContext());

        }
    }


    /**
     * The gallery index is counted among images only. For example, with data [video, img A, img
     * B], tapping position 2 gives currList [A, B] and index 1. Tapping a voice clip does nothing
     * here.
     */
    private void clickMedia(int position, List<VMedia> data) {
        if (data == null) return;
        VMedia vMedia = data.get(position);
        currList.clear();
        for (VMedia media: data) {
            if (IMedia.TYPE_ONLINE_IMG.equals(media.getItemtype())) {
                currList.add(media);
            }
        }

        if (IMedia.TYPE_ONLINE_IMG.equals(vMedia.getItemtype())) {
            int currPosition = currList.indexOf(vMedia);
            Navigate.Companion.gotoImageGalleryActivity(currPosition, getImages(currList));
        } else if (IMedia.TYPE_ONLINE_VIDEO.equals(vMedia.getItemtype())) {
            Navigate.Companion.gotoPortraitFullScreenVideoPlayActivity("视频播放",vMedia.getUrl());
        }
    }




    private List<ImageBean> getImages(List<VMedia> list) {
        List<ImageBean> beans = new ArrayList<>();
        // A null or empty list gives an empty list, not null.
        if (list == null || list.size() <= 0) return beans;
        for (int i = 0; i < list.size(); i++) {
            beans.add(new ImageBean(list.get(i).getUrl()));
        }
        return beans;
    }

}
