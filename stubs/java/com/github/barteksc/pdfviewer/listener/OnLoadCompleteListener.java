/* Stand-in for android-pdf-viewer's OnLoadCompleteListener, which Maven Central doesn't serve. */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
