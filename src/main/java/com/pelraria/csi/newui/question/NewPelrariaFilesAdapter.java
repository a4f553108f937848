/*
 * Shows question papers as rows with their title and a fixed drive icon, and hands a tapped paper
 * to the Downloader given at construction. Two list fields drive it: allPapers holds the full set
 * and shownPapers what the list displays. add repoints both, while the filter replaces only
 * shownPapers with the papers whose chapter id contains the search text. Positions and the item
 * count come from shownPapers.
 */
package com.pelraria.csi.newui.question;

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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewPelrariaFilesAdapter extends RecyclerView.Adapter<NewPelrariaFilesAdapter.MyViewHolder> implements Filterable {

    /**
     * Holds the list passed in; add empties it before switching to a different list.
     */
    private List<QuestionPaper> questionPapers = new ArrayList<>();
    private Context context;
    private String baseUrl = "";
    /**
     * Receives every row tap; the callback gets the QuestionPaper itself, not its position.
     */
    Downloader downloader;
    /**
     * allPapers is the full list and shownPapers the one shown; both start as the same list object.
     */
    List<QuestionPaper> allPapers, shownPapers;

    public NewPelrariaFilesAdapter(Context context, List<QuestionPaper> paperList, Downloader downloader) {
        this.context = context;
        this.questionPapers = paperList;
        this.downloader = downloader;
        allPapers = questionPapers;
        shownPapers = questionPapers;

    }

    /**
     * The timestamp is in seconds and is multiplied by 1000 for Date; with the device zone at UTC,
     * 86400 formats as 02/01/1970. Any exception yields "xx".
     */
    private String getDate(long timeStamp) {
        try {
            DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            return sdf.format(new Date(timeStamp * 1000));
        } catch (Exception ex) {
            return "xx";
        }
    }
    public void add(List<QuestionPaper> questionPapers) {
        // The old list object, when another, is emptied before the fields are repointed, so
        // anyone still holding it sees it cleared.
        if (this.questionPapers != questionPapers)
            this.questionPapers.clear();
        this.questionPapers = questionPapers;
        this.shownPapers = questionPapers;
        this.allPapers = questionPapers;
        // Refreshes every row, since the whole backing list may have changed.
        this.notifyDataSetChanged();
    }

    /**
     * Implemented by the host to act on a tapped paper.
     */
    public interface Downloader {
        void onFileDownloadItemClick(QuestionPaper questionPaper);
    }

    @Override
    public NewPelrariaFilesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_ui_gettuto_list_item, parent, false);
        // Each row is at least a fifth of the parent's measured height, e.g. 200 px in a 1000 px
        // list. Before the parent is measured this is 0 and has no effect.
        v.setMinimumHeight(parent.getMeasuredHeight() / 5);
        return new NewPelrariaFilesAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final NewPelrariaFilesAdapter.MyViewHolder holder, int position) {

        // Positions index the filtered list, not allPapers.
        final QuestionPaper questionPaper = shownPapers.get(position);

        holder.tvHeader.setText(questionPaper.getTitle());
        // Every row shows the same icon, whatever the paper.
        holder.imageView.setImageResource(R.drawable.new_ui_google_drive);
        // The listener captures this row's paper, and rebinding a recycled holder sets a new
        // listener for the new paper.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloader.onFileDownloadItemClick(questionPaper);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the count matches the indices onBindViewHolder uses.
        return shownPapers.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeader;
        CardView cardView;
        ImageView imageView;

        MyViewHolder(View v) {
            super(v);
            tvHeader = v.findViewById(R.id.tv_header);
            cardView = v.findViewById(R.id.cardview);
            imageView = v.findViewById(R.id.docImageView);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                if (charString.isEmpty()) {
                    // Filter runs performFiltering on a worker thread, so the shown list is only
                    // set in publishResults, on the main thread.
                    filterResults.values = allPapers;
                } else {
                    List<QuestionPaper> filteredList = new ArrayList<>();
                    for (QuestionPaper row : allPapers) {
                        // The match is a case-insensitive substring test on the chapter id: "ch1"
                        // matches "CH12" and "ch1" but not "ch2".
                        if (row.getChapterId().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces only shownPapers; allPapers stays whole, so a later empty search
                // restores every paper.
                shownPapers = (ArrayList<QuestionPaper>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
