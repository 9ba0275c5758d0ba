/*
 * Extends the standard full-screen video controls with a playback speed picker. Only the
 * constructor that takes a VideoView sets mContext, the VideoView, tv_spend and the popup; the
 * other constructors leave them unset. Tapping tv_spend toggles a popup listing four speeds
 * through SpendAdapter. A choice sets the speed on the VideoView, updates the label and dismisses
 * the popup. Back and stop-fullscreen taps finish the host activity.
 */
package net.sytavex.media.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.media.R;

public class FullScreenController extends StandardVideoController {


    private Context mContext;
    private VideoView ijkVideoView;
    /**
     * List order must match the cases in the click callback: index 0 is 0.75, up to index 3 at
     * 1.5.
     */
    private List<String> spendList = new ArrayList<>();
    private RecyclerView rv_spend;
    TextView tv_spend;
    View view;
    PopupWindow popupWindow;
    private SpendAdapter spendAdapter;
    /**
     * Popup offsets relative to tv_spend; showPopupWindow recomputes both before every show.
     */
    private int  xoff,yoff;

    public FullScreenController(@NonNull Context context) {
        super(context);
    }

    public FullScreenController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FullScreenController(Context context,VideoView ijkVideoView) {
        super(context);
        mContext = context;
        this.ijkVideoView = ijkVideoView;

        // tv_spend must exist in the layout the superclass constructor inflated.
        tv_spend = (TextView) findViewById(R.id.tv_spend);
        tv_spend.setOnClickListener(this);
        // Runs after mContext and the VideoView are assigned, because the popup setup uses both.
        initPopuwWindow();

    }


    @Override
    public void onClick(@NonNull View view) {
        if (view.getId() == R.id.lock) {
            doLockUnlock();
        } else if (view.getId() == R.id.iv_play) {
            doPauseResume();
        } else if (view.getId() == R.id.iv_replay) {
            mMediaPlayer.replay(true);
        } else if (view.getId() == R.id.back || view.getId() == R.id.stop_fullscreen) {
            // Leaves full screen by finishing the host activity rather than switching the player
            // back to normal mode.
            PlayerUtils.scanForActivity(getContext()).finish();
        } else if (view.getId() == R.id.fullscreen) {
            doStartStopFullScreen();
        } else if(view.getId() == R.id.tv_spend){
            showPopupWindow(tv_spend);
        }
    }

    @Override
    public void setPlayerState(int playerState) {
        super.setPlayerState(playerState);
        switch (playerState) {
            case VideoView.PLAYER_NORMAL:
                break;
            case VideoView.PLAYER_FULL_SCREEN:
                // Adds 10 dp of right padding to the bottom bar in full screen; PLAYER_NORMAL
                // leaves the padding as it was.
                mBottomContainer.setPadding(0, 0, PlayerUtils.dp2px(getContext(),10), 0);
                break;
        }
    }


    private void initPopuwWindow() {
        spendList.add("0.75X");
        spendList.add("1.0X");
        spendList.add("1.25X");
        spendList.add("1.5X");

        view = LayoutInflater.from(mContext).inflate(R.layout.video_spend_layout,null);
        // measure(0, 0) asks for the content's natural size (unspecified spec), which the offset
        // math below reads.
        view.measure(0, 0);
        rv_spend = (RecyclerView) view.findViewById(R.id.rv_spend);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rv_spend.setLayoutManager(linearLayoutManager);
        spendAdapter = new SpendAdapter(spendList);
        rv_spend.setAdapter(spendAdapter);
        spendAdapter.setOnClickLitener(new SpendAdapter.IClickLitener() {
            @Override
            public void onClickLintener(int position) {
                // Records the highlight before acting; the adapter calls notifyDataSetChanged
                // after this callback returns, so the new row turns blue.
                spendAdapter.setPosition(position);
                switch (position) {
                    case 0:
                        ijkVideoView.setSpeed(0.75f);
                        popupWindow.dismiss();
                        tv_spend.setText("0.75X");
                        break;
                    case 1:
                        ijkVideoView.setSpeed(1.0f);
                        popupWindow.dismiss();
                        tv_spend.setText("1.0X");
                        break;
                    case 2:
                        ijkVideoView.setSpeed(1.25f);
                        popupWindow.dismiss();
                        tv_spend.setText("1.25X");
                        break;
                    case 3:
                       ijkVideoView.setSpeed(1.5f);
                        popupWindow.dismiss();
                        tv_spend.setText("1.5X");
                        break;
                }
            }
        });
        // Wraps content width but fills the parent height.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true); // 点击空白处时，隐藏掉pop窗口
        popupWindow.setFocusable(true);

        // 获取按钮和弹窗的高度和宽度，用于计算偏移量
        int buttonWidth = tv_spend.getMeasuredWidth();
        // These sizes only seed the offsets; showPopupWindow remeasures and overwrites xoff and
        // yoff from the current sizes before each display.
        int buttonHeight = tv_spend.getMeasuredHeight();
        int popupWidth = popupWindow.getContentView().getMeasuredWidth();
        int popupHeight = popupWindow.getContentView().getMeasuredHeight();

        // 计算xoff,yoff的偏移量，使pop窗口水平居中于按钮
         xoff = (int) ((buttonWidth - popupWidth) / 2.0F);
        // 显示时y方向取负值，使pop窗口位于按钮上方
        yoff = popupHeight + buttonHeight;
    }

    private void showPopupWindow(View view) {
        // A second tap on tv_spend while the popup is open closes it instead of reopening it.
        if (popupWindow.isShowing()&&popupWindow!=null){
            popupWindow.dismiss();
            return ;
        }
        popupWindow.getContentView().measure(0, 0);
        // Example: button 120 px wide and 40 high, popup 80 wide and 300 high gives xoff (120 -
        // 80) / 2 = 20 and yoff 340. Passing -340 to showAsDropDown moves the popup from below the
        // button to just above it.
        xoff = (int) ((view.getWidth() - popupWindow.getContentView().getMeasuredWidth()) / 2.0F);
        yoff = popupWindow.getContentView().getMeasuredHeight() + view.getHeight();
        popupWindow.showAsDropDown(view,xoff,-yoff);

    }

}
