package com.pelraria.csi.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.activities.studymaterials.PlayVideoActivity;
import com.pelraria.csi.datamodels.PelrariaVideo;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for RecyclerView listing lecture videos, filterable by chapter id; a tap plays the video
 */
public class CommunityVideosAdapter extends RecyclerView.Adapter<CommunityVideosAdapter.MyViewHolder> implements Filterable {

    private Context context;
    /**
     * The caller's list itself: the screen refills it in place and notifies.
     */
    private List<PelrariaVideo> videos;
    private String chapterId = "";
    /** The screen a tapped video plays in. */
    private Class<?> player;

    public CommunityVideosAdapter(Context context, ArrayList<PelrariaVideo> videos) {
        this(context, videos, PlayVideoActivity.class);
    }

    protected CommunityVideosAdapter(Context context, ArrayList<PelrariaVideo> videos, Class<?> player) {
        this.context = context;
        this.videos = videos;
        this.player = player;
    }

    /** The day of a timestamp in seconds, as the players show it; "" if it is no number. */
    public static String getDate(String timeStamp) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            return sdf.format(new Date(Long.parseLong(timeStamp) * 1000));
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * The videos of the chosen chapter, worked out from the current list; with no chapter chosen,
     * or none of the list in it (a refilled list of another subject), the whole list.
     */
    private List<PelrariaVideo> shown() {
        List<PelrariaVideo> filtered = new ArrayList<>();
        for (PelrariaVideo video : videos) {
            if (chapterId.equals(video.getChapterId())) {
                filtered.add(video);
            }
        }
        return filtered.isEmpty() ? videos : filtered;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                filterResults.values = charSequence.toString();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                chapterId = (String) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return shown().size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final List<PelrariaVideo> list = shown();
        final PelrariaVideo video = list.get(position);
        holder.tvHeader.setText(video.getTitle());
        if (video.getImage() != null && !video.getImage().isEmpty())
            Picasso.with(context).load(video.getImage()).fit().centerCrop().placeholder(R.drawable.loading_img).into(holder.imageView);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player reads these extras; the list lets it offer the next video.
                Intent intent = new Intent(context, player);
                intent.putExtra("youtube_url", video.getUrl());
                intent.putExtra("title", video.getTitle());
                intent.putExtra("date", getDate(video.getTimestamp()));
                intent.putExtra("description", video.getDescription() == null ? "" : video.getDescription());
                intent.putParcelableArrayListExtra("videolist", new ArrayList<>(list));
                intent.putExtra("position", holder.getAdapterPosition());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item, parent, false);
        return new MyViewHolder(v);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvHeader;
        CardView cardView;
        ImageView imageView;

        MyViewHolder(View view) {
            super(view);
            tvHeader = view.findViewById(R.id.title_text);
            cardView = view.findViewById(R.id.cardview);
            imageView = view.findViewById(R.id.image_content);
        }
    }
}
