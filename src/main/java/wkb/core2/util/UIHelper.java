/*
 * Sizes the canvas container and canvas panel for an aspect ratio, and shows a popup edit bar for
 * a selected canvas action. setCanvasProp reads the base container size from the shared Config and
 * picks a sizing rule by mode. It can then write the result back into Config and into the layout
 * params of both views. showObjectEditbar inflates the bar, shows only the buttons that suit the
 * action type, and wires each button to a CanvasUtils call that then dismisses the popup. The
 * static config and objectEditBarWindow fields are shared: the seek bar listener reads config from
 * the last call, and every click handler dismisses whichever popup is current.
 */
package wkb.core2.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

import wkb.core2.R;
import wkb.core2.WkbCore;
import wkb.core2.canvas.CanvasUtils;
import wkb.core2.canvas.action.BaseAction;
import wkb.core2.export.ActionType;
import wkb.core2.export.Config;
import wkb.core2.export.Wkb;
import wkb.core2.view.MovableFrameLayout;

public class UIHelper {

    /**
     * Sizing modes for setCanvasProp. RATIO_FREE fits the ratio inside the base container.
     * RATIO_FIX centres the fixed container size from Wkb. RATIO_43_169_ONLY fits only 4:3 and
     * 16:9 and centres the fixed size for other ratios.
     */
    public static final int RATIO_FREE = 0;
    public static final int RATIO_FIX = 1;
    public static final int RATIO_43_169_ONLY = 2;

    /**
     * Refreshed from WkbCore by setCanvasProp and showObjectEditbar; the seek bar listener reads
     * it, so one of those must have run first.
     */
    private static Config config;

    /**
     * Shortcut that always writes the result back and uses RATIO_FREE.
     */
    public static int[] setCanvasProp(FrameLayout container,
                                      MovableFrameLayout canvasPanel,
                                      double a) {
        return setCanvasProp(container, canvasPanel, a, true);
    }

    /**
     * Uses RATIO_FREE; needSet decides whether Config and the views change.
     */
    public static int[] setCanvasProp(FrameLayout container,
                                      MovableFrameLayout canvasPanel,
                                      double a, boolean needSet) {
        return setCanvasProp(container, canvasPanel, a, needSet, RATIO_FREE);
    }

