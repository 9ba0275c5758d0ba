/*
 * Draws a floating map legend into an off-screen bitmap, picked by the texture name given to
 * show(...), then scales the view in from its bottom-right corner. show(...) creates the shared
 * Paint, Path and a view-sized bitmap on first use, skips a repeat of the same name, clears the
 * bitmap and dispatches to one drawing method. Each drawing method paints onto cacheCanvas and
 * calls invalidate(), and onDraw only copies the bitmap to the screen. Every size derives from the
 * larger of the view's width and height. The paint and path are shared by all drawing methods, so
 * style, color, stroke width and path effect set by one call persist into the next unless reset.
 */
package net.calritix.widgets.planet;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 悬浮图例说明
 */
public class LegendView extends View {
    /**
     * Name of the texture last drawn. It starts as ";" so the first real name always differs from
     * it and gets drawn.
     */
    private String tag;
    /**
     * Larger of the view's width and height, recomputed on each accepted show(...) call; every
     * legend divides it to size its boxes.
     */
    private float baseWidth;
    /**
     * Shared by all legend methods and by onDraw; it stays null until the first show(...) call
     * creates it.
     */
    private Paint paint;
    private Path path;
    /**
     * Sized to the view at the first show(...) call and never recreated afterwards, so a later
     * size change keeps the first size.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;

    // 背景色 半透明白
    private static final String BGCOLOR = "#20FFFFFF";

    public LegendView(Context context) {
        this(context, null);
    }

    public LegendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tag = ";";
    }

    /**
     * Must run after layout: Bitmap.createBitmap throws IllegalArgumentException when width or
     * height is 0. The stroke width of 3 is overwritten by every legend method that strokes lines.
     */
    private void createCache() {
        paint = new Paint();
        paint.setStrokeWidth(3f);
        paint.setStrokeCap(Paint.Cap.ROUND); // 圆角画笔 比如线的端点是圆角
        paint.setAntiAlias(true); // 抗锯齿
        paint.setDither(true); // 抗抖动 防抖
        path = new Path();
        cacheBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
    }

