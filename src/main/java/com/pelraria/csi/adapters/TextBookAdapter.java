/*
 * Shows textbooks as cards with a title and a Picasso thumbnail, and passes a tapped book to the
 * Downloader given at construction. onCreateViewHolder sets each row's minimum height from the
 * parent's measured height. onBindViewHolder loads the image or falls back to the books drawable.
 * add swaps the backing list and redraws everything.
 */
package com.pelraria.csi.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.TextModel;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TextBookAdapter extends RecyclerView.Adapter<TextBookAdapter.MyViewHolder> {

    TextBookAdapter.Downloader downloader;
    private Context context;
    private List<TextModel> textModels = new ArrayList<>();
    private String baseUrl = "";

    public TextBookAdapter(Context context, List<TextModel> textModels, Downloader downloader) {
        this.context = context;
        this.textModels = textModels;
        this.downloader = downloader;
    }

    // Timestamp is in seconds
    private String getDate(long timeStamp) {
        try {
            DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            // Scales seconds to milliseconds: 86400 becomes 86400000, one day after the epoch. On
            // any exception the method returns "xx".
            return sdf.format(new Date(timeStamp * 1000));
        } catch (Exception er) {
        }
        return "xx";
    }

    /**
     * Replaces rather than appends. The previous list object, when another, is emptied before the
     * new one is taken.
     */
    public void add(List<TextModel> textModels) {
        // When the same list object is passed, the clear is skipped, its items are kept, and only
        // the refresh runs.
        if (this.textModels != textModels)
            this.textModels.clear();
        this.textModels = textModels;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return textModels.size();
    }

    @Override
    public void onBindViewHolder(TextBookAdapter.MyViewHolder holder, final int position) {
        final TextModel model = textModels.get(position);
        holder.tvHeader.setText(model.getTitle());

        // getImage must not be null. An empty string loads nothing and shows the books drawable.
        if (!model.getImage().isEmpty()) {
            // fit() sizes the image to the ImageView once it has been laid out, centerCrop fills
            // it, and the books drawable shows until the load completes. Loading into the same
            // view replaces any earlier request for that view.
            Picasso.with(context).load(model.getImage()).fit().centerCrop().placeholder(R.drawable.books).into(holder.ivThumbnail);
        } else {
            // A recycled row drops the thumbnail of the book it showed before.
            Picasso.with(context).cancelRequest(holder.ivThumbnail);
            holder.ivThumbnail.setImageResource(R.drawable.books);
        }
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // model is captured per bind, so the tap reports the book that was bound to this
                // row.
                downloader.onFileDownloadItemClick(model);
            }
        });

    }


    @Override
    public TextBookAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.textbook_adapter_viewholder, parent, false);
        // The row is at least a fifth of the parent's measured height; a 1000 px parent gives 200
        // px, and an unmeasured parent (0) gives no minimum.
        view.setMinimumHeight(parent.getMeasuredHeight() / 5);
        return new TextBookAdapter.MyViewHolder(view);
    }

    /**
     * The host implements this to act on a tapped book.
     */
    public interface Downloader {
        void onFileDownloadItemClick(TextModel model);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView tvHeader;
        ImageView ivThumbnail;

        MyViewHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tvHeader);
            cardView = itemView.findViewById(R.id.cardView);
            ivThumbnail = itemView.findViewById(R.id.ivThumbnail);
        }
    }


}