    /**
     * 设置画布大小
     *
     * @param aspectRatio 画布长宽比
     * @return 宽、高、左边距、上边距
     */
    public static int[] setCanvasProp(FrameLayout container,
                                      MovableFrameLayout canvasPanel, double aspectRatio, boolean needSet, int mode) {
        config = WkbCore.INSTANCE.getConfig();
        int baseContainerWidth = config.getBaseContainerWidth();//画布容器宽
        int baseContainerHeight = config.getBaseContainerHeight();//画布容器高
        int[] newProp = null;
        // A ratio within 0.01 of 1, for example 1.005, skips the mode entirely and takes the whole
        // base container with zero offsets.
        if (Math.abs(aspectRatio - 1) < 0.01) {
            newProp = new int[]{baseContainerWidth, baseContainerHeight, 0, 0};
        } else {
            switch (mode) {
                case RATIO_FREE:
                    //根据长宽比计算容器的大小
                    newProp = getNewSize(baseContainerWidth, baseContainerHeight,
                            aspectRatio);
                    break;
                case RATIO_FIX:
                    //使用固定的画布容器大小并居中
                    newProp = getFixAspectratioNewSize(baseContainerWidth,
                            baseContainerHeight, aspectRatio);
                    break;
                case RATIO_43_169_ONLY:
                    newProp = get43_169_OnlyAspectratioNewSize(
                            baseContainerWidth, baseContainerHeight,
                            aspectRatio);
                    break;
                // Unknown mode values fall back to the whole container with no offset.
                default:
                    newProp = new int[]{baseContainerWidth, baseContainerHeight, 0, 0};
                    break;
            }
        }
        // With needSet false only the array is returned and neither Config nor any view changes,
        // so a caller can compute a size without applying it.
        if (needSet) {
            int containerWidth = newProp[0];
            int containerHeight = newProp[1];

            config.setCanvasContainerWidth(containerWidth);
            config.setCanvasContainerHeight(containerHeight);
            // The canvas gets the same size as its container. The panel below reads its size back
            // through the Config canvas getters, so these setters must run before it.
            config.setCanvasWidth(containerWidth);
            config.setCanvasHeight(containerHeight);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    containerWidth, containerHeight);
            // The offsets from the sizing helpers become margins, so the fitted area sits centred
            // in the parent.
            params.leftMargin = newProp[2];
            params.topMargin = newProp[3];
            container.setLayoutParams(params);

            canvasPanel.setLayoutParams(new FrameLayout.LayoutParams(
                    config.getCanvasWidth(), config.getCanvasHeight()));
        }
        return newProp;
    }

    /**
     * Fits the ratio inside the container by keeping one side and shrinking the other, then
     * centres along the shrunk side. For 1200x900 with ratio 16/9, 1200/900 is below 1.778, so the
     * height becomes 1200/1.778 = 675 and y = (900-675)/2 = 112 with integer division. The result
     * is {1200, 675, 0, 112}.
     */
    private static int[] getNewSize(int containerwidth, int containerHeight,
                                    double aspectRatio) {
        // 横屏且长宽比明显小于4:3时直接使用整个容器
        if (((4d / 3) - aspectRatio) > 0.01 && containerwidth > containerHeight) {
            return new int[]{containerwidth, containerHeight, 0, 0};
        }
        int screenWidth = containerwidth;
        int screenHeight = containerHeight;
        int x = 0, y = 0;

        // Portrait and landscape use the same rule. A container narrower than the ratio keeps its
        // width and shrinks its height; otherwise it keeps its height and shrinks its width.
        boolean isPortrait = screenWidth <= screenHeight;
        if (isPortrait) {
            // 竖屏
            if ((screenWidth / (double) screenHeight) < aspectRatio) {
                // Portrait example: 900x1200 with ratio 4/3 gives 900/1.333 = 675 high, and y =
                // (1200-675)/2 = 262.
                screenHeight = (int) (screenWidth / aspectRatio);
                y = (containerHeight - screenHeight) / 2;
            } else {
                screenWidth = (int) (aspectRatio * screenHeight);
                x = (containerwidth - screenWidth) / 2;
            }
        } else {
            // 横屏
            if ((screenWidth / (double) screenHeight) < aspectRatio)

            {
                screenHeight = (int) (screenWidth / aspectRatio);
                y = (containerHeight - screenHeight) / 2;
            } else {
                // Example: 1600x900 with ratio 4/3 passes the early check because the difference
                // is 0. Since 1.778 >= 1.333, the width becomes 1.333*900 = 1200 and x =
                // (1600-1200)/2 = 200.
                screenWidth = (int) (aspectRatio * screenHeight);
                x = (containerwidth - screenWidth) / 2;
            }

        }
        return new int[]{screenWidth, screenHeight, x, y};
    }

    /**
     * Ratios that DisplayUtil accepts as 4:3 or 16:9 are fitted as in RATIO_FREE; any other ratio
     * gets the fixed container size, centred.
     */
    private static int[] get43_169_OnlyAspectratioNewSize(int containerwidth,
                                                          int containerHeight, double aspectRatio) {
        boolean is4_3 = DisplayUtil.is4_3(aspectRatio);
        boolean is16_9 = DisplayUtil.is16_9(aspectRatio);
        if (is4_3 || is16_9) {
            return getNewSize(containerwidth, containerHeight, aspectRatio);
        } else {
            return getFixAspectratioNewSize(containerwidth, containerHeight,
                    aspectRatio);
        }
    }

    /**
     * Ignores aspectRatio and takes its size from Wkb, centred in the base container. If that size
     * is larger than the base container, the offsets come out negative.
     */
    private static int[] getFixAspectratioNewSize(int containerWidth,
                                                  int containerHeight, double aspectRatio) {
        int width = Wkb.getCanvasContainerWidth();
        int height = Wkb.getCanvasContainerHeight();
        int x = (containerWidth - width) / 2;
        int y = (containerHeight - height) / 2;
        return new int[]{width, height, x, y};
    }

    /**
     * Reassigned on each shown bar; click handlers dismiss whatever this field holds at click
     * time, not the popup they were created with.
     */
    private static PopupWindow objectEditBarWindow;

    public static void showObjectEditbar(FrameLayout view, final BaseAction action) {
        config = WkbCore.INSTANCE.getConfig();
        Context context = view.getContext();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = new LinearLayout(context);

        // With a non-null root, inflate attaches the layout to it and returns that root, so
        // contentView is the new LinearLayout.
        View contentView = inflater.inflate(R.layout.popup_object_editbar,
                layout);

        SeekBar objectEditBarSeekBar = (SeekBar) contentView
                .findViewById(R.id.object_editbar_axis_step);
        TextView edit = (TextView) contentView.findViewById(R.id.object_editbar_edit);
        TextView separator0 = (TextView) contentView.findViewById(R.id.object_editbar_separator_0);
        TextView image = (TextView) contentView.findViewById(R.id.object_editbar_image);
        TextView separator1 = (TextView) contentView.findViewById(R.id.object_editbar_separator_1);
        TextView image_sharpen = (TextView) contentView.findViewById(R.id.object_editbar_image_sharpen);
        TextView separator2 = (TextView) contentView.findViewById(R.id.object_editbar_separator_2);
        TextView image_block = (TextView) contentView.findViewById(R.id.object_editbar_image_block);
        TextView separator3 = (TextView) contentView.findViewById(R.id.object_editbar_separator_3);
        TextView delete = (TextView) contentView.findViewById(R.id.object_editbar_delete);
        TextView separator4 = (TextView) contentView.findViewById(R.id.object_editbar_separator_4);
        TextView copy = (TextView) contentView.findViewById(R.id.object_editbar_copy);
        TextView separator5 = (TextView) contentView.findViewById(R.id.object_editbar_separator_5);
        TextView copy2next = (TextView) contentView.findViewById(R.id.object_editbar_copy2next);
        TextView separator6 = (TextView) contentView.findViewById(R.id.object_editbar_separator_6);
        TextView savecrop = (TextView) contentView.findViewById(R.id.object_editbar_savecrop);


        // Each case turns on the buttons for one action type; all others keep the visibility the
        // layout gives them. For IMAGE, MULTI_SELECTION, TEXT, AXIS and PURE_AXIS, a type that
        // CanvasUtils reports as not editable returns early. In that case no popup is built and
        // the previous popup stays in objectEditBarWindow.
        switch (action.getActionType()) {
            case ActionType.IMAGE: {
                // 图片
                if (CanvasUtils.getInstance().getObjectEditable(ActionType.IMAGE)) {
                    image.setVisibility(View.VISIBLE);
                    separator1.setVisibility(View.VISIBLE);
                    image_sharpen.setVisibility(View.VISIBLE);
                    separator2.setVisibility(View.VISIBLE);
                    image_block.setVisibility(View.VISIBLE);
                    separator3.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.VISIBLE);
                    separator4.setVisibility(View.VISIBLE);
                    copy.setVisibility(View.VISIBLE);
                    separator5.setVisibility(View.VISIBLE);
                    copy2next.setVisibility(View.VISIBLE);
                    separator6.setVisibility(View.VISIBLE);
                    savecrop.setVisibility(View.VISIBLE);
                } else {
                    return;
                }
                break;
            }
            case ActionType.MULTI_SELECTION: {
                if (CanvasUtils.getInstance().getObjectEditable(ActionType.MULTI_SELECTION)) {
                    separator5.setVisibility(View.VISIBLE);
                    copy2next.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.VISIBLE);
                } else {
                    return;
                }
                break;

            }
            case ActionType.TEXT: {
                // 文本
                if (CanvasUtils.getInstance().getObjectEditable(ActionType.TEXT)) {
                    edit.setVisibility(View.VISIBLE);
                    separator0.setVisibility(View.VISIBLE);
                    separator4.setVisibility(View.VISIBLE);
                    copy.setVisibility(View.VISIBLE);
                    separator5.setVisibility(View.VISIBLE);
                    copy2next.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.VISIBLE);
                } else {
                    return;
                }
                break;
            }
            case ActionType.AXIS: {
                if (CanvasUtils.getInstance().getObjectEditable(ActionType.AXIS)) {
                    // Only the AXIS case shows the seek bar.
                    objectEditBarSeekBar.setVisibility(View.VISIBLE);
                    separator3.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.VISIBLE);
                    separator4.setVisibility(View.VISIBLE);
                    copy.setVisibility(View.VISIBLE);
                    separator5.setVisibility(View.VISIBLE);
                    copy2next.setVisibility(View.VISIBLE);
                } else {
                    return;
                }
                break;
            }
            // CROP is shown without any editable check.
            case ActionType.CROP: {
                copy.setVisibility(View.VISIBLE);
                separator5.setVisibility(View.VISIBLE);
                copy2next.setVisibility(View.VISIBLE);
                separator6.setVisibility(View.VISIBLE);
                savecrop.setVisibility(View.VISIBLE);
                break;
            }
            case ActionType.PURE_AXIS: {
                if (CanvasUtils.getInstance().getObjectEditable(ActionType.PURE_AXIS)) {
                    delete.setVisibility(View.VISIBLE);
                    separator4.setVisibility(View.VISIBLE);
                    copy.setVisibility(View.VISIBLE);
                    separator5.setVisibility(View.VISIBLE);
                    copy2next.setVisibility(View.VISIBLE);
                } else {
                    return;
                }
                break;
            }
            default:
                delete.setVisibility(View.VISIBLE);
                separator4.setVisibility(View.VISIBLE);
                copy.setVisibility(View.VISIBLE);
                separator5.setVisibility(View.VISIBLE);
                copy2next.setVisibility(View.VISIBLE);
                break;
        }
        // Each handler runs its CanvasUtils call first and then dismisses the popup.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CanvasUtils.getInstance().hideAction(action);
                objectEditBarWindow.dismiss();
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CanvasUtils.getInstance().editText(action);
                objectEditBarWindow.dismiss();
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The three image buttons share this call and differ only by the string tag on
                    // the clicked view. Any exception is swallowed and the popup is still
                    // dismissed.
                    CanvasUtils.getInstance().editImage(action, (String) v.getTag());
                } catch (Exception e) {
                }
                objectEditBarWindow.dismiss();
            }
        });

        image_sharpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CanvasUtils.getInstance().editImage(action, (String) v.getTag());
                } catch (Exception e) {
                }
                objectEditBarWindow.dismiss();
            }
        });
        image_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CanvasUtils.getInstance().editImage(action, (String) v.getTag());
                } catch (Exception e) {
                }
                objectEditBarWindow.dismiss();
            }
        });
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CanvasUtils.getInstance().copyAction(action);
                objectEditBarWindow.dismiss();
            }
        });
        copy2next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CanvasUtils.getInstance().copy2next(action);
                objectEditBarWindow.dismiss();
            }
        });
        savecrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An IOException from saving the crop is swallowed; the popup closes either
                    // way.
                    CanvasUtils.getInstance().saveCrop(action);
                } catch (IOException e) {
                }
                objectEditBarWindow.dismiss();
            }
        });
        // The saved position is keyed by the type of CanvasUtils's current action, not by the
        // action parameter, so the two must match for the right value to load.
        objectEditBarSeekBar.setProgress(config.getObjectSeek(CanvasUtils.getInstance()
                .getAction().getActionType()));
        objectEditBarSeekBar.setOnSeekBarChangeListener(objetEditBarListener);
        objectEditBarWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a non-null but fully transparent background can be closed by an
        // outside touch or back without drawing a backdrop of its own.
        objectEditBarWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        objectEditBarWindow.setBackgroundDrawable(dw);

        objectEditBarWindow.setAnimationStyle(R.style.popwindow_anim_style);

        int[] location = new int[2];

        view.getLocationOnScreen(location);
        // The view's screen position plus the action's rect left and top, truncated to int, puts
        // the bar's top-left at the object's corner. NO_GRAVITY makes x and y absolute screen
        // offsets.
        int x = location[0] + (int) action.getRectF().left;
        int y = location[1] + (int) action.getRectF().top;
        objectEditBarWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        objectEditBarWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Shared by every shown bar. Each progress change is sent live to CanvasUtils, while Config
     * stores the value only when the drag ends, keyed by the current action's type.
     */
    private static SeekBar.OnSeekBarChangeListener objetEditBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            config.setObjectSeek(CanvasUtils.getInstance().getAction().getActionType(),
                    seekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            CanvasUtils.getInstance().editorSeekBarChange(progress);
        }
    };

    /**
     * @Description 强制更改宽高
     */
    public static boolean resize(boolean isFixAspratioRatio, float x, float y) {
        // True when the ratio is free, or when it is fixed and x/y is below 1, that is taller than
        // wide. For example, fixed with 300x400 gives 0.75 and true, while 400x300 gives false.
        // Float division by a zero y gives infinity or NaN, not an exception, and returns false.
        return !isFixAspratioRatio
                || (isFixAspratioRatio && (x / y) < 1.0f);
    }

}
