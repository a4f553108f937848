/*
 * Shows lecture notes in a RecyclerView, one card per note with its title, description and a date
 * built from a timestamp in seconds. Tapping a card hands the note's file link to the Downloader
 * passed in by the caller. The adapter keeps the caller's list by reference, and add swaps in a
 * new list and redraws every row.
 */
package com.pelraria.csi.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v7.widget.CardView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.LectureNote;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LectureNoteAdapter extends
        RecyclerView.Adapter<LectureNoteAdapter.MyViewHolder> {

    private List<LectureNote> mLectureNotes = new ArrayList<>();
    private Context context;
    Downloader downloader;
    private String baseUrl = "";

    /**
     * Turns seconds since the epoch into dd/MM/yyyy in the default locale and time zone. It
     * multiplies by 1000 because Date takes milliseconds: 86400 becomes 86400000 ms, which prints
     * as 02/01/1970 in a UTC zone. Any exception during formatting gives "xx".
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

    /**
     * Keeps the given list itself, not a copy, so the caller's later changes show up after a
     * notify call.
     */
    public LectureNoteAdapter(Context context, List<LectureNote> mLectureNotes, Downloader downloader) {
        this.context = context;
        this.mLectureNotes = mLectureNotes;
        this.downloader = downloader;
    }

    /**
     * Receives the file link of the tapped note; the adapter does nothing else with the click.
     */
    public interface Downloader {
        void onFileDownloadItemClick(String fileLink);
    }

    /**
     * Replaces the list object rather than copying into it. The clear runs first, so a list
     * passed in earlier is emptied, including any copy the caller still holds, unless it is the
     * very list passed now.
     */
    public void add(ArrayList<LectureNote> mLectureNotes) {
        if (this.mLectureNotes != mLectureNotes)
            this.mLectureNotes.clear();
        this.mLectureNotes = mLectureNotes;
        notifyDataSetChanged();
    }

    public void changeBaseURL(String baseURl) {
        this.baseUrl = baseURl;
    }

    @Override
    public int getItemCount() {
        return mLectureNotes.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final LectureNote note = mLectureNotes.get(position);
        holder.tvHeader.setText(note.getTitle());
        holder.tvDate.setText(String.format("Date: %s", getDate(Long.parseLong(note.getTimestamp()))));
        // Blanked on every bind so a recycled row never shows text left over from another note.
        holder.tvFormat.setText("");
        holder.tvDescription.setText(note.getDescription());

        // A new listener is set on every bind, replacing the one from the row's previous note, so
        // a click always uses the note captured here.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloader.onFileDownloadItemClick(note.getFile());
            }
        });

    }



    /**
     * attachToRoot is false because RecyclerView adds the row itself; passing the parent still
     * gives the inflated root its layout params.
     */
    @Override
    public LectureNoteAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.linear_file_list_item, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding does not search the view
     * tree again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeader;
        TextView tvDate;
        TextView tvFormat;
        TextView tvDescription;
        CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tvLectureTitle);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvFormat = itemView.findViewById(R.id.tvLectureName);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            cardView = itemView.findViewById(R.id.card_lecture_note);
        }
    }
}
