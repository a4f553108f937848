package com.pelraria.csi.newui.videos;

import android.content.Context;

import com.pelraria.csi.adapters.CommunityVideosAdapter;
import com.pelraria.csi.datamodels.PelrariaVideo;

import java.util.ArrayList;

/**
 * The new screens' twin of CommunityVideosAdapter: filterable by chapter id, and a tapped video
 * plays in NewPlayVideoActivity.
 */
public class NewCommunityVideosAdapter extends CommunityVideosAdapter {

    public NewCommunityVideosAdapter(Context context, ArrayList<PelrariaVideo> videos) {
        super(context, videos, NewPlayVideoActivity.class);
    }
}
