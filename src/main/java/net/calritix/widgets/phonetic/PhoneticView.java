/*
 * Shows a tappable chart of phonetic symbols or letter pairs, lets the user switch between the two
 * with a small menu, and starts audio for the tapped item. initialize stores the params and a
 * virtual rectangle, then posts menu creation and a first layout; translate maps that rectangle
 * through a matrix and moves the painter with it. Layout is delegated to a PhoneticList, which
 * rebuilds its Granada items against the rectangle's size, and Painter draws them offset by the
 * rectangle's top-left corner. A touch-down hit-tests an item, sets the reading flag so further
 * taps are ignored, and passes a cached file path or a download URL to the state listener;
 * endSignal clears the highlight and the flag.
 */
package net.calritix.widgets.phonetic;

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
import net.calritix.widgets.phonetic.model.Phonetic;
import net.calritix.widgets.phonetic.typesetting.Painter;
import net.calritix.widgets.phonetic.typesetting.PhoneticList;
import net.calritix.widgets.pinyin.MenuView;
import net.ixrono.utils.HttpUtil;
import net.ixrono.utils.Md5Utils;

/**
 * 音标
 */

public class PhoneticView extends Widget implements MenuView.OnMenuItemSelectedListener {

    /**
     * The first %s is the category ("phonetic" or "alphabet") and the second is the item text;
     * getPalySource appends Math.random() after the trailing "?", so each request URL differs.
     */
    private static final String baseUrl = "http://static1.example/web/sitestatic/audios/english/%s/%s.mp3?";

    // 拼读错误的容错机制
    private HttpUtil.OnCompleteListener onCompleteListener = new HttpUtil.OnCompleteListener() {
        @Override
        public void onComplete(String response) {
            // A "404" response means the audio does not exist, so endSignal runs at once to clear
            // the highlight and the reading flag; otherwise the flag stays set until the
            // listener's own end signal arrives.
            if ("404".equals(response)) {
                endSignal();
            }
        }
    };

    /**
     * Stays null until the posted initView runs; requestChildrenLayout, onDraw and read return
     * early while it is null.
     */
    private Phonetic phoneticList;
    /**
     * Draws every item shifted by virtualRectF's left and top, which initialize and translate pass
     * to it.
     */
    private Painter painter;

    private float pageWidth;
    private float pageHeight;
    /**
     * Width used by the last measure from requestChildrenLayout; it starts at 0, so the first
     * layout with a width above 2 px measures.
     */
    private float lastPageWidth;
    /**
     * When params had no rectangle, this same object is stored in params, so the in-place mapping
     * in translate is also seen through params.virtualRectF.
     */
    private RectF virtualRectF;
    private MenuView typeMenu;

    /**
     * Full text of the item being read (for example "B b", not just "b"), handed back to
     * cancelSelection in endSignal.
     */
    private String currentSelected;

    /**
     * True from an accepted tap until endSignal; read ignores taps while it is set.
     */
    private AtomicBoolean reading;

    public PhoneticView(Context context) {
        this(context, null);
    }

