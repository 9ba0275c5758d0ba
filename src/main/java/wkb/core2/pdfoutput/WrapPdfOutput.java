/*
 * Computes PDF page bounds that fit tightly around the content. The bounds start from the page
 * bitmap rect mapped through the page matrix when there is a bitmap, or else from the first
 * action's rect, and then take in every action. They are then trimmed evenly to the crop limits,
 * and the page translation is moved by the trimmed amount. movePageAction shifts each action by
 * the bounds' origin and scales it, with no vertical centring.
 */
package wkb.core2.pdfoutput;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.List;

import wkb.core2.canvas.Page;
import wkb.core2.canvas.action.BaseAction;

public class WrapPdfOutput extends BasePdfOutput {


    public WrapPdfOutput(PdfOutputConfig pdfOutputConfig) {
        super(pdfOutputConfig);
    }


    @Override
    protected void movePageAction(int w, List<BaseAction> actionList, RectF rectF, float scale) {
        if (actionList == null) return;
        for (int i = 0; i < actionList.size(); i++) {
            BaseAction action = actionList.get(i);
            Matrix matrix = new Matrix();
            // An origin of zero with scale 1 means no move is needed, so no action is dragged.
            if(rectF.left!=0||rectF.top!=0||scale!=1) {
                matrix.postTranslate(-rectF.left,-rectF.top);
                matrix.postScale(scale,scale);
                action.pageDrag(matrix);
            }
        }
    }

    @Override
    protected RectF getPageEdge(Page page, boolean hasBitmap, int mPdfWidth, int mPdfHeight) {
        //调整大小及位置
        float translateX = page.getTranslateX();
        float translateY = page.getTranslateY();

        RectF rectF = new RectF();
        if (hasBitmap) {
            Matrix matrix = page.getMatrix();
            rectF.left = 0f;
            rectF.top = 0f;
            rectF.right = mPdfWidth;
            rectF.bottom = mPdfHeight;

            matrix.mapRect(rectF);
        }
        List<BaseAction> actionList = page.getActionList();
        for (int i = 0; i < actionList.size(); i++) {
            BaseAction action = actionList.get(i);
            RectF actionRectF = action.getRectF();
            // Without a bitmap the rect starts at all zeros, so the first action seeds the bounds;
            // otherwise a single action at (100,200)-(300,400) would wrongly grow to include
            // (0,0).
            rectF.left = !hasBitmap && i == 0 ? actionRectF.left : Math.min(rectF.left, actionRectF.left);
            rectF.top = !hasBitmap && i == 0 ? actionRectF.top : Math.min(rectF.top, actionRectF.top);
            rectF.right = !hasBitmap && i == 0 ? actionRectF.right : Math.max(rectF.right, actionRectF.right);
            rectF.bottom = !hasBitmap && i == 0 ? actionRectF.bottom : Math.max(rectF.bottom, actionRectF.bottom);
        }
        float actionWidth = rectF.right - rectF.left;
        float actionHeight = rectF.bottom - rectF.top;
        if(actionWidth>pdfOutputConfig.maxCanvasCropWidth){
            // Width 1200 against a limit of 800 gives padding 200, which trims both sides by 200
            // and adds 200 to translateX.
            float padding = (actionWidth - pdfOutputConfig.maxCanvasCropWidth) / 2;
            rectF.left += padding;
            rectF.right -= padding;

            page.setTranslateX(translateX + padding);
        }
        int maxCanvasCropHeight = pdfOutputConfig.maxCanvasCropHeight;
        int pdfHeight = pdfOutputConfig.pdfHeight;
        int cropHeight= maxCanvasCropHeight;
        // A positive pdfHeight replaces maxCanvasCropHeight as the vertical limit, as in the width
        // check.
        if (pdfOutputConfig.pdfHeight>0)cropHeight=pdfHeight;
        if (actionHeight > cropHeight) {
            float padding = (actionHeight - cropHeight) / 2;
            rectF.top += padding;
            rectF.bottom -= padding;

            page.setTranslateY(translateY + padding);
        }
        // no edge when there is neither a bitmap nor any action
        return hasBitmap || !actionList.isEmpty() ? rectF : null;
    }




}
