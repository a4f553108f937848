/*
 * Shows the fixed left column of a match-the-following question. Each row puts one LeftSideOptions
 * item's question value into its number view, and rows are never reordered.
 */
package com.pelraria.csi.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.LeftSideOptions;

import java.util.ArrayList;

public class MatchQuestionLeftAdapter extends RecyclerView.Adapter<MatchQuestionLeftAdapter.MyViewHolder> {

    private ArrayList<LeftSideOptions> data;

    public MatchQuestionLeftAdapter(ArrayList<LeftSideOptions> data) {
        this.data = data;
    }

    /**
     * Keeps the row and both text views, though binding fills in only the number view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private View rowView;
        private TextView answerChoice;
        TextView answerChoiceNumber;


        public MyViewHolder(View view) {
            super(view);

            this.rowView = view;
            answerChoice = view.findViewById(R.id.answer_choice);
            answerChoiceNumber = view.findViewById(R.id.answer_choice_number);
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only the number view is set from the question value; answerChoice keeps whatever the
        // inflated layout gives it.
        holder.answerChoiceNumber.setText(String.valueOf(data.get(position).getQuestion()));
    }

    /**
     * Inflates the left-column row layout without attaching, since RecyclerView adds the row
     * itself.
     */
    @Override
    public MatchQuestionLeftAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.linear_mcq_option_score_left, parent, false);

        return new MyViewHolder(itemView);
    }
}