    private void resetCache() {
        if (cacheBitmap != null) {
            // Clearing to transparent keeps the new legend from being drawn over the previous one,
            // since all legends share one bitmap.
            cacheBitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    /**
     * Accepts one texture name per call. A name equal to the current one returns at once, with no
     * redraw and no animation. An unknown name still clears the bitmap and plays the animation
     * over an empty view. A null name passes the equality check, but the switch on it throws
     * NullPointerException.
     */
    public void show(String detailTexture) {
        // The cache is created before the duplicate check, so even the first call with ";" builds
        // it.
        if (cacheCanvas == null) {
            createCache();
        }
        if (tag.equals(detailTexture)) { // 避免重复调用
            return;
        }
        tag = detailTexture;
        resetCache();
        // 取宽高的最大值 作为基础长度
        baseWidth = this.getWidth();
        if (this.getHeight() > baseWidth) {
            baseWidth = this.getHeight();
        }
        switch (detailTexture) {
            case "sealevelisobar1.png":
                showSealevelisobarLegend(1);
                break;
            case "sealevelisobar7.png":
                showSealevelisobarLegend(7);
                break;
            case "temperature.png":
                showTemperatureLegend();
                break;
            case "precipitation.png":
                showPrecipitationLegend();
                break;
            case "climate.png":
                showClimateLegend();
                break;
            case "naturalbelt.png":
                showNaturalbeltLegend();
                break;
            case "population.png":
                showPopulationLegend();
                break;
            case "oceancurrent.png":
                showOceanLegend();
                break;
            case "plate.png":
                showPlateLegend();
                break;
            // The tag and the cleared bitmap stay in effect, so the view shows nothing until
            // another known name arrives.
            default:
                break;
        }
        // Replays on every accepted name change, because duplicates already returned above.
        showAnimator(); // 缩放动画
    }

    /**
     * 缩放动画 从右下角开始缩放
     */
    private void showAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator fx = ObjectAnimator.ofFloat(this, "scaleX", 0f, 1f);
        ObjectAnimator fy = ObjectAnimator.ofFloat(this, "scaleY", 0f, 1f);
        // The pivot sits at the bottom-right corner, where every legend is anchored, so the box
        // grows out of its own corner.
        setPivotX(getWidth());
        setPivotY(getHeight());
        animatorSet.setDuration(200);
        // play(fx).with(fy) runs both scales together, keeping the aspect ratio during the 200 ms.
        animatorSet.play(fx).with(fy);
        animatorSet.start();
    }

    /**
     * Box is baseWidth/5 wide and half as tall. For baseWidth 1000: itemWidth 200, itemHeight 100,
     * padding 16.67, offset2 5.56, startX = width - 205.56, startY = height - 105.56, leaving a
     * 5.56 margin at the right and bottom edges.
     */
    private void showPlateLegend() {
        float itemWidth = baseWidth / 5f; // 色块长度 1/5画布宽度
        float itemHeight = itemWidth / 2f; // 色块高度 长度的一半
        float padding = itemHeight / 6f; // 间距padding
        float offset2 = padding / 3f;
        float startX = this.getWidth() - itemWidth - offset2;
        float startY = this.getHeight() - itemHeight - offset2;
        path.reset();
        // Fills the translucent background first, so the lines and text below land on top of it.
        path.addRect(startX, startY, startX + itemWidth, startY + itemHeight, Path.Direction.CW);
        paint.setColor(Color.parseColor(BGCOLOR));
        paint.setStyle(Paint.Style.FILL);
        cacheCanvas.drawPath(path, paint);
        path.reset();
        // First row is a solid red line of length itemWidth/2.4 (83.3 for itemWidth 200), at
        // padding below the top.
        path.moveTo(startX + padding, startY + padding);
        path.lineTo(startX + padding + itemWidth / 2.4f, startY + padding);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(itemHeight / 10);
        paint.setColor(Color.argb(255, 166, 0,0));
        paint.setStrokeWidth(4);
        cacheCanvas.drawPath(path, paint);
        // 刻度
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1f);
        // Text starts itemHeight after the line's start (100 against the line end at 83.3),
        // leaving a gap. Shifting the baseline down by itemHeight/26 roughly centres the text on
        // the line.
        cacheCanvas.drawText("板块边界", startX + padding + itemHeight, startY + padding + (itemHeight / 26f), paint);
        path.reset();
        // Second row sits at mid-height of the box.
        path.moveTo(startX + padding, startY + itemHeight / 2f);
        path.lineTo(startX + padding + itemWidth / 2.4f, startY + itemHeight / 2f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(255,166, 0, 0));
        paint.setStrokeWidth(4);
        // 16 px on, 16 px off, with a phase of 1, so the middle line reads as a dashed boundary.
        DashPathEffect effects = new DashPathEffect(new float[]{16, 16, 16, 16},1);
        paint.setPathEffect(effects);
        cacheCanvas.drawPath(path, paint);
        // 刻度
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1f);
        // Clearing the effect matters because the paint is shared: otherwise the arrow row and
        // every later legend would also be dashed.
        paint.setPathEffect(null);
        cacheCanvas.drawText("未定板块边界", startX + padding + itemHeight, startY + (itemHeight) / 2f + (itemHeight / 26f), paint);

