/*
 * Renders PDF pages to bitmaps with PdfiumCore, shows them in one ImageView and keeps rendered
 * pages in an LRU cache sized in bytes. init opens the file and writes the page count and
 * first-page size into the shared PdfParams. load then shows a page and preloads its neighbours on
 * a background thread. All rendering goes through one synchronized method, so the UI thread and
 * the worker never use the document at the same time. reset closes the document and empties the
 * cache.
 */
package wkb.core2.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.ParcelFileDescriptor;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ixrono.utils.common.CustomAnimation;

import wkb.core2.WkbCore;

public class ImagePdf {

    private ImageView mImageView;
    private PdfiumCore mPdfCore = null;
    private PdfDocument mPdfDoc = null;
    private File pdfFile = null;
    private ParcelFileDescriptor mPfd = null;
    private ExecutorService preLoadPageWorker = null;
    /**
     * Each key joins the file name, the page number and the bitmap config ordinal, so one page can
     * be cached in several configs.
     */
    private LruCache<String, Bitmap> memoryCache;
    private Pdf.PdfParams pdfParams;
    private CustomAnimation customAnimation;


    public ImagePdf(Context context, Pdf.PdfParams pdfParams) {
        this.mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_START);
        this.pdfParams = pdfParams;
        preLoadPageWorker = Executors.newSingleThreadExecutor();

        // Max available VM memory in bytes, truncated to int for LruCache.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory());

        // Use a quarter of the available memory for this memory cache.
        final int cacheSize = maxMemory / 4;

        // Sizes are counted in bytes to match cacheSize. With a 256 MB heap the limit is 64 MB,
        // which holds eight 1080x1920 ARGB_8888 pages of 8,294,400 bytes each.
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // Only evicted bitmaps are recycled, and that includes those dropped by evictAll
                // in reset; replaced or removed ones are left alone.
                if (evicted) {
                    if (oldValue != null && !oldValue.isRecycled()) {
                        oldValue.recycle();
                    }
                }
            }
        };
        customAnimation = new CustomAnimation();
    }

    public void init(File file) throws Exception {
        pdfFile = file;
        mPfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        mPdfCore = new PdfiumCore(WkbCore.INSTANCE.getContext());
        mPdfDoc = mPdfCore.newDocument(mPfd);
        pdfParams.totalPage = mPdfCore.getPageCount(mPdfDoc);
        // Page 0 is opened before its width and height are read.
        mPdfCore.openPage(mPdfDoc, 0);
        pdfParams.realWidth = mPdfCore.getPageWidth(mPdfDoc, 0);
        pdfParams.realHeight = mPdfCore.getPageHeight(mPdfDoc, 0);
        // For example, a 612x792 page gives an aspect ratio of about 0.773.
        pdfParams.aspectRatio = ((float) pdfParams.realWidth) / pdfParams.realHeight;
        customAnimation.clearMatrix();
    }

    /**
     * The requested page is rendered on the calling thread before rendering of the next and
     * previous pages is queued. Neighbours outside the page range return null and are skipped.
     */
    public void load(final int pageNum) {
        Bitmap bitmap = loadPageIfNeed(pageNum);
        mImageView.setImageBitmap(bitmap);
        preLoadPageWorker.submit(new Runnable() {
            @Override
            public void run() {
                loadPageIfNeed(pageNum + 1);
                loadPageIfNeed(pageNum - 1);
            }
        });
    }

    public Bitmap loadPdfPageBitmap(int pageNum) {
        return loadPageIfNeed(pageNum);
    }

    public Bitmap loadPdfPageBitmap(int pageNum, Bitmap.Config config) {
        return loadPageIfNeed(pageNum, config);
    }

    /**
     * Synchronized, so for each caller the cache check, the Pdfium render and the put happen as
     * one step.
     */
    private synchronized Bitmap loadPageIfNeed(int pageNum, Bitmap.Config config) {
        if (pdfFile == null || mPdfCore == null) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(pdfFile.getName() + pageNum + config.ordinal());
        if (bitmap == null || bitmap.isRecycled()) {
            // Pages outside 0 to totalPage-1 give null, which load passes to setImageBitmap.
            // Rendering uses showWidth and showHeight, which init does not set.
            if (pageNum >= 0 && pageNum < pdfParams.totalPage) {
                mPdfCore.openPage(mPdfDoc, pageNum);
                bitmap = Bitmap.createBitmap(pdfParams.showWidth, pdfParams.showHeight, config);
                mPdfCore.renderPageBitmap(mPdfDoc, bitmap, pageNum, 0, 0, pdfParams.showWidth, pdfParams.showHeight);
                memoryCache.put(pdfFile.getName() + pageNum + config.ordinal(), bitmap);
            } else {
                return null;
            }
        }
        return bitmap;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    private Bitmap loadPageIfNeed(int pageNum) {
        return loadPageIfNeed(pageNum, Bitmap.Config.ARGB_8888);
    }

    public File getFile() {
        return pdfFile;
    }

    public synchronized void reset() {
        // Setting mPdfCore to null makes later page loads return null until init runs again.
        if (mPdfCore != null && mPdfDoc != null) {
            mPdfCore.closeDocument(mPdfDoc);
            mPdfCore = null;
        }
        if (mPfd != null) {
            try {
                mPfd.close();
                mPfd = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        pdfFile = null;
        mImageView.setImageDrawable(null);
        memoryCache.evictAll();
    }

    public void translate(Matrix matrix, boolean reset) {
        if (reset) {
            customAnimation.resetMatrix(matrix);
        } else {
            customAnimation.setMatrix(matrix);
        }
        mImageView.setAnimation(customAnimation);
    }

    public void setShowSize(int width, int height) {
        setShowSize(width, height, 0, 0);
    }

    /**
     * The current layout params are cast, so the view must already carry FrameLayout.LayoutParams,
     * such as those a FrameLayout parent gives it.
     */
    public void setShowSize(int width, int height, int topMargin, int leftMargin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        mImageView.setLayoutParams(layoutParams);
    }
}
