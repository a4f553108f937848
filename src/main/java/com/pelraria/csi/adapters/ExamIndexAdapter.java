package com.pelraria.csi.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.QuestionsItem;

import java.util.ArrayList;

/**
 * A adapters to keep track of questions in exam.
 * Shows and keeps track of all question number in exam.
 */
public class ExamIndexAdapter extends RecyclerView.Adapter<ExamIndexAdapter.ExamIndexViewHolder> {

    // contains all the Questions Item for the exam.
    private ArrayList<QuestionsItem> allQuestions;
    private Context mContext;

    ExamIndexAdapter.onIndexItemClickListener itemClickListener;

    public ExamIndexAdapter(ArrayList<QuestionsItem> questions, ExamIndexAdapter.onIndexItemClickListener itemClickListener) {
        this.allQuestions = questions;
        this.itemClickListener=itemClickListener;
    }

    public interface onIndexItemClickListener {
        void onItemClicked(int position);
    }

    @Override
    public int getItemCount() {
        return allQuestions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ExamIndexViewHolder holder, int pos) {
        // Labels are 1-based, e.g. position 0 reads "1.".
        holder.indexText.setText(String.valueOf(pos + 1) + ".");

        // An answered question is green when it matches the answer ignoring case, else red (also
        // when the answer is null). An unanswered question is non-clickable white when the
        // answer is null, blue when it is empty, and white otherwise.
        if (allQuestions.get(pos).getStudentAnswer() != null && !allQuestions.get(pos).getStudentAnswer().isEmpty()) {
            if (allQuestions.get(pos).getStudentAnswer().equalsIgnoreCase(allQuestions.get(pos).getAnswer())) {
                holder.statusView.setBackgroundResource(R.drawable.circle_green);
            } else {
                holder.statusView.setBackgroundResource(R.drawable.circle_red);
            }
        } else if (allQuestions.get(pos).getAnswer() == null) {
            // Only the background changes here; the row's click listener stays attached.
            holder.statusView.setBackgroundResource(R.drawable.circle_white_nonclickable);
        } else if (allQuestions.get(pos).getAnswer().isEmpty()) {
            holder.statusView.setBackgroundResource(R.drawable.circle_blue);
        } else {
            holder.statusView.setBackgroundResource(R.drawable.circle_white);
        }

    }

    @NonNull
    @Override
    public ExamIndexAdapter.ExamIndexViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_index_layout, parent, false);
        return new ExamIndexViewHolder(this, view);
    }

    static class ExamIndexViewHolder extends RecyclerView.ViewHolder {

        final ExamIndexAdapter adapter;
        TextView indexText;
        View statusView;

        public ExamIndexViewHolder(ExamIndexAdapter adapter, View itemView) {
            super(itemView);
            this.adapter=adapter;
            indexText = itemView.findViewById(R.id.index_textview);
            statusView = itemView.findViewById(R.id.complete_indicator_view);
            itemView.setTag(indexText);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is
                    // being removed or laid out. The listener receives it unchanged.
                    ExamIndexViewHolder.this.adapter.itemClickListener.onItemClicked(getAdapterPosition());
                }
            });

        }
    }
}
