/*
 * Plays a Vimeo video in a JzvdStd player and shows its title, date and HTML description, with a
 * preview of the next entry from a passed video list. onCreate binds views, sets up the toolbar,
 * and reads intent extras in init, which fills the next-entry preview and starts stream
 * extraction; setValues then fills the text. The extraction listener posts its results to the UI
 * thread, where streamUrls and urlArray are set together and the last stream key is played. The
 * quality dialog reads that same pair and does nothing until it is set. The next button advances
 * the position and repeats the text update, the preview and the extraction.
 */
package com.pelraria.csi.newui.videos;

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

import com.afollestad.materialdialogs.MaterialDialog;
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

public class NewPlayVideoActivity extends AppCompatActivity {

    JzvdStd videoPlayer;
    private TextView mTvTitle, mTvDate, mTvDesc;
    LinearLayout mLlContainer;

    /**
     * Maps each quality key to its stream URL; it is only read through keys taken from urlArray.
     */
    Map<String, String> streamUrls;
    ProgressBar mPbProgressBar;
    TextView tvFail;
    private LinearLayout mLlMore, mLlMoreLayout;
    private ImageView mIvArrow;

    String mTitle;
    private String mDate;
    private String mDescription;
    ArrayList<PelrariaVideo> pelrariaVideos;
    /**
     * Index of the current video in pelrariaVideos. It stays 0 when no position extra is passed.
     */
    int position;
    private RoundedImageView mIvProfile;

    String[] urlArray;

    /**
     * Index into urlArray of the quality now playing; it also marks the checked row in the quality
     * dialog.
     */
    int mQualitySelectedIndex = 0;

    /**
     * Starts the screen in its loading state, with content and failure text hidden and the spinner
     * shown, until extraction reports. It must run before init, because init and its listeners use
     * these views.
     */
    private void bindViews() {
        mTvTitle = findViewById(R.id.tvTitle);
        mTvDate = findViewById(R.id.tvDate);
        mTvDesc = findViewById(R.id.tvDescription);
        mLlContainer = findViewById(R.id.llContainer);
        videoPlayer = findViewById(R.id.videoplayer);
        mPbProgressBar = findViewById(R.id.pbProgressBar);
        tvFail = findViewById(R.id.tvFail);
        mLlMore = findViewById(R.id.llMore);
        mLlMoreLayout = findViewById(R.id.llMoreLayout);
        mIvArrow = findViewById(R.id.ivArrow);
        mIvProfile = findViewById(R.id.ivProfile);
        mLlContainer.setVisibility(View.GONE);
        tvFail.setVisibility(View.GONE);
        mPbProgressBar.setVisibility(View.VISIBLE);
    }

    final void checkForMore() {
        // The preview is hidden when there is no list or the current item is the last one; for
        // example, with size 3 and position 2, the test 3 <= 3 hides it.
        if (pelrariaVideos == null || pelrariaVideos.size() <= 0 || pelrariaVideos.size() <= (position + 1) || pelrariaVideos.get(position + 1) == null) {

            mLlMore.setVisibility(View.GONE);
            mLlMoreLayout.setVisibility(View.GONE);

        } else {
            mLlMore.setVisibility(View.VISIBLE);

            // An empty image string skips loading, so mIvProfile keeps whatever it showed before.
            if (!pelrariaVideos.get(position + 1).getImage().isEmpty()) {
                Picasso.with(this).load(pelrariaVideos.get(position + 1).getImage()).fit().centerCrop().placeholder(R.drawable.ic_photo_white).into(mIvProfile);
            }

            TextView tvTitle = findViewById(R.id.tvMoreTitle);
            tvTitle.setText(pelrariaVideos.get(position + 1).getTitle());
        }
    }

    final void getVimeoPlayer(String url) {

        // Stops any playing video before the new lookup, so after the next button the old stream
        // does not keep playing while the new one loads.
        Jzvd.releaseAllVideos();

        // Each callback branch posts its view changes through runOnUiThread, because the views may
        // only be touched on the UI thread.
        VimeoExtractor.getInstance().fetchVideoWithURL(url, null, new OnVimeoExtractionListener() {

            @Override
            public void onSuccess(VimeoVideo video) {
                Runnable r;

                // A null video or one without streams shows the same failure state as onFailure.
                if (video != null && video.hasStreams()) {

                    Map<String, String> streams = video.getStreams();
                    String[] urls = new String[streams.size()];
                    for (int i = 0; i < streams.size(); i++) {
                        // urls fixes one order for the stream keys. The dialog lists this
                        // array and the lookups index into it, so a chosen position always maps
                        // back to the same key in streamUrls.
                        urls[i] = streams.keySet().toArray()[i].toString();
                    }

                    // print the first stream url
                    System.out.println(streams.get(urls[0]));

                    r = () -> {
                        // Taken on the UI thread, so the quality dialog never reads a half-filled
                        // pair.
                        streamUrls = streams;
                        urlArray = urls;
                        mLlContainer.setVisibility(View.VISIBLE);
                        tvFail.setVisibility(View.GONE);
                        mPbProgressBar.setVisibility(View.GONE);

                        // Selects the last key so the dialog opens with the playing quality
                        // checked; with three keys the index becomes 2.
                        mQualitySelectedIndex = urlArray.length - 1;
                        videoPlayer.setUp(streamUrls.get(urlArray[urlArray.length - 1]), mTitle, Jzvd.SCREEN_WINDOW_LIST);
                        videoPlayer.startVideo();
                    };

                } else {
                    r = () -> {
                        mLlContainer.setVisibility(View.GONE);
                        tvFail.setVisibility(View.VISIBLE);
                        mPbProgressBar.setVisibility(View.GONE);
                    };
                }

                runOnUiThread(r);
            }

            @Override
            public void onFailure(Throwable throwable) {
                runOnUiThread(() -> {
                    tvFail.setVisibility(View.VISIBLE);
                    mLlContainer.setVisibility(View.GONE);
                    mPbProgressBar.setVisibility(View.GONE);
                });
            }
        });
    }

