/*
 * Shows lecture notes as cards in a RecyclerView, with a text filter on chapter names and taps
 * passed to a Downloader callback. The constructor and add point allNotes, shownNotes and
 * lectureNotes at the caller's list. The filter builds a new list from allNotes and swaps it into
 * shownNotes, which both the item count and binding read. Tapping a card hands that row's
 * LectureNote to the Downloader.
 */
package com.pelraria.csi.newui.notes;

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
import com.pelraria.csi.datamodels.LectureNote;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewPelrariaNotesAdapter extends RecyclerView.Adapter<NewPelrariaNotesAdapter.MyViewHolder>  implements Filterable {
    /**
     * allNotes is the unfiltered source the filter searches, while shownNotes is what the list
     * currently displays.
     */
    List<LectureNote> allNotes;
    List<LectureNote> shownNotes;
    private List<LectureNote> lectureNotes = new ArrayList<>();
    private String baseUrl = "";
    Downloader downloader;
    private Context context;

    public NewPelrariaNotesAdapter(Context context, List<LectureNote> lectureNotes, Downloader downloader) {
        this.context = context;
        this.lectureNotes = lectureNotes;
        this.downloader = downloader;
        allNotes = lectureNotes;
        shownNotes = lectureNotes;
    }

    /**
     * Treats time_stamp as seconds since the epoch and multiplies by 1000 for Date's milliseconds,
     * so 86400 becomes 86400000 ms, one day after the epoch; any exception yields "xx".
     */
    private String getDate(long time_stamp) {
        try {
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            return dateFormat.format(new Date(time_stamp * 1000));
        } catch (Exception e) {
            return "xx";
        }
    }



    public void add(List<LectureNote> lectureNotes) {
        // A different list empties the previous one before the fields switch over; passing the
        // same list skips the clear so the incoming data is not wiped. All three fields then share
        // the new list, which drops any active filter.
        if (this.lectureNotes != lectureNotes)
            this.lectureNotes.clear();
        this.lectureNotes = lectureNotes;
        shownNotes = lectureNotes;
        allNotes = lectureNotes;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                // Matching is a case-insensitive substring test on the chapter name, so "alg"
                // matches "Linear Algebra"; rows with a null chapter name never match. An empty
                // query restores every note.
                if (!charString.isEmpty()) {
                    List<LectureNote> filteredList = new ArrayList<>();
                    for (LectureNote row : allNotes) {
                        if (row.getChapterName() != null && row.getChapterName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    // With no matches the full list is shown
                    filterResults.values = filteredList.size() > 0 ? filteredList : allNotes;
                } else {
                    filterResults.values = allNotes;
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs after performFiltering and replaces shownNotes with its result before
                // redrawing.
                shownNotes = (ArrayList<LectureNote>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // The count follows the filtered list, so bind positions index shownNotes.
        return shownNotes.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The listener captures this row's note, so a recycled holder gets a fresh listener
        // pointing at its current row on each bind.
        final LectureNote note = shownNotes.get(position);

        holder.tvHeader.setText(note.getTitle());

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloader.onFileDownloadItemClick(note);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pelraria_newui_class_notes, parent, false);
        // Each item's minimum height is a fifth of the parent's measured height, so a 1000 px
        // parent gives 200 px rows and about five cards fill the view.
        mView.setMinimumHeight(parent.getMeasuredHeight() / 5);
        return new MyViewHolder(mView);
    }

    /**
     * Implemented by the host to act on a tapped note; the adapter only forwards the note.
     */
    public interface Downloader {
        public void onFileDownloadItemClick(LectureNote note);
    }



    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeader;
        CardView cardView;
        private ImageView imageView;

        /**
         * Looks up the item layout's views once per holder so binding reuses them.
         */
        MyViewHolder(View itemView) {

            super(itemView);
            tvHeader = itemView.findViewById(R.id.tvNotesItem_Header);
            cardView = itemView.findViewById(R.id.cardView);
            imageView = itemView.findViewById(R.id.tvGroupCLass_Img);


        }
    }

}
