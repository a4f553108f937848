/*
 * Stand-in for android-pdf-viewer's DefaultScrollHandle, which Maven Central doesn't serve: the
 * stand-in PDFView draws no pages, so there is nothing for a handle to scroll.
 */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {
    public DefaultScrollHandle(Context context) {
    }
}
