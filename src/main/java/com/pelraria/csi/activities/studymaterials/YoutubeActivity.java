package com.pelraria.csi.activities.studymaterials;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelraria.csi.R;

/**
 * Plays one of the school's lecture videos: shows the "title" and "date" extras and plays the
 * "youtube_url" link. The YouTube player can't be had, so the link plays in a WebView.
 */
public class YoutubeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_date)).setText(getIntent().getStringExtra("date"));

        WebView player = findViewById(R.id.wv_player);
        player.getSettings().setJavaScriptEnabled(true);
        player.setWebViewClient(new WebViewClient());
        player.setWebChromeClient(new WebChromeClient());
        player.loadUrl(getIntent().getStringExtra("youtube_url"));
    }
}
