/*
 * Shows a pinyin chart inside a rectangle that can be moved and scaled, and plays audio for a
 * tapped syllable. initialize records the widget rectangle and posts initView, which builds the
 * pinyin models and a three-entry MenuView whose selection sets the chart type. Layout remeasures
 * the current model when the rectangle width changes, and onDraw hands its result to Painter
 * offset by the rectangle's origin. A tap asks the model for a syllable key, resolves a cached
 * file or a download URL, and asks the state listener to play it; reading blocks further taps
 * until endSignal.
 */
package net.calritix.widgets.pinyin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.calritix.common.DisplayUtil;
import net.calritix.widgets.Widget;
import net.calritix.widgets.WidgetParams;
import net.calritix.widgets.pinyin.model.Pinyin;
import net.calritix.widgets.pinyin.typesetting.Painter;
import net.calritix.widgets.pinyin.typesetting.PinyinCard;
import net.calritix.widgets.pinyin.typesetting.PinyinList;
import net.ixrono.utils.HttpUtil;
import net.ixrono.utils.Md5Utils;

public class PinyinView extends Widget implements MenuView.OnMenuItemSelectedListener {

    private static final String baseUrl = "http://static.audio.example/pinyin/%s.mp3?";

    private float pageWidth;
    private float lastPageWidth;

    private RectF virtualRectF;
    private Painter painter;
    private Pinyin pinyin;
    private Pinyin pinyinList;
    private Pinyin pinyinCard;

    /**
     * Key of the syllable being played, kept so endSignal can clear its highlight.
     */
    private String currentSelected;
    private AtomicBoolean reading;
    private MenuView typeMenu;
    private MenuView typesettingMenu;

    public PinyinView(Context context) {
        this(context, null);
    }

    public PinyinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        setWillNotDraw(false);

        virtualRectF = new RectF();
        painter = new Painter(context);
        reading = new AtomicBoolean(false);
    }

    @Override
    public void initialize(WidgetParams params) {
        this.params = params;
        // Posted so getWidth is measured when initView centres the menu.
        post(new Runnable() {
            @Override
            public void run() {
                initView();
                cleverLayout(null);
            }
        });

        // Shares the rectangle object with params, so later translate calls that change it in
        // place are also stored in params.
        if (this.params.virtualRectF == null) {
            virtualRectF.left = this.params.left;
            virtualRectF.top = this.params.top;
            virtualRectF.right = this.params.right;
            virtualRectF.bottom = this.params.bottom;
            this.params.virtualRectF = virtualRectF;
        } else {
            virtualRectF = this.params.virtualRectF;
        }
        painter.translate(virtualRectF.left, virtualRectF.top);
    }

    private void initView() {
        pinyinList = new PinyinList();
        pinyinCard = new PinyinCard();

        pinyin = pinyinList;

        typeMenu = new MenuView(getContext());
        // Restores the previously chosen type; MenuView then calls onMenuItemSelected for it
        // during its own deferred config.
        typeMenu.select(this.params.articleState);
        typeMenu.setOnMenuItemSelectedListener(this);
        Map<String,String> map = new LinkedHashMap<>();
        map.put("声母", "0");
        map.put("韵母", "1");
        map.put("整体认读音节", "2");
        typeMenu.config(map);
        int w = DisplayUtil.dip2px(getContext(), 300);
        int h = DisplayUtil.dip2px(getContext(), 24);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        lp.topMargin = DisplayUtil.dip2px(getContext(), 12);
        lp.leftMargin = (getWidth() - w) / 2;
        addView(typeMenu, lp);
    }

    @Override
    public void onMenuItemSelected(String tag) {
        pinyin.setType(tag);
        pinyin.measure(virtualRectF.width(), virtualRectF.height());
        params.articleState = tag;
        invalidate();
    }

    @Override
    public void translate(Matrix matrix) {
        // Maps the shared rectangle in place, then moves the painter origin to match before
        // re-layout.
        matrix.mapRect(virtualRectF);
        painter.translate(virtualRectF.left, virtualRectF.top);
        cleverLayout(null);
    }

    @Override
    public void cleverLayout(final WidgetParams params) {
        post(new Runnable() {
            @Override
            public void run() {
                requestChildrenLayout();
                invalidate();
            }
        });
    }

    private void requestChildrenLayout() {
        if (pinyin == null) return;
        // lastPageWidth starts at 0, so the first layout with a width above 2 measures; later
        // changes of 2 pixels or less skip remeasuring.
        pageWidth = virtualRectF.width();
        if (Math.abs(lastPageWidth - pageWidth) > 2f) {
            lastPageWidth = pageWidth;
            pinyin.measure(lastPageWidth, virtualRectF.height());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pinyin == null) return;
        painter.draw(canvas, pinyin.getGranadas());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Converted to coordinates relative to the rectangle's origin, the same origin the
            // painter draws from.
            read(x - virtualRectF.left, y - virtualRectF.top);
        }
        return true;
    }

    private void read(float x, float y) {
        // Set while a syllable plays and cleared by endSignal, so taps during playback are
        // ignored.
        if (reading.get()) return;
        if (pinyin == null) return;
        String src = pinyin.selectText(x, y);
        if (!TextUtils.isEmpty(src) && onStateChangeListener != null) {
            reading.set(true);
            invalidate();
            currentSelected = src;
            onStateChangeListener.pause();
            String f = getPalySource(src);
            onStateChangeListener.play(f);
        }
    }

    @Override
    public void endSignal() {
        pinyin.cancelSelection(currentSelected);
        invalidate();
        reading.set(false);
    }

    /**
     * Returns a local path when the file named by the MD5 of the prefixed key already exists in
     * the inherited cachePath format. Otherwise it starts an HttpUtil fetch to that path and
     * returns the remote URL so playback can begin at once.
     */
    private String getPalySource(String key) {
        String cacheKey = Md5Utils.getMD5("BAIYUTANG_PINYIN_" + key);
        String path = String.format(cachePath, cacheKey);
        File file = new File(path);
        if (file.exists()) {
            return path;
        }
        // A random number is appended after the query mark so each request URL differs.
        String url = String.format(baseUrl, key) + Math.random();
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setOnCompleteListener(onCompleteListener);
        httpUtil.getSource(url, path);
        return url;
    }

    private HttpUtil.OnCompleteListener onCompleteListener = new HttpUtil.OnCompleteListener() {

        @Override
        public void onComplete(String path) {
            // A path of "404" from HttpUtil ends playback state, clearing the highlight and the
            // reading flag.
            if ("404".equals(path)) {
                endSignal();
            }
        }
    };
}
