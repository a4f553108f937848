/*
 * Shows a PDF named by the "fileName" extra, reusing a copy already in a pdfs folder on external
 * storage or downloading it from the "studymaterail_url" extra. download() resolves the target and
 * rejects names that escape the folder. It then either calls done() at once or starts a
 * PRDownloader task, whose progress updates the two text views and whose completion calls done().
 * The progress layout is hidden when the name is rejected, when a cached file is found, and when
 * the download completes or fails. Once the file is loaded, the viewer calls back into
 * loadComplete and onPageChanged.
 */
package com.pelraria.csi.activities;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.pelraria.csi.R;
import com.pelraria.csi.utils.Util;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PDFActivity extends AppCompatActivity implements OnLoadCompleteListener, OnPageChangeListener, OnPageErrorListener{

    private static final String TAG = PDFActivity.class.getSimpleName();
    private PDFView pdfView;
    /**
     * The zero-based page that done() opens the viewer at; onPageChanged keeps it current.
     */
    private Integer pageNumber = 0;
    /**
     * Set by download() to the full path of the local file; done() opens that path and the title
     * shows it.
     */
    private String filename = "";
    private int dwldId = 0;


    TextView tvProgress, tvProgressSize;
    LinearLayout linearLayout;


    /**
     * Loads the file at filename into the viewer starting at pageNumber, with horizontal swiping
     * that snaps one page at a time. It registers this activity for load, page change and page
     * error callbacks. It is reached both when the file already exists and from the download
     * completion listener.
     */
    final void done(){
        System.out.println("file= "+filename);
        pdfView.fromFile(new File(filename))
                .defaultPage(pageNumber)
                .onPageChange(this)
                .enableSwipe(true)
                .swipeHorizontal(true)
                .pageSnap(true)   //seamless viewing
                .autoSpacing(true)    //select if there is margin in pages
                .pageFling(true)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .enableAntialiasing(true)
                .scrollHandle(new DefaultScrollHandle(this))
                .onPageError(this)
                .load();

    }

    private void download(String url, String fileName){
        //setting the download location
        String baseUriPath = Environment.getExternalStorageDirectory().toString();
        // Files live in a pdfs folder at the external storage root, which is created on first use;
        // a file with the same name there is reused instead of being downloaded again.
        File directory = new File(baseUriPath+"/pdfs");
        if (!directory.exists())
            directory.mkdirs();

        // A null name, or one whose canonical path falls outside the folder such as "../x.pdf",
        // hides the progress layout and loads nothing.
        if (fileName == null || !isInsideDirectory(directory, new File(directory, fileName))) {
            linearLayout.setVisibility(View.GONE);
            return;
        }

        filename = directory.getPath()+"/"+fileName;
        System.out.println(""+directory.getPath());
        if ((new File(filename)).exists()){


            linearLayout.setVisibility(View.GONE);
            done();

        }else{ //download from server
            dwldId = PRDownloader.download(url, directory.getPath(), fileName)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        //set progress
                        long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                        // Multiplying before dividing keeps the integer result: 512 of 2048 bytes
                        // gives 51200 / 2048 = 25, whereas dividing first would give 0.
                        tvProgress.setText("Downloading Book. Please wait..."+(int) progressPercent+" %");

                        //set progress size
                        tvProgressSize.setText(Util.bytes2String( progress.currentBytes)+" of "+
                                Util.bytes2String(progress.totalBytes));

                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {

                        linearLayout.setVisibility(View.GONE);
                        done();

                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        linearLayout.setVisibility(View.GONE);
                    }


                });
        }


    }

    /**
     * Resolves both paths with getCanonicalPath, which removes ".." segments and follows symbolic
     * links. It appends a separator to the base so that a sibling folder such as pdfs2 does not
     * match pdfs. The folder itself also fails the check, because its canonical path lacks the
     * trailing separator. An IOException counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Called by the viewer once the document is parsed; it only logs the document's metadata and
     * its bookmark tree.
     */
    @Override
    public void loadComplete(int nbPages) {
        PdfDocument.Meta meta = pdfView.getDocumentMeta();
        Log.e(TAG, "title = " + meta.getTitle());
        Log.e(TAG, "author = " + meta.getAuthor());
        Log.e(TAG, "subject = " + meta.getSubject());
        Log.e(TAG, "keywords = " + meta.getKeywords());
        Log.e(TAG, "creator = " + meta.getCreator());
        Log.e(TAG, "producer = " + meta.getProducer());
        Log.e(TAG, "creationDate = " + meta.getCreationDate());
        Log.e(TAG, "modDate = " + meta.getModDate());

        printBookmarksTree(pdfView.getTableOfContents(), "-");

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The views must be looked up before download(), which may hide linearLayout and, when the
        // file is cached, call done() on pdfView straight away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        String url = getIntent().getStringExtra("studymaterail_url");
        String fileName = getIntent().getStringExtra("fileName");
        pdfView=findViewById(R.id.pdfViewer);
        tvProgress = findViewById(R.id.tv_pdf_progress);
        tvProgressSize = findViewById(R.id.tv_pdf_progress_size);
        linearLayout = findViewById(R.id.pdflayout);


        download(url, fileName);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPageChanged(int page, int pageCount) {

        // The viewer reports zero-based pages, so the title adds one: page 0 of 12 appears after
        // the file path as 1 / 12.
        pageNumber = page;
        setTitle(String.format("%s %s / %s", filename, page + 1, pageCount));

    }

    @Override
    public void onPageError(int page, Throwable t) {

    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    /**
     * Logs each bookmark with its zero-based page index and recurses into children with one more
     * dash, so top-level entries start with "-" and their children with "--".
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {

            Log.e(TAG, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }


}
