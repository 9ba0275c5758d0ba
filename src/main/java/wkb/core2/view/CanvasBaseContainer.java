/*
 * Builds the layered canvas stack once, at construction: a movable frame at the bottom, then
 * hidden camera, pointer and cursor views, each later child drawing above the earlier ones. Each
 * child gets a string tag so other code can find it, and the finished container and the handler
 * are then handed to the CanvasUtils singleton.
 */
package wkb.core2.view;

import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.calritix.camerapreview.CameraView;

import wkb.core2.R;
import wkb.core2.canvas.CanvasUtils;

public class CanvasBaseContainer extends FrameLayout {

    private CanvasBaseContainer mBaseView;
    private Handler mHandler;

    public CanvasBaseContainer(ViewGroup group, Handler handler) {
        super(group.getContext(), null);
        mHandler = handler;
        // With attachToRoot true, inflate returns the root, so mBaseView is this container itself.
        mBaseView = (CanvasBaseContainer) LayoutInflater.from(group.getContext()).inflate(R.layout.view_base_container, this, true);
        initView();
    }

    private void initView() {
        MovableFrameLayout movableFrameLayout = (MovableFrameLayout) View.inflate(mBaseView.getContext(), R.layout.view_movable_framelayout, null);
        movableFrameLayout.setTag("VIEW_TAG_MOVABLEVIEW");
        mBaseView.addView(movableFrameLayout);

        CameraView cameraView = (CameraView) View.inflate(mBaseView.getContext(), R.layout.view_camera, null);
        cameraView.setTag("VIEW_TAG_CAMERAVIEW");
        mBaseView.addView(cameraView);
        cameraView.setVisibility(View.GONE);

        PointerView pointerView = (PointerView) View.inflate(mBaseView.getContext(), R.layout.view_pointer, null);
        pointerView.setTag("VIEW_TAG_POINTERVIEW");
        mBaseView.addView(pointerView);
        pointerView.setVisibility(View.GONE);

        CursorView cursorView = new CursorView(mBaseView.getContext(), null);
        cursorView.setTag("VIEW_TAG_CUSORVIEW");
        mBaseView.addView(cursorView);
        // The cursor starts in the bottom-right corner; CursorView later moves itself with direct
        // layout calls.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        cursorView.setLayoutParams(lp);
        cursorView.setVisibility(View.GONE);

        // Runs last so the singleton sees all four tagged children.
        CanvasUtils.getInstance().initialization(mBaseView, mHandler);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
