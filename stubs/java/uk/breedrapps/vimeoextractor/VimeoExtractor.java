/*
 * Stand-in for AndroidVimeoExtractor's VimeoExtractor, which Maven Central doesn't serve. Like the
 * library it takes the video id from a vimeo.com URL and reads the player's config for it (here
 * https://player.vimeo.com/video/config?<id>, which the backend stand-in answers), then lists the
 * progressive streams by quality. Callbacks come on a worker thread, as the library's do.
 */
package uk.breedrapps.vimeoextractor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VimeoExtractor {
    private static final VimeoExtractor instance = new VimeoExtractor();
    private final OkHttpClient client = new OkHttpClient();

    public static VimeoExtractor getInstance() {
        return instance;
    }

    public void fetchVideoWithURL(String videoURL, final String referrer, final OnVimeoExtractionListener listener) {
        Matcher m = Pattern.compile("vimeo\\.com/(?:.*/)?(\\d+)").matcher(String.valueOf(videoURL));
        if (!m.find()) {
            listener.onFailure(new IllegalArgumentException("Vimeo URL is not valid"));
            return;
        }
        final String id = m.group(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request.Builder request = new Request.Builder().url("https://player.vimeo.com/video/config?" + id);
                if (referrer != null) {
                    request.header("Referer", referrer);
                }
                try (Response response = client.newCall(request.build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("Video not found: " + id);
                    }
                    JSONArray progressive = new JSONObject(response.body().string()).getJSONObject("request")
                            .getJSONObject("files").getJSONArray("progressive");
                    Map<String, String> streams = new HashMap<>();
                    for (int i = 0; i < progressive.length(); i++) {
                        streams.put(progressive.getJSONObject(i).getString("quality"),
                                progressive.getJSONObject(i).getString("url"));
                    }
                    listener.onSuccess(new VimeoVideo(streams));
                } catch (Exception e) {
                    listener.onFailure(e);
                }
            }
        }, "vimeo-extractor").start();
    }
}
