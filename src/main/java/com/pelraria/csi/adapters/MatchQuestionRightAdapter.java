/*
 * Shows the right column of a match-the-following question as rows that can be dragged to reorder.
 * The order of the adapter's list is the answer. Pressing a row starts a drag through the
 * ItemTouchHelper given by setTouchHelper. onRowMoved reorders the list, refreshes the view and
 * reports the whole list to the listener, while onRowSelected and onRowClear change the row's
 * border during and after a drag.
 */
package com.pelraria.csi.adapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.custom.ItemMoveCallback.ItemTouchHelperContract;
import com.pelraria.csi.datamodels.Option;
import com.pelraria.csi.interfaces.MatchTheFollowingAnswerSelectedListener;

import java.util.ArrayList;
import java.util.Collections;

public class MatchQuestionRightAdapter extends RecyclerView.Adapter<MatchQuestionRightAdapter.MyViewHolder> implements ItemTouchHelperContract {

    private static final String TAG = "MatchQuestionRightAdapt";
    private ArrayList<Option> data;


    private MatchTheFollowingAnswerSelectedListener mListener;


    /**
     * Returns the live list, so it reflects the current order after moves; changing it from
     * outside skips any notify call.
     */
    public ArrayList<Option> getData() {
        return data;
    }

    public void setAnswerListener(MatchTheFollowingAnswerSelectedListener listener) {
        mListener = listener;
    }


    public MatchQuestionRightAdapter(ArrayList<Option> data) {
        this.data = data;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        View rowView;
        TextView answerChoice;
        TextView answerChoiceNumber;
        LinearLayout choiceRow;


        public MyViewHolder(View view) {
            super(view);

            this.rowView = view;
            answerChoice = view.findViewById(R.id.answer_choice);
            answerChoiceNumber = view.findViewById(R.id.answer_choice_number);
            choiceRow = view.findViewById(R.id.choice_row);
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final MatchQuestionRightAdapter.MyViewHolder holder, int position) {
        // The number view is hidden on every bind, so recycled rows show only the option text.
        holder.answerChoice.setText(String.valueOf(data.get(position).getOption()));
        holder.answerChoiceNumber.setVisibility(View.GONE);

        // Starting the drag on ACTION_DOWN lets the row move at once, with no long press.
        // Returning false leaves the event to other handlers. Nothing happens until setTouchHelper
        // has supplied a helper.
        holder.choiceRow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && touchHelper != null) {
                    touchHelper.startDrag(holder);
                }
                return false;
            }
        });

    }

    @Override
    public MatchQuestionRightAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.linear_mcq_option_score, parent, false);

        return new MyViewHolder(itemView);
    }


    // Move methods



    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        // Moves one item by adjacent swaps, so the items in between each shift one place. For
        // example, [A,B,C,D] from 0 to 2 swaps (0,1) to give [B,A,C,D], then (1,2) to give
        // [B,C,A,D].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        // The view is told of the move after the list changes, so the two stay in step. The
        // listener then receives the same list object in its new order.
        notifyItemMoved(fromPosition, toPosition);
        if (mListener != null) {
            mListener.onAnswerChanged(data);
        }
    }

    /**
     * A blue border marks the row while it is being dragged.
     */
    @Override
    public void onRowSelected(MyViewHolder viewHolder) {
        viewHolder.rowView.setBackgroundResource(R.drawable.curve_border_rectangle_blue);
    }

    /**
     * The row gets a green border when the drag ends, whatever background it had before.
     */
    @Override
    public void onRowClear(MyViewHolder viewHolder) {
        viewHolder.rowView.setBackgroundResource(R.drawable.curve_border_green);
    }


    /**
     * Null until setTouchHelper is called, and the touch listener checks for that before starting
     * a drag.
     */
    ItemTouchHelper touchHelper;

    public void setTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.touchHelper = itemTouchHelper;
    }
}
