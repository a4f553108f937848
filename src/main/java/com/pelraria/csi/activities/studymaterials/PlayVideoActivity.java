/*
 * Plays a lecture video by turning the page URL from the launching intent into stream URLs with
 * VimeoExtractor and handing one stream to a JzvdStd player. onCreate binds the views in a loading
 * state, copies the intent extras into fields, shows a preview of the next list entry and starts
 * extraction. The extraction callback then swaps the loader for the player or the failure text on
 * the UI thread. The extraction result, the quality dialog and the next-video click share
 * position, pelrariaVideos, qualityUrls, urlArray and mQualitySelectedIndex. The next-video click
 * moves position forward and repeats the same steps, and players are released before each
 * extraction and on destroy.
 */
package com.pelraria.csi.activities.studymaterials;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.afollestad.materialdialogs.MaterialDialog.Builder;
import com.pelraria.csi.R;
import com.pelraria.csi.adapters.CommunityVideosAdapter;
import com.pelraria.csi.datamodels.PelrariaVideo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

import uk.breedrapps.vimeoextractor.OnVimeoExtractionListener;
import uk.breedrapps.vimeoextractor.VimeoExtractor;
import uk.breedrapps.vimeoextractor.VimeoVideo;

public class PlayVideoActivity extends AppCompatActivity {
    private TextView mTvTitle, mTvDate, mTvDesc;
    String mTitle;
    private LinearLayout mLlMore, mLlMoreLayout;
    private ImageView mIvArrow;
    private String mDate, mDescription;
    private RoundedImageView mIvProfile;

    ProgressBar mPbProgressBar;
    LinearLayout mLlContainer;


