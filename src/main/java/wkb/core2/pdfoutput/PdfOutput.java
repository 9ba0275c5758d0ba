/*
 * Starts PDF export from a saved project or from the whiteboard, and stops an export.
 */
package wkb.core2.pdfoutput;

import wkb.core2.export.ProjectBean;

/**
 * 导出PDF
 */
public interface PdfOutput {

    void startPdfOutputFromProject(ProjectBean projectBean);

    void startOutputFromWhiteBoard();

    void stopOutput();
}