    /**
     * A missing extra leaves its field unset; a missing URL sends an empty string to extraction,
     * whose outcome then decides between the player and the failure text.
     */
    private void init() {

        String vimeoUrl = "";

        if (getIntent().hasExtra("youtube_url"))
            vimeoUrl = getIntent().getStringExtra("youtube_url");
        if (getIntent().hasExtra("title"))
            mTitle = getIntent().getStringExtra("title");
        if (getIntent().hasExtra("date"))
            mDate = getIntent().getStringExtra("date");
        if (getIntent().hasExtra("videolist"))
            pelrariaVideos = getIntent().getParcelableArrayListExtra("videolist");
        if (getIntent().hasExtra("position"))
            position = getIntent().getIntExtra("position", -1);
        if (getIntent().hasExtra("description"))
            mDescription = getIntent().getStringExtra("description");

        // Filled from the intent list before extraction starts, so the preview shows while the
        // stream is still loading.
        checkForMore();

        getVimeoPlayer(vimeoUrl);

        findViewById(R.id.ivSwitch).setOnClickListener(view -> showResolutionList());

        mLlMore.setOnClickListener(view -> {
            // Toggles the expanded preview, turning the arrow 180 degrees when it is open and back
            // to 0 when it is closed.
            if (pelrariaVideos.size() > 0) {
                if (mLlMoreLayout.getVisibility() == View.GONE) {
                    mLlMoreLayout.setVisibility(View.VISIBLE);
                    mIvArrow.setRotation(180);
                } else {
                    mLlMoreLayout.setVisibility(View.GONE);
                    mIvArrow.setRotation(0);
                }
            }
        });
        findViewById(R.id.ivNextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position moves first, so the fields, the text, the preview of the following
                // item and the new stream all follow the new index in that order.
                position = position + 1;
                PelrariaVideo video = pelrariaVideos.get(position);
                mTitle = video.getTitle();
                mDate = CommunityVideosAdapter.getDate(video.getTimestamp());
                // A null description becomes an empty string because setValues passes it to
                // Html.fromHtml.
                mDescription = video.getDescription() == null ? "" : video.getDescription();
                setValues();
                checkForMore();
                getVimeoPlayer(pelrariaVideos.get(position).getUrl());
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ((TextView) toolbar.findViewById(R.id.tvToolbarTitle)).setText("Lecture Videos");

    }

    /**
     * Renders the description as HTML. API 24 and above use the overload with the compact flag;
     * older versions use the one-argument form.
     */
    private void setValues() {

        mTvTitle.setText(mTitle);
        mTvDate.setText(mDate);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTvDesc.setText(Html.fromHtml(mDescription, Html.FROM_HTML_MODE_COMPACT));
        } else {

            mTvDesc.setText(Html.fromHtml(mDescription));
        }
    }

    private void showResolutionList() {

        // The dialog opens only after a successful extraction. During a later load, the previous
        // video's keys are still in place and are listed.
        if (urlArray != null && urlArray.length > 0) {
            new MaterialDialog.Builder(this)
                    .title("Select Quality")
                    .items(urlArray)
                    .itemsCallbackSingleChoice(mQualitySelectedIndex, (dialog, view, which, text) -> {

                        mQualitySelectedIndex = which;
                        // Switches the player to the chosen stream and restarts playback; the
                        // index is stored so the dialog checks this row next time.
                        videoPlayer.changeUrl(streamUrls.get(urlArray[which]), mTitle, 0);
                        videoPlayer.startVideo();

                        return false;
                    })
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        // When the player handles the press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
        // Finishes and plays the slide animation; the toolbar home path in onOptionsItemSelected
        // finishes without it.
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_play_video);

        bindViews();
        initToolbar();
        init();
        setValues();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player so playback does not outlive the activity.
        Jzvd.releaseAllVideos();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
