/*
 * Shows downloadable question papers as cards with title, date and year, and hands a tapped paper
 * to the Downloader given at construction. getDate turns each paper's seconds timestamp into a
 * dd/MM/yyyy string. add swaps the backing list and redraws every row.
 */
package com.pelraria.csi.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.QuestionPaper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QuestionPaperAdapter extends RecyclerView.Adapter<QuestionPaperAdapter.MyViewHolder> {

    /**
     * Receives card taps and must be non-null by the time a card is tapped.
     */
    QuestionPaperAdapter.Downloader downloader;
    private Context context;
    private List<QuestionPaper> questionPapers = new ArrayList<>();
    private String baseUrl = "";

    public QuestionPaperAdapter(Context context, List<QuestionPaper> questionPapers, Downloader downloader) {
        this.context = context;
        this.questionPapers = questionPapers;
        this.downloader = downloader;
    }

    // Timestamp is in seconds
    private String getDate(long timeStamp) {
        try {
            DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            // Seconds are scaled to milliseconds for Date: 86400 becomes 86400000, one day after
            // the epoch, which prints "02/01/1970" in a UTC default zone. Any exception falls
            // through to "xx".
            return sdf.format(new Date(timeStamp * 1000));
        } catch (Exception er) {
        }
        return "xx";
    }

    /**
     * Replaces rather than appends. The old list object, when another, is emptied first, and that
     * may be the list the caller passed to the constructor.
     */
    public void add(List<QuestionPaper> questionPapers) {
        if (this.questionPapers != questionPapers)
            this.questionPapers.clear();
        this.questionPapers = questionPapers;
        // Full refresh with no per-item change events, so rows redraw without item animations.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return questionPapers.size();
    }

    @Override
    public void onBindViewHolder(QuestionPaperAdapter.MyViewHolder holder, final int position) {
        final QuestionPaper paper = questionPapers.get(position);
        holder.tvHeader.setText(paper.getTitle());
        // getTimestamp must be a decimal string of seconds. Long.parseLong runs outside getDate's
        // try, so a null or non-numeric value throws during bind instead of showing "xx".
        holder.tvDate.setText(String.format("Date: %s", getDate(Long.parseLong(paper.getTimestamp()))));
        // Cleared on every bind, so a recycled row never keeps old text here.
        holder.tvFormat.setText("");
        holder.tvDescription.setText(paper.getYear());

        // paper is captured per bind, so each tap passes the item shown in that row at bind time.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloader.onFileDownloadItemClick(paper);
            }
        });


    }


    @Override
    public QuestionPaperAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_paper_adapter_viewholder, parent, false);
        return new QuestionPaperAdapter.MyViewHolder(view);
    }

    public interface Downloader {
        void onFileDownloadItemClick(QuestionPaper paper);

    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvDescription, tvFormat, tvHeader, tvDate;
        CardView cardView;

        MyViewHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tvHeader);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvFormat = itemView.findViewById(R.id.tvFormat);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }

}
