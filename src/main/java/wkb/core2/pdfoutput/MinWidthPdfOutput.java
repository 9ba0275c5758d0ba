/*
 * Computes PDF page bounds that start from the canvas container width and grow to cover every
 * action on the page. The bounds are then trimmed evenly on both sides to the crop width and
 * height limits, and the page translation is moved by the trimmed amount. movePageAction then
 * shifts each action by the bounds' origin, scales it and, when pdfHeight is set, centres it
 * vertically.
 */
package wkb.core2.pdfoutput;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.List;

import wkb.core2.canvas.Page;
import wkb.core2.canvas.action.BaseAction;
import wkb.core2.export.Wkb;

public class MinWidthPdfOutput extends BasePdfOutput {
    public MinWidthPdfOutput(PdfOutputConfig pdfOutputConfig) {
        super(pdfOutputConfig);
    }
    @Override
    protected void movePageAction(int w, List<BaseAction> actionList, RectF rectF, float scale) {
        if (actionList == null) return;
        for (int i = 0; i < actionList.size(); i++) {
            BaseAction action = actionList.get(i);
            Matrix matrix = new Matrix();
            // When the bounds start at the origin and the scale is 1, no matrix is applied and the
            // actions stay where they are.
            if(rectF.left!=0||rectF.top!=0||scale!=1) {
                matrix.postTranslate(-rectF.left,-rectF.top);
                matrix.postScale(scale,scale);
                if (pdfOutputConfig.pdfHeight>0){
                    // This is integer division: pdfHeight 1201 and w 1000 give 201 / 2 = 100, a
                    // 100-unit shift down.
                    matrix.postTranslate(0,(pdfOutputConfig.pdfHeight-w)/2);
                }
                action.pageDrag(matrix,true);
            }
        }
    }

    @Override
    protected RectF getPageEdge(Page page, boolean hasBitmap, int w, int h) {
        int canvasWidth = Wkb.getCanvasContainerWidth();
        int canvasHeight = Wkb.getCanvasContainerHeight();
        Matrix matrix = page.getMatrix();
        float[] values = new float[9];
        matrix.getValues(values);
        float mScaleX = values[0];
        float mScaleY = values[4];
        float translateX = page.getTranslateX();
        float translateY = page.getTranslateY();
        RectF rectF = new RectF();
        if (hasBitmap) {
            rectF.left = 0f;
            rectF.top = 0f;
            rectF.right = canvasWidth * 1f;
            // The bitmap height is scaled to canvas width: h 1000, w 1200 and canvasWidth 800 give
            // about 667.
            rectF.bottom = h * 1f * canvasWidth / w;

            // The bitmap rect is passed through the page matrix, so the bounds follow the page's
            // zoom and pan.
            matrix.mapRect(rectF);
        } else {
            rectF.left = 0f;
            rectF.top = 0f;
            rectF.right = canvasWidth * 1f;
            rectF.bottom = canvasHeight * 1f;
        }
        List<BaseAction> actionList = page.getActionList();
        // The rect is widened to the union of all action rects; an empty list leaves the canvas or
        // bitmap rect unchanged.
        for (int i = 0; i < actionList.size(); i++) {
            RectF actionRectF = actionList.get(i).getRectF();
            rectF.left = Math.min(rectF.left, actionRectF.left);
            rectF.top = Math.min(rectF.top, actionRectF.top);
            rectF.right = Math.max(rectF.right, actionRectF.right);
            rectF.bottom = Math.max(rectF.bottom, actionRectF.bottom);
        }
        float actionWidth = rectF.right - rectF.left;
        float actionHeight = rectF.bottom - rectF.top;
        if (actionWidth > pdfOutputConfig.maxCanvasCropWidth) {
            // The excess is split evenly: width 1000 with a limit of 800 gives padding 100, which
            // moves left in and right out by 100 each and adds 100 to translateX.
            float padding = (actionWidth - pdfOutputConfig.maxCanvasCropWidth) / 2;
            rectF.left += padding;
            rectF.right -= padding;

            page.setTranslateX(translateX + padding);
        }
        int maxCanvasCropHeight = pdfOutputConfig.maxCanvasCropHeight;
        int pdfHeight = pdfOutputConfig.pdfHeight;
        int cropHeight= maxCanvasCropHeight;
        // A positive pdfHeight replaces maxCanvasCropHeight as the vertical limit.
        if (pdfOutputConfig.pdfHeight>0)cropHeight=pdfHeight;
        if (actionHeight > cropHeight) {
            float padding = (actionHeight - cropHeight) / 2;
            rectF.top += padding;
            rectF.bottom -= padding;

            page.setTranslateY(translateY + padding);
        }
        return rectF;
    }
}
