// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer): pdfium renders natively, so this view reads the document's page count from the file and reports it as rendered, drawing no pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private int pageCount;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    /** Pages are not drawn, so there is nothing to zoom. */
    public void fitToWidth(int page) {
    }

    public class Configurator {

        private final File file;
        private OnRenderListener onRenderListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onRender(OnRenderListener onRenderListener) {
            this.onRenderListener = onRenderListener;
            return this;
        }

        /** A file that cannot be read shows no pages. */
        public void load() {
            pageCount = 0;
            try {
                Matcher m = PAGE.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
                while (m.find()) {
                    pageCount++;
                }
            } catch (IOException e) {
                return;
            }
            if (onRenderListener != null) {
                post(() -> onRenderListener.onInitiallyRendered(pageCount));
            }
        }
    }
}
