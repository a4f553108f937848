/*
 * Shows question papers as cards with a title and an image, and passes the clicked paper to a
 * Downloader callback. allPapers holds the full list and shownPapers the list currently displayed;
 * the item count and binding read only shownPapers. The filter builds a subset of allPapers by
 * chapter id and swaps it into shownPapers, while add replaces both with a new list.
 */
package com.pelraria.csi.adapters;

import android.content.Context;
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
import com.pelraria.csi.datamodels.QuestionPaper;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for RecyclerView listing question papers
 */
public class PelrariaFilesAdapter extends RecyclerView.Adapter<PelrariaFilesAdapter.MyViewHolder> implements Filterable {

    /**
     * Both references start as the same list object; filtering only ever reassigns shownPapers.
     */
    List<QuestionPaper> allPapers, shownPapers;
    Downloader downloader;
    private Context context;
    private List<QuestionPaper> questionPapers = new ArrayList<>();
    private String baseUrl = "";


    public PelrariaFilesAdapter(Context context, List<QuestionPaper> paperList, Downloader downloader) {
        this.context = context;
        this.questionPapers = paperList;
        this.downloader = downloader;
        allPapers = questionPapers;
        shownPapers = questionPapers;

    }

    /**
     * The timestamp is in seconds, and multiplying by 1000 gives the milliseconds that Date
     * expects. The date is formatted as day/month/year in the default locale and time zone, and
     * any exception yields "xx".
     */
    private String getDate(long timeStamp) {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            return sdf.format(new Date(timeStamp * 1000));
        } catch (Exception ex) {
            return "xx";
        }
    }

    /**
     * Clears the old list, when another, in place before swapping it out, so other holders of it
     * see it emptied. The filtered view resets to the full new list, and any active query is not
     * reapplied.
     */
    public void add(List<QuestionPaper> questionPapers) {
        // The references are compared so that passing the current list again does not clear the
        // data that is about to be shown.
        if (this.questionPapers != questionPapers)
            this.questionPapers.clear();
        this.questionPapers = questionPapers;
        shownPapers = questionPapers;
        allPapers = questionPapers;
        notifyDataSetChanged();
    }


    /**
     * Each call returns a new Filter. Android runs performFiltering on a worker thread and
     * publishResults on the UI thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                if (charString.isEmpty()) {
                    filterResults.values = allPapers;
                } else {
                    List<QuestionPaper> filteredList = new ArrayList<>();
                    // Substring match on lower-cased text, so the query "ch1" matches chapter ids
                    // "CH1" and "ch12". Each chapter id must be non-null, and a query with no
                    // match leaves no cards shown.
                    for (QuestionPaper row : allPapers) {

                        // match on chapter id, case-insensitive
                        if (row.getChapterId().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast needs an ArrayList. An empty query returns allPapers itself, so lists
                // given to the constructor or add must be ArrayLists.
                shownPapers = (ArrayList<QuestionPaper>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the number of rows shrinks while a query is active.
        return shownPapers.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Positions refer to shownPapers, so after filtering, a row's index is its index in the
        // filtered list.
        final QuestionPaper paper = shownPapers.get(position);

        holder.tvHeader.setText(paper.getTitle());

        // The image must be non-null. An empty image puts back the loading drawable, so a recycled
        // row drops the picture it last showed.
        if (!paper.getImage().isEmpty())
            Picasso.with(context).load(paper.getImage()).fit().centerCrop().placeholder(R.drawable.loading_img).into(holder.imageView);
        else {
            Picasso.with(context).cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.drawable.loading_img);
        }

        // The listener is set again on every bind, and it captures the paper bound to this row, so
        // a recycled card reports its current paper.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                downloader.onFileDownloadItemClick(paper);
            }
        });


    }

    @Override
    public PelrariaFilesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item, parent, false);

        // Each card is at least a fifth of the parent's measured height, for example 200 px in a
        // 1000 px list; before the parent is measured this is 0, which sets no minimum.
        v.setMinimumHeight(parent.getMeasuredHeight() / 5);
        return new PelrariaFilesAdapter.MyViewHolder(v);
    }

    /**
     * Implemented by the screen that hosts the list; it receives the exact QuestionPaper object
     * from the card that was tapped.
     */
    public interface Downloader {
        public void onFileDownloadItemClick(QuestionPaper paper);
    }

    /**
     * The views are looked up once, when the holder is created, and are reused on every bind.
     */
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
