/*
 * Popup with video and audio tabs that lists explanation items from an AudioAndVideoListData. The
 * constructor flattens each media kind into one list: a title row for each numbered group followed
 * by its items, then one extra title row and the items inserted during correction. Both lists feed
 * a single RecyclerListAdapter. The tab click handlers swap the adapter's list and restyle the
 * headers, and item clicks are passed to the caller's OnItemClickListener.
 */
package net.sytavex.record.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.record.R;
import net.sytavex.record.adapter.RecyclerListAdapter;
import net.sytavex.record.bean.AudioAndVideoBean;
import net.sytavex.record.bean.AudioAndVideoList;
import net.sytavex.record.bean.AudioAndVideoListData;

import razerdp.basepopup.BasePopupWindow;

public class ChooseExplainPopWindow extends BasePopupWindow {

    /**
     * Row type given to content rows. The title rows use RecyclerListAdapter.ITEM_TYPE_TITLE
     * instead.
     */
    private static final int ITEM_TYPE_COMMON = 1;
    private RecyclerView recycler;
    private AppCompatTextView tv_video;
    private AppCompatTextView tv_sound;
    private View v_video_line;
    private View v_sound_line;
    private List<AudioAndVideoBean> mAudios = new ArrayList<>();
    private List<AudioAndVideoBean> mVideos = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private AudioAndVideoListData mAudioAndVideoListData;

    public ChooseExplainPopWindow(Context context, AudioAndVideoListData listData) {
        // The code below uses recycler and the tab views, so they must already be bound by
        // onCreateContentView when this runs.
        super(context);
        mAudioAndVideoListData = listData;
        // For example, two groups of two audios plus one correction item give title, a, a, title,
        // a, a, correction title, c, which is 8 rows.
        for (AudioAndVideoList model : mAudioAndVideoListData.getAudio().getContent()) {
            // 3：序号标题项
            AudioAndVideoBean number = new AudioAndVideoBean();
            number.setNumber(model.getNumber());
            number.setType(RecyclerListAdapter.ITEM_TYPE_TITLE);
            mAudios.add(number);
            for (AudioAndVideoBean audioAndVideoBean : model.getList()) {
                // The beans from listData are changed in place. After this, their type is 1 in the
                // caller's data too.
                audioAndVideoBean.setType(ITEM_TYPE_COMMON);
                mAudios.add(audioAndVideoBean);
            }
        }
        for (int i = 0; i < mAudioAndVideoListData.getAudio().getCorrect().size(); i++) {
            // The correction title row is added only when the correction list has at least one
            // item, and it goes before the first item only.
            if (0 == i) {
                AudioAndVideoBean number = new AudioAndVideoBean();
                number.setNumber("批改时插入的讲解");
                number.setType(RecyclerListAdapter.ITEM_TYPE_TITLE);
                mAudios.add(number);
            }
            mAudioAndVideoListData.getAudio().getCorrect().get(i).setType(ITEM_TYPE_COMMON);
            mAudios.add(mAudioAndVideoListData.getAudio().getCorrect().get(i));
        }
        for (AudioAndVideoList model : mAudioAndVideoListData.getVideo().getContent()) {
            AudioAndVideoBean number = new AudioAndVideoBean();
            number.setNumber(model.getNumber());
            number.setType(RecyclerListAdapter.ITEM_TYPE_TITLE);
            mVideos.add(number);
            for (AudioAndVideoBean audioAndVideoBean : model.getList()) {
                audioAndVideoBean.setType(ITEM_TYPE_COMMON);
                mVideos.add(audioAndVideoBean);
            }
        }
        for (int i = 0; i < mAudioAndVideoListData.getVideo().getCorrect().size(); i++) {
            if (0 == i) {
                AudioAndVideoBean number = new AudioAndVideoBean();
                number.setNumber("批改时插入的讲解");
                number.setType(RecyclerListAdapter.ITEM_TYPE_TITLE);
                mVideos.add(number);
            }
            mAudioAndVideoListData.getVideo().getCorrect().get(i).setType(ITEM_TYPE_COMMON);
            mVideos.add(mAudioAndVideoListData.getVideo().getCorrect().get(i));
        }

        recyclerListAdapter = new RecyclerListAdapter(getContext());
        // The video tab is shown first, which matches its header being the one styled as selected
        // by the tab handlers.
        recyclerListAdapter.setItems(mVideos);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(recyclerListAdapter);
        recyclerListAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AudioAndVideoBean data) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(data);
                }
            }
        });
        // The tab counts come from getCount in the data, not from the built lists, which also
        // contain title rows.
        tv_video.setText("视频(" + mAudioAndVideoListData.getVideo().getCount() + ")");
        tv_sound.setText("音频(" + mAudioAndVideoListData.getAudio().getCount() + ")");
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.re_pop_choose_explain_list);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        tv_video = (AppCompatTextView) view.findViewById(R.id.tv_video);
        v_video_line = view.findViewById(R.id.v_video_line);
        tv_sound = (AppCompatTextView) view.findViewById(R.id.tv_sound);
        v_sound_line = view.findViewById(R.id.v_sound_line);
        view.findViewById(R.id.ll_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is given the prebuilt list itself, so switching tabs does not
                // rebuild anything. notifyDataSetChanged then redraws it.
                recyclerListAdapter.setItems(mVideos);
                tv_video.setTextColor(Color.parseColor("#0199FF"));
                tv_sound.setTextColor(Color.parseColor("#A2A5A7"));
                v_video_line.setVisibility(View.VISIBLE);
                v_sound_line.setVisibility(View.INVISIBLE);
                recyclerListAdapter.notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.ll_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the video handler: it shows the audio list, gives the sound header the
                // active color and underline, and dims the video header.
                recyclerListAdapter.setItems(mAudios);
                tv_sound.setTextColor(Color.parseColor("#0199FF"));
                tv_video.setTextColor(Color.parseColor("#A2A5A7"));
                v_sound_line.setVisibility(View.VISIBLE);
                v_video_line.setVisibility(View.INVISIBLE);
                recyclerListAdapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * This field is assigned in the constructor, but the tab listeners created in
     * onCreateContentView read it only when a tab is clicked, which is after construction.
     */
    RecyclerListAdapter recyclerListAdapter;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(AudioAndVideoBean data);
    }
}
