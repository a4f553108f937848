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
import com.pelraria.csi.datamodels.LectureNote;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for RecyclerView listing lecture notes
 */
public class PelrariaNotesAdapter extends RecyclerView.Adapter<PelrariaNotesAdapter.MyViewHolder> implements Filterable {

    List<LectureNote> allNotes, shownNotes;
    Downloader downloader;
    private Context context;
    private List<LectureNote> lectureNotes = new ArrayList<>();
    private String baseUrl = "";


    /**
     * The three list fields start as the caller's instance, with no copy made.
     */
    public PelrariaNotesAdapter(Context context, List<LectureNote> notes, Downloader downloader) {
        this.context = context;
        this.lectureNotes = notes;
        this.downloader = downloader;
        allNotes = lectureNotes;
        shownNotes = lectureNotes;

    }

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
    public void add(List<LectureNote> notes) {
        if (this.lectureNotes != notes)
            this.lectureNotes.clear();
        this.lectureNotes = notes;
        shownNotes = notes;
        allNotes = notes;
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                // Rows with a null chapter name never match. A query with no matches shows the
                // full list again, e.g. "xyz" matching nothing lists every note.
                if (!charString.isEmpty()) {
                    List<LectureNote> filteredList = new ArrayList<>();
                    for (LectureNote row : allNotes) {

                        // match on chapter name, case-insensitive
                        if (row.getChapterName()!=null&&row.getChapterName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    // with no match, fall back to the full list
                    if(filteredList.size()>0)
                        filterResults.values = filteredList;
                    else filterResults.values = allNotes;

                }else filterResults.values = allNotes;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast needs an ArrayList. When the full list is shown, the value is allNotes
                // itself, so lists given to the constructor or add must be ArrayLists.
                shownNotes = (ArrayList<LectureNote>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return shownNotes.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final LectureNote note = shownNotes.get(position);

        holder.tvHeader.setText(note.getTitle());

        // The image must be non-null. An empty image puts back the loading drawable, so a recycled
        // row drops its previous picture.
        if (!note.getImage().isEmpty())
            Picasso.with(context).load(note.getImage()).fit().centerCrop().placeholder(R.drawable.loading_img).into(holder.imageView);
        else {
            Picasso.with(context).cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.drawable.loading_img);
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                downloader.onFileDownloadItemClick(note);
            }
        });


    }

    @Override
    public PelrariaNotesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item, parent, false);

        // Minimum row height is a fifth of the parent's measured height, e.g. 1000 px gives 200
        // px. It is 0 before the parent is first measured.
        v.setMinimumHeight(parent.getMeasuredHeight() / 5);
        return new PelrariaNotesAdapter.MyViewHolder(v);
    }

    public interface Downloader {
        public void onFileDownloadItemClick(LectureNote note);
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
