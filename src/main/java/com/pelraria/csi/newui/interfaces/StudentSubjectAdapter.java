/*
 * Binds a list of VideoSubject items to rows of the given layout, showing each name on a
 * background drawable chosen from the row position. Row clicks go to an optional
 * SubjectItemClickListener with the adapter position. updateData swaps in a new list and redraws
 * every row.
 */
package com.pelraria.csi.newui.interfaces;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.VideoSubject;

import java.util.ArrayList;

public class StudentSubjectAdapter extends RecyclerView.Adapter<StudentSubjectAdapter.ViewHolder> {

    private ArrayList<VideoSubject> mSubjectList;
    private int rowLayout;
    private Context mContext;
    /**
     * Optional; row clicks are ignored while it is null.
     */
    SubjectItemClickListener clickListener;


    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        public TextView subjectName;
        public LinearLayout layout;
        public ViewHolder(View v) {
            super(v);
            subjectName = v.findViewById(R.id.subject);
            layout = v.findViewById(R.id.subject_layout);
            // The whole row is clickable, not just the name text.
            v.setOnClickListener(this);
            v.setTag(v);


        }

        @Override
        public void onClick(View v) {
              if (clickListener!=null){
                  // getAdapterPosition returns the current position, which can be NO_POSITION (-1)
                  // while a layout change is pending.
                  clickListener.onSubjectClick(v,getAdapterPosition());
              }

        }


    }


    /**
     * rowLayout must contain views with ids subject and subject_layout, because ViewHolder looks
     * both up.
     */
    public StudentSubjectAdapter(ArrayList<VideoSubject> subjectList, int rowLayout, Context mContext) {
        this.mSubjectList = subjectList;
        this.rowLayout = rowLayout;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is read directly.
        return mSubjectList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {

       VideoSubject item = mSubjectList.get(position);
        viewHolder.subjectName.setText(item.getName());

        // Backgrounds cycle every seven rows. Remainders 0–5 use box_01 to box_06, and remainder 6
        // takes the default plain box; for example, position 8 gives 1 (box_02) and position 13
        // gives 6 (plain).
        switch (position%7){

            case 0:
                viewHolder.layout.setBackground(mContext.getResources().getDrawable(R.drawable.blue_border_box_01));
                break;
            case 1:
                viewHolder.layout.setBackground(mContext.getResources().getDrawable(R.drawable.blue_border_box_02));
                break;
            case 2:
                viewHolder.layout.setBackground(mContext.getResources().getDrawable(R.drawable.blue_border_box_03));
                break;
            case 3:
                viewHolder.layout.setBackground(mContext.getResources().getDrawable(R.drawable.blue_border_box_04));
                break;
            case 4:
                viewHolder.layout.setBackground(mContext.getResources().getDrawable(R.drawable.blue_border_box_05));
                break;
            case 5:
                viewHolder.layout.setBackground(mContext.getResources().getDrawable(R.drawable.blue_border_box_06));
                break;
            case 7:
                viewHolder.layout.setBackground(mContext.getResources().getDrawable(R.drawable.blue_border_box));
                break;
                default:
                    viewHolder.layout.setBackground(mContext.getResources().getDrawable(R.drawable.blue_border_box));

                    break;
        }



    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent for layout params but not attached; RecyclerView attaches
        // it.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        return new ViewHolder(v);
    }

    public void setClickListener(SubjectItemClickListener listener){
        this.clickListener=listener;
    }

    /**
     * Keeps the given list by reference and redraws all rows.
     */
    public void updateData(ArrayList<VideoSubject> subjects){
        this.mSubjectList = subjects;
        notifyDataSetChanged();
    }
}
