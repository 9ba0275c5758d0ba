// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): told once the document is first shown.
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {

    void onInitiallyRendered(int nbPages);
}
