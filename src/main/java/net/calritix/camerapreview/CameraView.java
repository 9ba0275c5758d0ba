/*
 * Floating camera-preview overlay that hosts a render view and lets the user drag it, resize it,
 * fit it to the whole area, swap cameras or close it. show builds a render from params.renderType
 * and adds its view to the wrapper. After a delay it applies the geometry stored in params and
 * makes the overlay visible. params is shared state: moveTo writes the user's position and size
 * back into it, and hide hands it to the CameraPreviewListener. Every touch shows the buttons
 * again and restarts an idle listener that hides them. Bounds come from params.wrapperWidth and
 * wrapperHeight, which canvasAspectratioChange updates.
 */
package net.calritix.camerapreview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.calritix.alertdialog.R;
import net.calritix.camerapreview.listener.CameraPreviewListener;
import net.calritix.listener.OnOperateListener;

public class CameraView extends FrameLayout implements DecoderListener{

    private FrameLayout previewImageWrapper;
    private LinearLayout previewOptions;
    private ImageView close, swap, scale;
    /**
     * Starts true so the constructor's changeButtonsLayout(false) really rebuilds the buttons in
     * horizontal order.
     */
    private boolean isVertical = true;
    /**
     * Corner code captured on ACTION_DOWN by inCorner(); moveTo resizes only when it is 2 and
     * drags the view otherwise.
     */
    private int inCorner = -1;
    /**
     * The mLastTouch pair is the previous move position and the mLastDown pair is the press
     * position, both in this view's own coordinates.
     */
    private float mLastTouchX, mLastTouchY, mLastDownX, mLastDownY;
    private Context mContext;
    /**
     * Set true only after the delayed part of show has run; onTouchEvent ignores gestures until
     * then.
     */
    private boolean visibility;
    private Render render;
    private CameraPreviewParams params;
    /**
     * previewWidth and previewHeight are copied from params for the active camera by
     * checkPreviewSize, which each geometry method calls first.
     */
    private int previewButtonsHeight, previewWidth, previewHeight;
    private CameraPreviewListener cameraPreviewListener;
    private OnOperateListener onOperateListener;

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == (R.id_2.preview_close)) {
                hide();

            } else if (id == (R.id_2.preview_swap)) {
                try {
                    render.swapCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (id == (R.id_2.preview_scale)) {
                // Flips the shared flag before scaling, so a later hide reports the new mode
                // through onParamsChange.
                params.isFullScreen = !params.isFullScreen;
                scale(params.isFullScreen);
            }
        }
    };

    public CameraView(Context context) {
        super(context);
        initView(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Any previous render is stopped and its view removed before the factory builds a new one, so
     * the wrapper holds one render view at a time.
     */
    public void show(CameraPreviewParams
                             params) throws Exception {
        this.params = params;

        if (render != null) {
            render.hide();
        }

        previewImageWrapper.removeAllViews();
        render = CameraRenderFactory.getRender(previewImageWrapper.getContext(), this.params.renderType);
        render.setDecoderListener(this);
        previewImageWrapper.addView(render.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        render.show(this.params);
        // The delayed block reads preview sizes that the render may only write into params once
        // its camera is open, so it runs 500 ms after render.show.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                initUI();
                scale(CameraView.this.params.isFullScreen);
                CameraView.this.setVisibility(View.VISIBLE);
                CameraView.this.visibility = true;
            }
        }, 500);
    }

    /**
     * Hides the view first so no touch is handled, then stops the render and empties the wrapper.
     * The listener receives params carrying any position and size the user dragged to. Exceptions
     * are only printed.
     */
    public void hide() {

        try {

            setVisibility(View.GONE);
            render.hide();
            visibility = false;
            previewImageWrapper.removeAllViews();
            if (cameraPreviewListener != null) {
                cameraPreviewListener.onParamsChange(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the current render without changing layout or visibility and needs show to have
     * created render. resumePreview restarts it with the same params.
     */
    public void pausePreview() {
        render.hide();
    }

    public void resumePreview() {
        try {
            render.show(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fits the source aspect into the current width, capped by the wrapper. Example: 1280x720
     * source, width 600, wrapper 1000x300 gives height 337, which exceeds 300, so height becomes
     * 300 and width 533.
     */
    @Override
    public void onSizeChange(int width, int height) {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();

        int originWidth = layoutParams.width;
        if (originWidth > params.wrapperWidth) {
            originWidth = params.wrapperWidth;
        }

        float scale = width * 1.0f / height;

        int newHeight = (int) (originWidth / scale);
        int newWidth = originWidth;

        if (newHeight > params.wrapperHeight) {
            newHeight = params.wrapperHeight;
            newWidth = (int) (newHeight * scale);
        }

        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        params.swap(width > height);
        checkPreviewSize();
        setLayoutParams(layoutParams);
    }

    @Override
    public void onCommand(int command) {
    }

    /**
     * Inflates the layout into this view, starts it hidden and wires the buttons. The idle
     * listener's onNoOperate hides the options bar.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_camera_, this, true);
        setVisibility(View.GONE);
        visibility = false;
        previewImageWrapper = (FrameLayout) findViewById(R.id_2.preview_image_wrapper);
        previewOptions = (LinearLayout) findViewById(R.id_2.preview_options);

        close = (ImageView) findViewById(R.id_2.preview_close);
        close.setOnClickListener(onClickListener);

        swap = (ImageView) findViewById(R.id_2.preview_swap);
        swap.setOnClickListener(onClickListener);

        scale = (ImageView) findViewById(R.id_2.preview_scale);
        scale.setOnClickListener(onClickListener);

        ImageView cut = (ImageView) findViewById(R.id_2.preview_cut);
        cut.setOnClickListener(onClickListener);
        onOperateListener = new OnOperateListener(2000) {
            @Override
            public void onNoOperate() {
                showOptions(false);
            }
        };

        changeButtonsLayout(false);
    }

    private void checkPreviewSize() {
        if (params.showFrontCamera) {
            previewWidth = params.frontPreviewWidth;
            previewHeight = params.frontPreviewHeight;
        } else {
            previewWidth = params.previewWidth;
            previewHeight = params.previewHeight;
        }
    }

    /**
     * Restores the windowed position and size from params, measures the button bar, sets the scale
     * icon, then shows the buttons and starts the idle countdown. show calls scale right after
     * this, which replaces the geometry in full-screen mode.
     */
    private void initUI() {
        changeButtonsLayout(params.portrait);
        checkPreviewSize();
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.leftMargin = params.left;
        layoutParams.topMargin = params.top;
        layoutParams.width = params.width;
        layoutParams.height = params.height;
        setLayoutParams(layoutParams);

        previewButtonsHeight = getViewHeight(previewOptions);
        if (params.isFullScreen) {
            scale.setImageResource(R.drawable.camera_zoom_in);
        } else {
            scale.setImageResource(R.drawable.camera_zoom_out);
        }
        showOptions(true);
        onOperateListener.onOperate();
    }

    private void showOptions(boolean show) {
        previewOptions.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public boolean isFrontCamera() {
        return params.showFrontCamera;
    }

    /**
     * true fits the preview to the whole wrapper and false restores the windowed rectangle; the
     * icon then offers the opposite action.
     */
    public void scale(boolean zoomOut) {
        if (zoomOut) {
            zoomOut();
        } else {
            zoomIn();
        }
    }

    /**
     * Fills the wrapper width at the preview aspect and centres vertically; if that is too tall,
     * it fills the height and centres horizontally. Example: wrapper 1080x1920 and preview 480x640
     * give height 1440, so topMargin is 240.
     */
    private void zoomOut() {
        checkPreviewSize();
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        float maxWidth = params.wrapperWidth;
        float maxHeight = params.wrapperHeight;
        float width = maxWidth;
        float height = previewHeight * width / previewWidth;
        if (height < maxHeight) {
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = (int) ((maxHeight - height) / 2);
        } else {
            height = maxHeight;
            width = previewWidth * height / previewHeight;
            layoutParams.leftMargin = (int) ((maxWidth - width) / 2);
            layoutParams.topMargin = 0;
        }
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        setLayoutParams(layoutParams);
        scale.setImageResource(R.drawable.camera_zoom_in);
    }

    /**
     * Puts back the rectangle that moveTo last saved in params.
     */
    private void zoomIn() {
        checkPreviewSize();
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.leftMargin = params.left;
        layoutParams.topMargin = params.top;
        layoutParams.width = params.width;
        layoutParams.height = params.height;
        setLayoutParams(layoutParams);
        scale.setImageResource(R.drawable.camera_zoom_out);
    }

    public void setCameraPreviewListener(CameraPreviewListener cameraPreviewListener) {
        this.cameraPreviewListener = cameraPreviewListener;
    }

    /**
     * Rebuilds only when the orientation changes: close comes first when vertical and scale comes
     * first when horizontal.
     */
    private void changeButtonsLayout(boolean v) {
        if (isVertical == v) {
            return;
        }
        isVertical = v;
        previewOptions.setOrientation(isVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        previewOptions.removeAllViews();
        if (isVertical) {
            previewOptions.addView(close);
            previewOptions.addView(swap);
            previewOptions.addView(scale);
        } else {
            previewOptions.addView(scale);
            previewOptions.addView(swap);
            previewOptions.addView(close);
        }
    }

    private int getViewWidth(LinearLayout view) {
        view.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return view.getMeasuredWidth();
    }

    private int getViewHeight(LinearLayout view) {
        view.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return view.getMeasuredHeight();
    }

    /**
     * Only records the new bounds; nothing is laid out again until the next scale, drag or size
     * change. Ignored before the first show because params is null.
     */
    public void canvasAspectratioChange(int width, int height) {
        if (params == null) {
            return;
        }
        params.wrapperHeight = height;
        params.wrapperWidth = width;
    }

    /**
     * Every path returns true, so each touch is consumed. While shown, a touch shows the buttons
     * and restarts the idle timer, and full-screen mode blocks dragging.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!visibility) {
            return true;
        }
        showOptions(true);
        onOperateListener.onOperate();
        if (params.isFullScreen) {
            return true;
        }
        // Only the first pointer is tracked.
        float x = event.getX(0);
        float y = event.getY(0);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = x;
                mLastTouchY = y;
                mLastDownX = x;
                mLastDownY = y;
                inCorner = inCorner(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Passes the change since the last event; moveTo combines it with the press point.
                moveTo(x - mLastTouchX, y - mLastTouchY);
                mLastTouchX = x;
                mLastTouchY = y;
                break;
        }
        return true;
    }

    /**
     * In the drag branch, event coordinates are relative to this view, which moves with the
     * finger, so mLastTouchX + x - mLastDownX is the finger's offset from where it pressed.
     * Example: press at 50 and a 10-pixel move report x 60, so the margin grows by 10; after the
     * view follows, the offset is 10 again.
     */
    private void moveTo(float x, float y) {
        checkPreviewSize();
        float maxRight, maxBottom, x2, y2, w, h;
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        maxRight = params.wrapperWidth - layoutParams.width;
        maxBottom = params.wrapperHeight - layoutParams.height;
        x2 = layoutParams.leftMargin;
        y2 = layoutParams.topMargin;
        w = layoutParams.width;
        h = layoutParams.height;

        float ratio = previewHeight * 1.0f / previewWidth;

        switch (inCorner) {
            // A bottom-right drag resizes: width grows by the horizontal change and height follows
            // the preview aspect. Example: ratio 0.75 and width 400 dragged by 40 give 440x330.
            // Leaving the wrapper or going below params.minWidth discards the whole event.
            case 2:
                int minWidth = params.minWidth;
                w += x;
                h = w * ratio;
                if (x2 + w > params.wrapperWidth || y2 + h > params.wrapperHeight) {
                    return;
                }
                if (w < minWidth || h < minWidth * ((float) previewHeight / previewWidth)) {
                    return;
                }
                break;
            default:
                x2 += mLastTouchX + x - mLastDownX;
                y2 += mLastTouchY + y - mLastDownY;
                break;
        }

        // Clamps the margins so the view stays inside the wrapper; maxRight and maxBottom use the
        // size from before this event's resize.
        if (x2 < 0) {
            x2 = 0;
        }
        if (x2 > maxRight) {
            x2 = maxRight;
        }
        if (y2 < 0) {
            y2 = 0;
        }
        if (y2 > maxBottom) {
            y2 = maxBottom;
        }

        layoutParams.leftMargin = (int) x2;
        layoutParams.topMargin = (int) y2;
        layoutParams.width = (int) w;
        layoutParams.height = (int) h;
        setLayoutParams(layoutParams);
        // Saved to params so zoomIn, initUI and the hide callback reuse the user's placement.
        params.left = (int) x2;
        params.top = (int) y2;
        params.width = (int) w;
        params.height = (int) h;
    }

    // 0: top-left, 1: top-right, 2: bottom-right, 3: bottom-left, -1: not in a corner
    private int inCorner(float x, float y) {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        float w = layoutParams.width;
        float h = layoutParams.height;
        // The checks run in order and the first match wins. In a view 150 wide, a touch at x 60
        // near the top is corner 0, not 1.
        float mScanToEdgeLine = 100;
        if (x < mScanToEdgeLine && y < mScanToEdgeLine) {
            return 0;
        }
        if (w - x < mScanToEdgeLine && y < mScanToEdgeLine) {
            return 1;
        }
        if (w - x < mScanToEdgeLine && h - y < mScanToEdgeLine) {
            return 2;
        }
        if (x < mScanToEdgeLine && h - y < mScanToEdgeLine) {
            return 3;
        }
        return -1;
    }
}
