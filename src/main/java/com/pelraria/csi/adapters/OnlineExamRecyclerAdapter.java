/*
 * Lists online exams as cards whose button opens either the results screen or the question screen.
 * onBindViewHolder fills the title, start and end times and minimum marks from each
 * OnlineExamInfo, then labels the button from the exam status and previous attendance. The click
 * handler builds an Intent from the same status test, so the label and the target screen agree.
 * Every row shares the one model field, and the listener reads from data at its bound position.
 */
package com.pelraria.csi.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.activities.ExamResultActivity;
import com.pelraria.csi.activities.QuestionActivity;
import com.pelraria.csi.datamodels.OnlineExamInfo;

import java.util.ArrayList;

public class OnlineExamRecyclerAdapter extends RecyclerView.Adapter<OnlineExamRecyclerAdapter.Viewholder> {
    ArrayList<OnlineExamInfo> data;
    Context context;
    /**
     * Holds only the item from the most recent bind, overwritten for every row, so no click
     * handler may rely on it.
     */
    private OnlineExamInfo model;

    public OnlineExamRecyclerAdapter(ArrayList<OnlineExamInfo> onlineExamInfoList, Context context) {
        this.data = onlineExamInfoList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final Viewholder viewholder, final int position) {
        model= data.get(position);

        viewholder.exam_title.setText(model.getTitle());

        // A null or empty time falls back to "N/A"; the end time below follows the same rule.
        if(model.getStartTime()!=null && !model.getStartTime().isEmpty()){
            viewholder.start_time.setText("Start time : "+model.getStartTime());
        }else {
            viewholder.start_time.setText("Start time : N/A");
        }

        if(model.getEndTime()!=null && !model.getEndTime().isEmpty()){
            viewholder.end_time.setText("End time : "+model.getEndTime());
        }else {
            viewholder.end_time.setText("End time : N/A");
        }


        viewholder.exam_mark_total.setText("Minimum marks : "+model.getMinimumPercentage());

        // The submitted status takes precedence over previous attendance: status
        // "ALREADY_SUBMITTED" with previouslyAttended true still gives "View Results".
        // getExamStatus must not be null here, since equalsIgnoreCase is called on it.
        if(data.get(position).getExamStatus().equalsIgnoreCase("already_submitted")){
            viewholder.startButton.setText("View Results");
        }else if(data.get(position).isPreviouslyAttended()){
            viewholder.startButton.setText("Resume");
        }else{
            viewholder.startButton.setText("Start");
        }


        // The listener is set again on every bind, so a recycled holder never keeps the previous
        // row's position.
        viewholder.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                if(data.get(position).getExamStatus().equalsIgnoreCase("already_submitted")){
                    intent=new Intent(context, ExamResultActivity.class);
                    intent.putExtra("exam_id",data.get(position).getOnlineExamId());
                }else{
                    // In this branch "exam_id" carries getCode and "exam_code" carries
                    // getOnlineExamId, while the results branch puts the online exam id under
                    // "exam_id"; receivers read the extras under these keys.
                    intent=new Intent(context, QuestionActivity.class);
                    intent.putExtra("exam_id",data.get(position).getCode());
                    intent.putExtra("exam_code",data.get(position).getOnlineExamId());
                }

                // The title and spent time are added in both branches.
                intent.putExtra("exam_name",data.get(position).getTitle());
                intent.putExtra("spent_time",data.get(position).getSpentTimeInMillis());
                context.startActivity(intent);
            }
        });
    }


    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_exam_layout, parent, false);
        return new Viewholder(view);
    }

    //==============Viewholder======================================================
    public static class Viewholder extends RecyclerView.ViewHolder {
        public TextView exam_title,exam_mark_total,start_time,end_time;
        public LinearLayout mark_section;
        public Button startButton;


        public Viewholder(View itemView) {
            super(itemView);
            exam_title = itemView.findViewById(R.id.txt_title);
            mark_section = itemView.findViewById(R.id.linearLayout2);
            exam_mark_total = itemView.findViewById(R.id.txt_mark);
            start_time = itemView.findViewById(R.id.txt_start_time);
            end_time = itemView.findViewById(R.id.txt_end_time);
            startButton = itemView.findViewById(R.id.btnStart);

        }
    }
}