        path.reset();
        // Third row is an arrow at padding above the bottom. The shaft runs to the tip at
        // startX+padding+itemWidth/2.4, and two barbs run back to x = startX+itemWidth/2.4,
        // padding to the left, at offset2 above and below.
        path.moveTo(startX + padding, startY + itemHeight - padding);
        path.lineTo(startX + padding + itemWidth / 2.4f, startY + itemHeight - padding);
        path.moveTo(startX + padding + itemWidth / 2.4f, startY + itemHeight - padding);
        path.lineTo(startX + itemWidth / 2.4f, startY + itemHeight - padding - offset2);
        path.moveTo(startX + padding + itemWidth / 2.4f, startY + itemHeight - padding);
        path.lineTo(startX + itemWidth / 2.4f, startY + itemHeight - padding + offset2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(255, 166, 0, 0));
        paint.setStrokeWidth(4);
        cacheCanvas.drawPath(path, paint);
        // 刻度
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1f);
        cacheCanvas.drawText("板块运动方向", startX + padding + itemHeight, startY + itemHeight - padding + (itemHeight / 26f), paint);

        invalidate();
    }

    /**
     * Box is baseWidth/8 wide. For baseWidth 1080: itemWidth 135, itemHeight 75, padding 9.375,
     * offset2 4.69, with a 4.69 margin at the right and bottom edges.
     */
    private void showOceanLegend() {
        float itemWidth = baseWidth / 8f; // 色块长度 1/8画布宽度
        float itemHeight = itemWidth / 1.8f; // 色块高度 长度的1/1.8
        float padding = itemHeight / 8f; // 间距padding
        float offset2 = padding / 2f;
        float startX = this.getWidth() - itemWidth - offset2;
        float startY = this.getHeight() - itemHeight - offset2;
        path.reset();
        path.addRect(startX, startY, startX + itemWidth, startY + itemHeight, Path.Direction.CW);
        paint.setColor(Color.parseColor(BGCOLOR));
        paint.setStyle(Paint.Style.FILL);
        cacheCanvas.drawPath(path, paint);
        path.reset();
        // Red arrow sits 2*padding below the top, built like the plate arrow: shaft, then two
        // barbs reaching back by padding.
        path.moveTo(startX + padding, startY + padding * 2);
        path.lineTo(startX + padding + itemWidth / 2.4f, startY + padding * 2);
        path.moveTo(startX + padding + itemWidth / 2.4f, startY + padding * 2);
        path.lineTo(startX + itemWidth / 2.4f, startY + padding * 2 - offset2);
        path.moveTo(startX + padding + itemWidth / 2.4f, startY + padding * 2);
        path.lineTo(startX + itemWidth / 2.4f, startY + padding * 2 + offset2);
        paint.setStyle(Paint.Style.STROKE);
        // Text size equals padding, so labels scale with the box.
        paint.setTextSize(padding);
        paint.setColor(Color.argb(255, 237, 21, 22));
        paint.setStrokeWidth(4);
        cacheCanvas.drawPath(path, paint);
        // 刻度
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1f);
        // Labels start itemWidth/2 from the left padding, just past the arrow tip at
        // itemWidth/2.4.
        cacheCanvas.drawText("暖流", startX + padding + itemWidth / 2f, startY + padding * 2 + (itemHeight / 26f), paint);

        path.reset();
        // Green arrow mirrors the red one at 2*padding above the bottom.
        path.moveTo(startX + padding, startY + itemHeight - padding * 2);
        path.lineTo(startX + padding + itemWidth / 2.4f, startY + itemHeight - padding * 2);
        path.moveTo(startX + padding + itemWidth / 2.4f, startY + itemHeight - padding * 2);
        path.lineTo(startX + itemWidth / 2.4f, startY + itemHeight - padding * 2 - offset2);
        path.moveTo(startX + padding + itemWidth / 2.4f, startY + itemHeight - padding * 2);
        path.lineTo(startX + itemWidth / 2.4f, startY + itemHeight - padding * 2 + offset2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(255, 0, 166, 74));
        paint.setStrokeWidth(4);
        cacheCanvas.drawPath(path, paint);
        // 刻度
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1f);
        cacheCanvas.drawText("寒流", startX + padding + itemWidth / 2f, startY + itemHeight - padding * 2 + (itemHeight / 26f), paint);
        invalidate();
    }

    private void showTemperatureLegend() {
        // Five labels for six colors: each label marks a boundary between two swatches.
        String[] texts = {"-20", "-10", "0", "10", "20"};
        int[] colors = {Color.argb(255, 72, 187, 199), Color.argb(255,  122, 211, 91),
                Color.argb(255, 182, 222, 133),  Color.argb(255, 255, 242, 132),
                Color.argb(255, 242, 204, 150), Color.argb(255, 239, 158, 193)};
        float itemWidth = baseWidth / 18f;
        float itemHeight = (itemWidth / 2.6f);
        // 22 px fixed margins on each side plus 1.6 swatch widths, leaving room for the labels.
        float w = itemWidth * 1.6f + 44; // 色块总宽度
        // For baseWidth 1080: itemWidth 60, itemHeight 23.08, w 140, h = 44 + 7*23.08 = 205.5, so
        // the box sits 10 px from the right and bottom edges.
        float h = 22 * 2 + itemHeight * 6 + itemHeight; // 色块总高度 6颜色 + 标题高1个item高度
        float startX = this.getWidth() - w - 10;
        float startY = this.getHeight() - h - 10;
        float textHeight = itemHeight / 2.4f;
        paint.setTextSize(textHeight);
        // 直方图背景
        path.reset();
        path.addRect(startX, startY, startX + w, startY + h, Path.Direction.CW);
        paint.setColor(Color.parseColor(BGCOLOR));
        paint.setStyle(Paint.Style.FILL);
        cacheCanvas.drawPath(path, paint);
        // 标题
        paint.setColor(Color.WHITE);
        // Title goes in the first item row, which the swatch loop skips by starting at row i+1.
        cacheCanvas.drawText("气温(℃)", startX + w / 2f - textHeight * 2.4f, startY + 22 + itemHeight / 2f, paint);
        // 色块
        for (int i = 0; i < 6; i++) {
            float itemStartX = startX + 22;
            float itemStartY = (startY + 22) + (i + 1f) * itemHeight;
            float itemEndX = itemStartX + itemWidth;
            float itemEndY = itemStartY + itemHeight;
            path.reset();
            path.addRect(itemStartX, itemStartY, itemEndX, itemEndY, Path.Direction.CW);
            paint.setColor(colors[i]);
            cacheCanvas.drawPath(path, paint);
            // 刻度尺
            paint.setColor(Color.WHITE);
            // Each label is drawn at the bottom edge of swatch i, the boundary with swatch i+1, so
            // the last swatch gets none.
            if (i < 5) {
                cacheCanvas.drawText(texts[i], itemEndX + 10, itemEndY + textHeight / 2.2f, paint);
            }
        }
        invalidate();
    }

    /**
     * 气候图例说明
     */
    private void showClimateLegend() {
        // Labels and colors are indexed together by the loop, so both arrays need at least 11
        // entries.
        String[] texts = {"热带雨林气候","热带季风气候","亚热带季风气候","温带海洋性气候","温带大陆性气候",
                "高山气候","热带草原气候","热带沙漠气候","地中海气候","温带季风气候","极地气候"};
        int[] colors = {
                Color.argb(255,  0, 166, 76),
                Color.argb(255,  195,222,135),
                Color.argb(255,  184,203,162),
                Color.argb(255,  141,211,198),

                Color.argb(255,  214,198,227),
                Color.argb(255,  237,244,192),
                Color.argb(255,  253,211,165),
                Color.argb(255,  248,188,205),

                Color.argb(255,  189,217,28),
                Color.argb(255,  249,152,27),
                Color.argb(255,  174,139,194)
        };
        float itemWidth = baseWidth / 24f;
        float itemHeight = (itemWidth / 2.6f);
        float w = itemWidth * 2.5f + 44; // 色块总宽度
        // Eleven swatches plus ten 6 px gaps between them plus 22 px top and bottom margins; there
        // is no title row.
        float h = 22 * 2 + itemHeight * 11 + 6 * 10; // 色块总高度
        float startX = this.getWidth() - w - 10;
        float startY = this.getHeight() - h - 10;
        float textHeight = itemHeight / 2f;
        paint.setTextSize(textHeight);
        // 直方图背景
        path.reset();
        path.addRect(startX, startY, startX + w, startY + h, Path.Direction.CW);
        paint.setColor(Color.parseColor(BGCOLOR));
        paint.setStyle(Paint.Style.FILL);
        cacheCanvas.drawPath(path, paint);
        // 色块
        for (int i = 0; i < 11; i++) {
            float itemStartX = startX + 22;
            // Rows step by itemHeight plus a 6 px gap, starting right at the top margin.
            float itemStartY = (startY + 22) + i * (6 + itemHeight);
            float itemEndX = itemStartX + itemWidth;
            float itemEndY = itemStartY + itemHeight;
            path.reset();
            path.addRect(itemStartX, itemStartY, itemEndX, itemEndY, Path.Direction.CW);
            paint.setColor(colors[i]);
            cacheCanvas.drawPath(path, paint);
            // 刻度尺
            paint.setColor(Color.WHITE);
            // Baseline 0.4 item heights above the swatch bottom puts each label beside its own
            // swatch, not on a boundary.
            cacheCanvas.drawText(texts[i], itemEndX + 10, itemEndY - itemHeight * 0.4f, paint);
        }
        invalidate();
    }

    private void showPrecipitationLegend() {
        // Four labels for five colors, each at a boundary, as in the temperature legend.
        String[] texts = {"200", "500", "1000", "2000"};
        int[] colors = {Color.argb(255, 240, 193,171), Color.argb(255, 237, 236, 167),
                Color.argb(255, 168, 213, 236), Color.argb(255, 108,186,222), Color.argb(255, 48, 152, 201)};
        float itemWidth = baseWidth / 18f;
        float itemHeight = (itemWidth / 2.6f);
        float w = itemWidth * 2f + 44; // 色块总宽度
        // Seven extra item heights are reserved for the title and the two notes below the
        // swatches.
        float h = 22 * 2 + itemHeight * 5 + itemHeight * 7; // 总高度 5颜色 + 标题和标注
        float startX = this.getWidth() - w - 10;
        float startY = this.getHeight() - h - 10;
        float textHeight = itemHeight / 2.4f;
        paint.setTextSize(textHeight);
        // 背景
        path.reset();
        path.addRect(startX, startY, startX + w, startY + h, Path.Direction.CW);
        paint.setColor(Color.parseColor(BGCOLOR));
        paint.setStyle(Paint.Style.FILL);
        cacheCanvas.drawPath(path, paint);
        // 标题
        paint.setColor(Color.WHITE);
        cacheCanvas.drawText("年降水量(毫米)", startX + w / 2f - textHeight * 3.5f, startY + 22 + itemHeight / 2f, paint);
        // 色块
        float itemEndY = 0;
        for (int i = 0; i < 5; i++) {
            float itemStartX = startX + 22;
            float itemStartY = (startY + 22) + (i + 1f) * itemHeight;
            float itemEndX = itemStartX + itemWidth;
            itemEndY = itemStartY + itemHeight;
            path.reset();
            path.addRect(itemStartX, itemStartY, itemEndX, itemEndY, Path.Direction.CW);
            paint.setColor(colors[i]);
            cacheCanvas.drawPath(path, paint);
            // 刻度尺
            paint.setColor(Color.WHITE);
            if (i < 4) {
                cacheCanvas.drawText(texts[i], itemEndX + 10, itemEndY + textHeight / 2.2f, paint);
            }
        }
        // 标注
        float labelY = itemEndY + 32;
        path.reset();
        // Circle centre is 11 px inside the left margin, with radius about 9.17. The first text
        // line starts 32 px further right to clear it, and continuation lines return to the
        // margin.
        path.addCircle(startX + 22 + 11f, labelY+ 22, 9.166666f, Path.Direction.CCW);
        paint.setColor(Color.GREEN);
        cacheCanvas.drawPath(path, paint);
        paint.setColor(Color.WHITE);
        cacheCanvas.drawText("世界\"雨极\", 1861年年降",
                startX + 22 + 22 + 10, labelY + 22 + textHeight / 2, paint);
        cacheCanvas.drawText("水量达20447毫米", startX + 22, labelY + (22 + textHeight / 2) * 2, paint);
        // Moves down three line steps of 22 + textHeight/2: two for the first note's lines and one
        // as spacing before the second circle.
        labelY = labelY + (22 + textHeight / 2) * 3;
        path.reset();
        path.addCircle(startX + 22 + 11f, labelY + 22, 9.166666f, Path.Direction.CCW);
        paint.setColor(Color.RED);
        cacheCanvas.drawPath(path, paint);
        paint.setColor(Color.WHITE);
        cacheCanvas.drawText("世界\"干极\", 年均降水量",
                startX + 22 + 22 + 10, labelY + 22 + textHeight / 2, paint);
        cacheCanvas.drawText("小于0.1毫米, 1845-1936年",
                startX + 22, labelY + (22 + textHeight / 2) * 2, paint);
        cacheCanvas.drawText("的91年间未下雨", startX + 22, labelY + (22 + textHeight / 2) * 3, paint);
        invalidate();
    }

    /**
     * Same layout as the climate legend, but four swatch widths wide to fit the longest zone name.
     */
    private void showNaturalbeltLegend() {
        // 自然带显示
        // 冰原带 亚寒带针叶林带 温带草原带 热带草原带 亚热带常绿阔叶林带 高山植物区 苔原带
        // 温带混交林带和温带落叶阔叶林带 荒漠带 亚热带常绿硬叶林带 热带雨林
        String[] texts = {"冰原带", "亚寒带针叶林带", "温带草原带", "热带草原带", "亚热带常绿阔叶林带",
                "高山植物区", "苔原带", "温带混交林带和温带落叶阔叶林带", "荒漠带",
                "亚热带常绿硬叶林带","热带雨林"};
        int[] colors = {
                Color.argb(255, 255, 255, 255), Color.argb(255, 209, 211, 234), Color.argb(255, 254, 200, 0),
                Color.argb(255, 180, 202, 45), Color.argb(255, 84, 179, 143),
                Color.argb(255, 198, 106, 174), Color.argb(255, 142, 181, 224),
                Color.argb(255, 238, 146, 219), Color.argb(255, 254, 246, 61),
                Color.argb(255, 143, 215, 225), Color.argb(255, 0, 140, 65)
        };
        float itemWidth = baseWidth / 24f;
        float itemHeight = (itemWidth / 2.6f);
        float w = itemWidth * 4f + 44; // 色块总宽度
        float h = 22 * 2 + itemHeight * 11 + 6 * 10; // 色块总高度 11颜色 + 10个间隔
        float startX = this.getWidth() - w - 10;
        float startY = this.getHeight() - h - 10;
        float textHeight = itemHeight / 2f;
        paint.setTextSize(textHeight);
        // 直方图背景
        path.reset();
        path.addRect(startX, startY, startX + w, startY + h, Path.Direction.CW);
        paint.setColor(Color.parseColor(BGCOLOR));
        paint.setStyle(Paint.Style.FILL);
        cacheCanvas.drawPath(path, paint);
        // 色块
        for (int i = 0; i < 11; i++) {
            float itemStartX = startX + 22;
            float itemStartY = (startY + 22) + i * (6 + itemHeight);
            float itemEndX = itemStartX + itemWidth;
            float itemEndY = itemStartY + itemHeight;
            path.reset();
            path.addRect(itemStartX, itemStartY, itemEndX, itemEndY, Path.Direction.CW);
            paint.setColor(colors[i]);
            cacheCanvas.drawPath(path, paint);
            // 刻度尺
            paint.setColor(Color.WHITE);
            cacheCanvas.drawText(texts[i], itemEndX + 10, itemEndY - itemHeight * 0.4f, paint);
            // The first swatch is white, the same as the text color, so dark-grey slashes mark it.
            // Their offsets are fixed pixels that do not scale with itemWidth.
            if (i == 0) {
                // 冰原带斜线
                paint.setColor(Color.DKGRAY);
                cacheCanvas.drawText("/", itemStartX + 50, itemStartY + 10, paint);
                cacheCanvas.drawText("/", itemStartX + 10, itemStartY + 10, paint);
                cacheCanvas.drawText("/", itemStartX + 30, itemStartY + 10, paint);
                cacheCanvas.drawText("/", itemStartX + 30, itemStartY + 24, paint);
                cacheCanvas.drawText("/", itemStartX + 50, itemStartY + 30, paint);
            }
        }
        invalidate();
    }

    /**
     * 1 selects the first label set; any other value, including the 7 passed by show(...), selects
     * texts2.
     */
    private void showSealevelisobarLegend(int seaLevelisobar) {
        String[] texts = {"1036", "1024", "1020", "1016", "1008", "1006", "1000"};
        String[] texts2 = {"1026", "1024", "1020", "1012","1008", "1000", "996"};
        texts = seaLevelisobar == 1 ? texts : texts2;
        int[] colors = {Color.argb(255, 245,152,178),Color.argb(255, 251,200,153),
                Color.argb(255, 252,235,204),Color.argb(255, 230,243,233),
                Color.argb(255, 197,235,252),Color.argb(255, 223,214,235),
                Color.argb(255, 197,187,220),Color.argb(255, 142,196,238),
        };
        float itemWidth = baseWidth / 18f; // 颜色 边界
        float itemHeight = (itemWidth / 2.6f);
        float w = itemWidth * 2f + 44; // 色块总宽度
        // Eight swatches plus one title row, plus 22 px margins top and bottom.
        float h = 22 * 2 + itemHeight * 8 + itemHeight; // 色块总高度 8颜色 + 标题高1个item高度
        float startX = this.getWidth() - w - 10;
        float startY = this.getHeight() - h - 10;
        float textHeight = itemHeight / 2.4f;
        paint.setTextSize(textHeight);
        // 直方图背景
        path.reset();
        path.addRect(startX, startY, startX + w, startY + h, Path.Direction.CW);
        paint.setColor(Color.parseColor(BGCOLOR));
        paint.setStyle(Paint.Style.FILL);
        cacheCanvas.drawPath(path, paint);
        // 标题
        paint.setColor(Color.WHITE);
        cacheCanvas.drawText("海平面气压/hPa", startX + w / 2f - textHeight * 4, startY + 22 + itemHeight / 2f, paint);
        // 色块
        for (int i = 0; i < 8; i++) {
            float itemStartX = startX + 22;
            float itemStartY = (startY + 22) + (i + 1f) * itemHeight;
            float itemEndX = itemStartX + itemWidth;
            float itemEndY = itemStartY + itemHeight;
            path.reset();
            path.addRect(itemStartX, itemStartY, itemEndX, itemEndY, Path.Direction.CW);
            paint.setColor(colors[i]);
            cacheCanvas.drawPath(path, paint);
            // 刻度尺
            paint.setColor(Color.WHITE);
            // Eight colors but seven labels, so this guard stops the loop from reading past the
            // array and leaves the last swatch unlabeled.
            if (i < texts.length) {
                cacheCanvas.drawText(texts[i], itemEndX + 10, itemEndY + textHeight / 2.2f, paint);
            }
        }
        invalidate();
    }

    /**
     * Title row first, then six labeled rows. Each label sits beside its swatch, as in the climate
     * legend.
     */
    private void showPopulationLegend() {
        String[] texts = {">200", "100-200", "10-100", "1-10", "<1", "无人定居区"};
        int[] colors = {Color.argb(255,247,124,50), Color.argb(255,236,142,177),
                Color.argb(255,246,194,105),Color.argb(255,250,199,175),
                Color.argb(255,252,236,166),Color.argb(255,255, 255, 255)};
        float itemWidth = baseWidth / 24f;
        float itemHeight = (itemWidth / 2.6f);
        float w = itemWidth * 2.5f + 44; // 色块总宽度
        // Seven item heights (title plus six swatches) plus five 6 px gaps plus the margins.
        float h = 22 * 2 + itemHeight * 7 + 6 * 5; // 色块总高度
        float startX = this.getWidth() - w - 10;
        float startY = this.getHeight() - h - 10;
        float textHeight = itemHeight / 2f;
        paint.setTextSize(textHeight);
        // 直方图背景
        path.reset();
        path.addRect(startX, startY, startX + w, startY + h, Path.Direction.CW);
        paint.setColor(Color.parseColor(BGCOLOR));
        paint.setStyle(Paint.Style.FILL);
        cacheCanvas.drawPath(path, paint);
        // 标题
        paint.setColor(Color.WHITE);
        // Title baseline is one textHeight below the top margin. The swatches begin one itemHeight
        // lower at row 0, which is why itemHeight is added to their start.
        cacheCanvas.drawText("人口密度(人/千米²)", startX + w / 2f - textHeight * 4, startY + 22 + textHeight, paint);
        // 色块
        for (int i = 0; i < 6; i++) {
            float itemStartX = startX + 22;
            float itemStartY = (startY + 22 + itemHeight) + i * (6 + itemHeight);
            float itemEndX = itemStartX + itemWidth;
            float itemEndY = itemStartY + itemHeight;
            path.reset();
            path.addRect(itemStartX, itemStartY, itemEndX, itemEndY, Path.Direction.CW);
            paint.setColor(colors[i]);
            cacheCanvas.drawPath(path, paint);
            // 刻度尺
            paint.setColor(Color.WHITE);
            cacheCanvas.drawText(texts[i], itemEndX + 10, itemEndY - itemHeight * 0.4f, paint);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn before the first show(...) call. The bitmap is drawn with the shared
        // paint, whose alpha applies to it; each legend method ends by setting opaque white.
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, paint);
        }
    }
}
