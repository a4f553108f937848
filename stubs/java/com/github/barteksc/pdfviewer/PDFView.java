/*
 * Stand-in for android-pdf-viewer's PDFView, whose Pdfium renderer Maven Central doesn't serve and
 * which can't run on a JVM: a plain view that draws no pages. load() reads the file, counts its
 * pages and reads its information dictionary, then reports to the listeners as the library does
 * (loadComplete, then the page change to the default page); a file that isn't a PDF loads nothing.
 * The table of contents is always empty: outlines are not read.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private int pageCount;
    private final PdfDocument.Meta meta = new PdfDocument.Meta();

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public PdfDocument.Meta getDocumentMeta() {
        return meta;
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return new ArrayList<>();
    }

    private static String info(String pdf, String key) {
        Matcher m = Pattern.compile("/" + key + "\\s*\\(([^)]*)\\)").matcher(pdf);
        return m.find() ? m.group(1) : null;
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        /** Pages are never drawn, so no page can fail to render. */
        public Configurator onPageError(OnPageErrorListener listener) {
            return this;
        }

        /**
         * This setting and the others below, up to scrollHandle, have no effect here, since
         * nothing is drawn. android-pdf-viewer applies them to how pages render and scroll.
         */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator pageSnap(boolean snap) {
            return this;
        }

        public Configurator autoSpacing(boolean spacing) {
            return this;
        }

        public Configurator pageFling(boolean fling) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotations) {
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        /**
         * Loading happens at once on the calling thread, so the listeners have already run when
         * load() returns. android-pdf-viewer decodes the file on a background task and calls them
         * later.
         */
        public void load() {
            String pdf;
            try {
                pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            } catch (Exception e) {
                return;
            }
            if (!pdf.startsWith("%PDF-")) {
                return;
            }
            Matcher pages = Pattern.compile("/Type\\s*/Page(?![A-Za-z])").matcher(pdf);
            pageCount = 0;
            while (pages.find()) {
                pageCount++;
            }
            meta.title = info(pdf, "Title");
            meta.author = info(pdf, "Author");
            meta.subject = info(pdf, "Subject");
            meta.keywords = info(pdf, "Keywords");
            meta.creator = info(pdf, "Creator");
            meta.producer = info(pdf, "Producer");
            meta.creationDate = info(pdf, "CreationDate");
            meta.modDate = info(pdf, "ModDate");
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pageCount);
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(Math.min(defaultPage, pageCount - 1), pageCount);
            }
        }
    }
}
