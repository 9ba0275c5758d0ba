/*
 * Fronts one of three document views (a rendered PDF image, an animated slide web view or an
 * online slide view) and forwards each call to the one matching pdfType. The latest init overload
 * picks the type; each view is created on the first init of its kind and reused afterwards. Step,
 * paging and bitmap calls do nothing or return null when the current type doesn't handle them.
 * reset returns the type to IMAGEPDF and drops the online view, so the next online init builds a
 * fresh one.
 */
package wkb.core2.canvas;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.tencent.smtt.sdk.WebView;

import java.io.File;

import wkb.core2.export.ReadyStateChangeListener;
import wkb.core2.export.Type;
import wkb.core2.listener.OnJsCompleteListener;
import wkb.core2.view.MovableFrameLayout;
import wkb.core2.view.OnlinePPTView;

public class Pdf {
    /**
     * Page count and sizes, shared with the image view, which is built with this same instance;
     * setShowSize writes the display size into it.
     */
    public class PdfParams {
        public int totalPage;
        public int showWidth;
        public int showHeight;
        public int realWidth;
        public int realHeight;//实际大小
        public double aspectRatio;//宽高比
    }

    private MovableFrameLayout context;
    private Type pdfType = Type.IMAGEPDF;
    private ImagePdf mImagePdf;
    private AnimPdf mAnimPdf;
    private OnlinePPTView onlinePPTView;
    private ReadyStateChangeListener readyStateChangeListener;

    public PdfParams pdfParams;

    public Pdf(MovableFrameLayout context) {
        this.context = context;
        pdfParams = new PdfParams();
    }

    /**
     * Switches to IMAGEPDF before loading; any exception from loading the file reaches the caller.
     */
    public void init(File file) throws Exception {
        pdfType = Type.IMAGEPDF;
        if (mImagePdf == null)
            mImagePdf = new ImagePdf(context.getContext(), pdfParams);
        mImagePdf.init(file);
    }

    public void init(String filePath, String token) {
        pdfType = Type.ANIMPDF;
        if (mAnimPdf == null) {
            mAnimPdf = new AnimPdf(context);
            // The listener is handed over only when the view is created, so
            // setReadyStateChangeListener must come before the first init of this kind to reach
            // it.
            mAnimPdf.setReadyStateChangeListener(readyStateChangeListener);
        }
        mAnimPdf.init(filePath, token);
    }

    public void init(long resId, String storageUrl, String token) {
        pdfType = Type.ONLINEPDF;
        if (onlinePPTView == null) {
            onlinePPTView = new OnlinePPTView(context);
            // Same rule as the animated view: the listener is read only at creation.
            onlinePPTView.setReadyStateChangeListener(readyStateChangeListener);
        }
        onlinePPTView.init(resId, storageUrl, token);
    }

    public void load(int index) {
        // Only the image type loads pages by index; for the slide types this does nothing.
        if (pdfType == Type.IMAGEPDF)
            mImagePdf.load(index);
    }


    public Bitmap loadPdfPageBitmap(int index) {
        return pdfType == Type.IMAGEPDF ? mImagePdf.loadPdfPageBitmap(index) : null;
    }

    public Bitmap loadPdfPageBitmap(int index, Bitmap.Config config) {
        return pdfType == Type.IMAGEPDF ? mImagePdf.loadPdfPageBitmap(index, config) : null;
    }


    public Type type() {
        return pdfType;
    }

    /**
     * Steps apply only to the two slide types; for IMAGEPDF nothing runs and the listener isn't
     * called.
     */
    public void nextStep(OnJsCompleteListener onJsCompleteListener) {
        if (Type.ANIMPDF == pdfType)
            mAnimPdf.nextStep(onJsCompleteListener);
        else if (Type.ONLINEPDF == pdfType)
            onlinePPTView.nextStep(onJsCompleteListener);
    }

    public void preStep(OnJsCompleteListener onJsCompleteListener) {
        if (Type.ANIMPDF == pdfType)
            mAnimPdf.preStep(onJsCompleteListener);
        else if (Type.ONLINEPDF == pdfType)
            onlinePPTView.preStep(onJsCompleteListener);
    }

    public void toPage(int ppt_index, OnJsCompleteListener onJsCompleteListener) {
        if (Type.ANIMPDF == pdfType)
            mAnimPdf.toPage(ppt_index, onJsCompleteListener);
        else if (Type.ONLINEPDF == pdfType)
            onlinePPTView.toPage(ppt_index, onJsCompleteListener);
    }

    public ImageView getImageView() {
        return mImagePdf.getImageView();
    }

    public WebView getAnimPPTView() {
        return mAnimPdf.getAnimPPTView();
    }

    public OnlinePPTView getOnlinePPTView() {
        return onlinePPTView;
    }

    public void setShowSize(int width0, int height0, int topMargin, int leftMargin) {
        pdfParams.showWidth = width0;
        pdfParams.showHeight = height0;
        // The size always goes to the image view, whatever the current type.
        mImagePdf.setShowSize(width0, height0, topMargin, leftMargin);
    }

    public void reset() {
        if (mImagePdf != null)
            mImagePdf.reset();
        if (mAnimPdf != null)
            mAnimPdf.reset();
        if (onlinePPTView != null) {
            onlinePPTView.reset();
            onlinePPTView = null;
        }
        pdfType = Type.IMAGEPDF;
    }

    public File getPdfFile() {
        return mImagePdf.getFile();
    }

    public String getPPTPath() {
        // Any type other than ANIMPDF, IMAGEPDF included, reads the online view's resource id.
        return pdfType == Type.ANIMPDF ? mAnimPdf.getUrl() : onlinePPTView.getRseourceId();
    }

    public void setReadyStateChangeListener(ReadyStateChangeListener readyStateChangeListener) {
        this.readyStateChangeListener = readyStateChangeListener;
    }

    public void translate(Matrix matrix, boolean reset) {
        // The view gets its own copy, so changes it makes to the matrix don't reach the caller's
        // instance.
        Matrix matrix0 = new Matrix();
        matrix0.set(matrix);
        if (pdfType == Type.IMAGEPDF) {//imagePdf
            mImagePdf.translate(matrix0, reset);
        } else if (pdfType == Type.ANIMPDF) {//animPdf
            mAnimPdf.translate(matrix0, reset);
        } else {//onlinePPTView
            onlinePPTView.translate(matrix0, reset);
        }
    }
}
