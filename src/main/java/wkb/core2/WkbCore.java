/*
 * Holds one process-wide engine that binds to a per-id Config, builds the view tree inside a host
 * ViewGroup and keeps layout sizes in that Config. bind must run before init, because init throws
 * when no id is set and initConfig writes into the bound Config. resize keeps the stored screen
 * and display sizes and replaces only the container sizes. The stored application Context backs
 * getResources and applyDimension.
 */
package wkb.core2;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.calritix.mp3player.UIMP3Player;

import wkb.core2.canvas.CanvasUtils;
import wkb.core2.export.Config;
import wkb.core2.view.CanvasBaseContainer;
import wkb.core2.view.ColorPicker;

/**
 * With a single enum constant only one id is bound at a time, so binding another id replaces the
 * current one.
 */
public enum WkbCore {
    INSTANCE;
    private String instanceId;
    private Config config;
    private Context mContext;

    public void bind(String id) {
        instanceId = id;
        config = Config.getInstance(id);
    }

    /**
     * Only the Config for the given id is destroyed; instanceId and the cached config field keep
     * their values.
     */
    public void unbind(String id) {
        Config.destroyInstance(id);
    }

    public void init(Context context,
                     ViewGroup group,
                     int screenWidth, int screenHeight,
                     int displayWidth, int displayHeight,
                     int baseContainerWidth, int baseContainerHeight,
                     Handler imHandler) {
        if (instanceId == null)
            throw new RuntimeException("Unbound instance");
        // Keeping the application Context stops the singleton from holding on to the caller's
        // possibly short-lived Context.
        mContext = context.getApplicationContext();
        initConfig(screenWidth, screenHeight, displayWidth, displayHeight, baseContainerWidth, baseContainerHeight);
        // The host is cleared first, so calling init again replaces the previous canvas, player
        // and picker.
        group.removeAllViews();
        UIMP3Player mMPlayer = new UIMP3Player(group.getContext());
        mMPlayer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMPlayer.setVisibility(View.GONE);
        CanvasUtils.getInstance().addMP3Player(mMPlayer);
        ColorPicker mColorPicker = new ColorPicker(group.getContext());
        mColorPicker.setVisibility(View.GONE);
        CanvasUtils.getInstance().addColorPicker(mColorPicker);
        // Children added later draw on top, so the hidden player and picker sit above the canvas
        // container.
        group.addView(
                new CanvasBaseContainer(group, imHandler)
        );
        group.addView(mMPlayer);
        group.addView(mColorPicker);
    }

    /**
     * The new sizes become the base container, canvas container and canvas sizes. For example,
     * 800x600 sets all three to 800x600, while the screen and display values are written back
     * unchanged.
     */
    public void resize(int displayWidth, int displayHeight) {
        initConfig(config.getScreenWidth(), config.getScreenHeight(),
                config.getDisplayWidth(), config.getDisplayHeight(),
                displayWidth, displayHeight);
        CanvasUtils.getInstance().resize();
    }

    public Config getConfig() {
        // The Config is fetched again for the bound id on each call, so the field follows whatever
        // Config.getInstance currently returns.
        config = Config.getInstance(instanceId);
        return config;
    }

    public String currentInstanceId() {
        return instanceId;
    }

    public Context getContext() {
        return mContext;
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    public float applyDimension(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void initConfig(int screenWidth, int screenHeight,
                           int displayWidth, int displayHeight,
                           int baseContainerWidth, int baseContainerHeight) {
        config.setScreenWidth(screenWidth);
        config.setScreenHeight(screenHeight);
        config.setDisplayWidth(displayWidth);
        config.setDisplayHeight(displayHeight);
        config.setBaseContainerWidth(baseContainerWidth);
        config.setBaseContainerHeight(baseContainerHeight);
        config.setCanvasContainerWidth(baseContainerWidth);
        config.setCanvasContainerHeight(baseContainerHeight);
        config.setCanvasWidth(baseContainerWidth);
        config.setCanvasHeight(baseContainerHeight);
    }
}