    public PhoneticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        // Lets onDraw run for this view, which otherwise may skip drawing itself because it also
        // holds a child view.
        setWillNotDraw(false);
        virtualRectF = new RectF();
        painter = new Painter(context);
        reading = new AtomicBoolean(false);
    }

    @Override
    public void initialize(final WidgetParams params) {
        this.params = params;
        // Posting defers the menu until after layout, so getWidth() in initView returns the real
        // width used to centre the menu.
        post(new Runnable() {
            @Override
            public void run() {
                initView();
                cleverLayout(null);
            }
        });
        // Reusing an existing rectangle keeps earlier translations; otherwise one is built from
        // the params' bounds and saved back.
        if (this.params.virtualRectF == null) {
            virtualRectF.left = params.left;
            virtualRectF.top = params.top;
            virtualRectF.right = params.right;
            virtualRectF.bottom = params.bottom;
            this.params.virtualRectF = virtualRectF;
        } else {
            virtualRectF = this.params.virtualRectF;
        }
        painter.translate(virtualRectF.left, virtualRectF.top);
    }

    /**
     * 初始化菜单选项
     */
    private void initView() {
        phoneticList = new PhoneticList();
        int menuW = DisplayUtil.dip2px(getContext(), 160);
        int menuH = DisplayUtil.dip2px(getContext(), 24);
        typeMenu = new MenuView(getContext());
        // Starts the menu on the key last saved into params.articleState by onMenuItemSelected.
        typeMenu.select(this.params.articleState);
        typeMenu.setOnMenuItemSelectedListener(this);
        // LinkedHashMap keeps the two labels in insertion order; the values "0" and "1" equal
        // Phonetic.PHONETIC and Phonetic.ALPHABET.
        Map<String, String> items = new LinkedHashMap<>();
        items.put("音标", "0");
        items.put("字母", "1");
        typeMenu.config(items);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(menuW, menuH);
        params.topMargin = DisplayUtil.dip2px(getContext(), 12);
        // Centres the menu horizontally, e.g. width 1080 and menuW 480 give a left margin of 300.
        params.leftMargin = (getWidth() - menuW) / 2;
        addView(typeMenu, params);
    }

    @Override
    public void onMenuItemSelected(String key) {
        // setType must come first because measure picks the table and layout from type; this
        // measure also bypasses the width check in requestChildrenLayout.
        phoneticList.setType(key);
        phoneticList.measure(virtualRectF.width(), virtualRectF.height());
        painter.useDefaultTypeface(key.equals("0"));
        this.params.articleState = key;
        invalidate();
    }

    @Override
    public void translate(Matrix matrix) {
        // mapRect overwrites virtualRectF in place, so successive calls build on the already
        // mapped rectangle.
        matrix.mapRect(virtualRectF);
        painter.translate(virtualRectF.left, virtualRectF.top);
        cleverLayout(null);
    }

    @Override
    public void cleverLayout(WidgetParams p) {
        post(new Runnable() {
            @Override
            public void run() {
                requestChildrenLayout();
                invalidate();
            }
        });
    }

    private void requestChildrenLayout() {
        if (phoneticList == null) return;
        pageWidth = virtualRectF.width();
        pageHeight = virtualRectF.height();
        // Remeasures only when the width moves by more than 2 px, e.g. 800 to 801.5 is skipped; a
        // change in height alone never remeasures here.
        if (Math.abs(lastPageWidth - pageWidth) > 2) {
            lastPageWidth = pageWidth;
            phoneticList.measure(lastPageWidth, pageHeight);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (phoneticList == null) return;
        painter.draw(canvas, phoneticList.getGranadas());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Items are laid out in local coordinates and drawn shifted by the rectangle's corner,
            // so the touch point is shifted back before hit-testing.
            read(x - virtualRectF.left, y - virtualRectF.top);
        }
        // Returning true keeps the rest of the gesture coming here, but only ACTION_DOWN starts
        // reading.
        return true;
    }


    private void read(float x, float y) {
        if (reading.get()) return;
        if (phoneticList == null) return;
        String text = phoneticList.selectText(x, y);
        // Empty text (blank alphabet cells) or a missing listener does nothing and leaves reading
        // false.
        if (!TextUtils.isEmpty(text) && onStateChangeListener != null) {
            reading.set(true);
            // Redraws so the item that selectText just marked selected appears in the highlight
            // colour.
            invalidate();
            currentSelected = text;
            onStateChangeListener.pause();
            // Letter entries such as "B b" use the part after the space ("b") as the audio name;
            // phonetic entries contain no space.
            if (text.contains(" ")) {
                text = text.split(" ")[1];
            }
            String path = getPalySource(text);
            onStateChangeListener.play(path);
        }
    }

    @Override
    public void endSignal() {
        phoneticList.cancelSelection(currentSelected);
        invalidate();
        reading.set(false);
    }

    /**
     * Builds a cache name from the MD5 of a category prefix plus the text and fills it into
     * cachePath; an existing file's path is returned, otherwise a download into that path starts
     * and the remote URL is returned for playback instead.
     */
    private String getPalySource(String text) {
        String category;
        if ("0".equals(phoneticList.type)) {
            category = "phonetic";
        } else {
            category = "alphabet";
        }
        String fileName = Md5Utils.getMD5(String.format("BAIYUTANG_%s_", category) + text);
        String cache = String.format(cachePath, fileName);
        File file = new File(cache);
        if (file.exists()) return cache;
        String url = String.format(baseUrl, category, text) + Math.random();
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setOnCompleteListener(onCompleteListener);
        httpUtil.getSource(url, cache);
        return url;
    }
}
