/*
 * Lists lecture videos by title in a RecyclerView. Tapping a row opens YoutubeActivity with the
 * video's url, title and formatted date as extras, then slides the new screen in from the right.
 * The context passed to the constructor both starts that activity and is cast to Activity for the
 * transition, so it has to be an Activity.
 */
package com.pelraria.csi.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.activities.studymaterials.YoutubeActivity;
import com.pelraria.csi.datamodels.VideoModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LectureVideosAdapter extends RecyclerView.Adapter<LectureVideosAdapter.MyViewHolder> {

    Context context;
    private ArrayList<VideoModel> videoModels;

    public LectureVideosAdapter(Context context, ArrayList<VideoModel> videoModels) {
        this.context = context;
        this.videoModels = videoModels;
    }

    /**
     * Converts seconds since the epoch to dd/MM/yyyy in the default locale and zone, multiplying
     * by 1000 for Date's milliseconds; any exception returns "xx".
     */
    private String getDate(long timeStamp){

        try{
            DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            return sdf.format(new Date(timeStamp * 1000));
        }
        catch(Exception ex){
            return "xx";
        }
    }


    @Override
    public int getItemCount() {
        return videoModels.size();
    }

    /**
     * Finds the row's views once per inflated row so binds reuse them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tvHeader;
        private TextView tvDate;
        private TextView tvFormat;
        private TextView tvDescription;
        FrameLayout cardView;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.video_title);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvFormat = itemView.findViewById(R.id.tvLectureName);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            cardView = itemView.findViewById(R.id.youtube_card_view);
        }
    }

    @Override
    public void onBindViewHolder(LectureVideosAdapter.MyViewHolder holder, int position) {
        final VideoModel videoModel = videoModels.get(position);
        holder.tvHeader.setText(videoModel.getTitle());

        // The date is formatted at bind time and captured by the listener, so the click sends the
        // string for this row's video.
        final String date = getDate(Long.parseLong(videoModel.getTimestamp()));
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are looked up by string key, so whatever reads them must use these same
                // keys.
                Intent intent = new Intent(context, YoutubeActivity.class);
                intent.putExtra("youtube_url", videoModel.getUrl());
                intent.putExtra("title", videoModel.getTitle());
                intent.putExtra("date", date);
                // The transition override comes right after startActivity so it replaces the
                // default animation. The cast throws ClassCastException if the context is not an
                // Activity.
                context.startActivity(intent);

                ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


            }
        });
    }

    /**
     * Inflates without attaching because RecyclerView adds the row itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.linear_video_list_item, parent, false);

        return new MyViewHolder(itemView);
    }
}
