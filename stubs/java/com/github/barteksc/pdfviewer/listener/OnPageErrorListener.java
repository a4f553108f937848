/* Stand-in for android-pdf-viewer's OnPageErrorListener, which Maven Central doesn't serve. */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