    /**
     * Video list from the intent; position indexes the entry now playing, and checkForMore
     * previews the entry at position + 1.
     */
    ArrayList<PelrariaVideo> pelrariaVideos;
    /**
     * Stays 0 when the intent carries no position extra.
     */
    int position;
    /**
     * Quality labels in the order the dialog shows them; null until an extraction succeeds, which
     * keeps showResolutionList from opening an empty dialog.
     */
    String[] urlArray;
    TextView tvFail;
    // Stream URLs keyed by quality label
    Map<String, String> qualityUrls;
    /**
     * Index into urlArray of the quality now playing, preselected in the dialog; each successful
     * extraction resets it to the last label.
     */
    int mQualitySelectedIndex = 0;
    JzvdStd videoPlayer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play_video);

        // bindViews must run before init and setValues, which both write to the bound views.
        bindViews();
        initToolbar();
        init();
        // Runs after init so the title, date and description extras are already in their fields.
        setValues();
    }


    private void bindViews() {
        mTvTitle = findViewById(R.id.tv_title);
        mTvDate = findViewById(R.id.tv_date);
        mTvDesc = findViewById(R.id.tv_desc);
        mLlContainer = findViewById(R.id.linear_layout_container);
        videoPlayer = findViewById(R.id.video_player);
        mPbProgressBar = findViewById(R.id.pb_progress_bar);
        tvFail = findViewById(R.id.tv_faile);
        mLlMore = findViewById(R.id.ll_more);
        mLlMoreLayout = findViewById(R.id.ll_more_layout);
        mIvArrow = findViewById(R.id.iv_arrow);
        mIvProfile = findViewById(R.id.iv_profile);


        // Starts in the loading state: only the progress bar shows until an extraction callback
        // picks the player or the failure text.
        mLlContainer.setVisibility(View.GONE);
        tvFail.setVisibility(View.GONE);
        mPbProgressBar.setVisibility(View.VISIBLE);
    }

    private void init() {
        // Despite the key name, this URL is the one handed to the Vimeo extractor below.
        String videoUrl = "";
        if (getIntent().hasExtra("youtube_url")) {
            videoUrl = getIntent().getStringExtra("youtube_url");
        }
        if (getIntent().hasExtra("title")) {
            mTitle = getIntent().getStringExtra("title");
        }

        if (getIntent().hasExtra("date")) {
            mDate = getIntent().getStringExtra("date");
        }

        if (getIntent().hasExtra("videolist")) {
            pelrariaVideos = getIntent().getParcelableArrayListExtra("videolist");
        }
        if (getIntent().hasExtra("position")) {
            position = getIntent().getIntExtra("position", -1);
        }

        if (getIntent().hasExtra("description")) {
            mDescription = getIntent().getStringExtra("description");
        }
        // Needs pelrariaVideos and position from the extras above, so it runs after them.
        checkForMore();
        getVimeoPlayer(videoUrl);

        findViewById(R.id.img_notes).setOnClickListener(v -> showResolutionList());
        mLlMore.setOnClickListener(v -> {
            // Toggles the expanded preview only when the list has entries; the arrow is turned 180
            // degrees while it is open and back to 0 when it closes.
            if (pelrariaVideos.size() > 0) {

                if (mLlMoreLayout.getVisibility() == View.GONE) {
                    mLlMoreLayout.setVisibility(View.VISIBLE);
                    mIvArrow.setRotation(180.0f);
                } else {
                    mLlMoreLayout.setVisibility(View.GONE);
                    mIvArrow.setRotation(0.0f);
                }
            }
        });

        // Plays the next video in the list
        findViewById(R.id.rv_video_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the shared position first, so every step below, including the preview and
                // extraction, works on the new entry.
                position = position + 1;
                PelrariaVideo video = pelrariaVideos.get(position);
                mTitle = video.getTitle();
                mDate = CommunityVideosAdapter.getDate(video.getTimestamp());
                // A null description becomes an empty string, so setValues has a string to parse
                // as HTML.
                mDescription = video.getDescription() == null ? "" : video.getDescription();
                setValues();
                // Runs after position moved, so the preview now shows the entry after the new one,
                // or hides both panels when the new one is last.
                checkForMore();
                getVimeoPlayer(pelrariaVideos.get(position).getUrl());
            }
        });

    }


    // Shows a preview of the next video, if the list has one
    final void checkForMore() {
        // The preview needs a non-null entry at position + 1: with 3 videos and position 1, size 3
        // > 2 holds and entry 2 is shown; at position 2 the check fails and both panels hide.
        if (pelrariaVideos != null && pelrariaVideos.size() > 0 && pelrariaVideos.size() > (position + 1) && pelrariaVideos.get(position + 1) != null) {
            mLlMore.setVisibility(View.VISIBLE);
            // Picasso loads the thumbnail only when the entry has an image URL; the title below is
            // set in either case.
            if (pelrariaVideos.get(position + 1).getImage() != null) {
                Picasso.with(this)
                        .load(pelrariaVideos.get(position + 1).getImage())
                        .fit()
                        .centerCrop()
                        .placeholder(R.color.video_placeholder)
                        .into(mIvProfile);
            }
            ((TextView) findViewById(R.id.rv_title)).setText(pelrariaVideos.get(position + 1).getTitle());
        } else {
            mLlMore.setVisibility(View.GONE);
            mLlMoreLayout.setVisibility(View.GONE);
        }
    }

    // Resolves the stream URLs of the video and starts playing the last quality listed
    final void getVimeoPlayer(String videoUrl) {
        // Releases any playing video first, so moving to the next entry does not leave the old one
        // playing while the new streams resolve.
        Jzvd.releaseAllVideos();
        // Each callback posts its view changes through runOnUiThread, so views are touched on the
        // UI thread whichever thread the extractor calls back on.
        VimeoExtractor.getInstance().fetchVideoWithURL(videoUrl,
                null,
                new OnVimeoExtractionListener() {
                    @Override
                    public void onSuccess(VimeoVideo video) {
                        if (video != null && video.hasStreams()) {
                            Map<String, String> streams = video.getStreams();

                            // urls holds the quality labels in the map's key iteration order.
                            // The dialog lists them in this order, and a chosen index maps back to
                            // a URL through qualityUrls.
                            String[] urls = new String[streams.size()];
                            for (int i = 0; i < streams.size(); i++) {
                                urls[i] = streams.keySet().toArray()[i].toString();
                            }

                            System.out.println(streams.get(urls[0]));

                            runOnUiThread(() -> {
                                // Taken here, so the quality dialog never reads a half-filled pair.
                                qualityUrls = streams;
                                urlArray = urls;
                                mLlContainer.setVisibility(View.VISIBLE);
                                tvFail.setVisibility(View.GONE);
                                mPbProgressBar.setVisibility(View.GONE);
                                // Picks the last label in iteration order: with labels [a, b, c]
                                // the index becomes 2, c's URL is set up and played, and the
                                // dialog later preselects c.
                                mQualitySelectedIndex = urlArray.length - 1;
                                videoPlayer.setUp(qualityUrls.get(urlArray[urlArray.length - 1]), mTitle, Jzvd.SCREEN_WINDOW_LIST);
                                videoPlayer.startVideo();
                            });
                        } else {
                            // A null video or one without streams ends in the failure state, the
                            // same as an extraction error.
                            runOnUiThread(() -> {
                                mLlContainer.setVisibility(View.GONE);
                                tvFail.setVisibility(View.VISIBLE);
                                mPbProgressBar.setVisibility(View.GONE);
                            });
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Extraction error: hides the player and loader and shows the failure
                        // text.
                        runOnUiThread(() -> {
                            tvFail.setVisibility(View.VISIBLE);
                            mLlContainer.setVisibility(View.GONE);
                            mPbProgressBar.setVisibility(View.GONE);
                        });
                    }
                });
    }

    /**
     * Clears the action bar's own title and writes the heading into the toolbar's custom text
     * view; the up arrow it enables is handled in onOptionsItemSelected.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView tvTitle = toolbar.findViewById(R.id.toolbar_txt_title);
        tvTitle.setText("Lecture Videos");
    }

    private void setValues() {
        mTvTitle.setText(mTitle);
        mTvDate.setText(mDate);
        // FROM_HTML_MODE_COMPACT needs API 24 (N); older versions use the one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTvDesc.setText(Html.fromHtml(mDescription, Html.FROM_HTML_MODE_COMPACT));
        } else {
            mTvDesc.setText(Html.fromHtml(mDescription));
        }
    }

    private void showResolutionList() {
        // Does nothing until an extraction has filled urlArray.
        if (urlArray != null && urlArray.length > 0) {
            new Builder(this)
                    .title("Select Quality")
                    .items(urlArray)
                    .itemsCallbackSingleChoice(mQualitySelectedIndex, (dialog, view, which, text) -> {
                        // Keeps the chosen index for the next dialog, then maps it back through
                        // urlArray and qualityUrls to a URL and restarts the player on it.
                        mQualitySelectedIndex = which;
                        videoPlayer.changeUrl(qualityUrls.get(urlArray[which]), mTitle, 0L);
                        videoPlayer.startVideo();
                        return false;
                    })
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player so playback does not continue after the activity is gone.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress reports that it handled the press, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
        finish();
        // Replaces the default exit transition with two app animation resources given by id.
        overridePendingTransition(2130771989, 2130771992);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the activity; the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
