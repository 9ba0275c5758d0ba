// Stand-in for pdfium-android's PdfDocument (com.shockwave.pdfium): the opened file and its page boxes as read by PdfiumCore.
package com.shockwave.pdfium;

import java.util.List;

public class PdfDocument {

    final List<float[]> pageSizes;

    PdfDocument(List<float[]> pageSizes) {
        this.pageSizes = pageSizes;
    }
}
