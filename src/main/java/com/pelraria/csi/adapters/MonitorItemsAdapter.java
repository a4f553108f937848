/*
 * Shows monitoring rows in a RecyclerView, one per MonitorItems entry, with class and section,
 * teacher name and a status icon. onCreateViewHolder inflates monitoring_layout and looks up its
 * views once. onBindViewHolder then fills those views for each position, using the list held by
 * reference in the public field.
 */
package com.pelraria.csi.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.MonitorItems;

import java.util.ArrayList;

public class MonitorItemsAdapter extends RecyclerView.Adapter<MonitorItemsAdapter.MonitorViewHolder> {

    public ArrayList<MonitorItems> monitorItems;
    public Context context;

    public MonitorItemsAdapter(ArrayList<MonitorItems> monitorItems, Context context) {
        this.monitorItems = monitorItems;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return monitorItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MonitorViewHolder holder, int position) {
        MonitorItems items = monitorItems.get(position);

        // A null section gives the class name alone, otherwise class and section joined by one
        // space; for example class "10" with section "A" gives "10 A".
        String classDetails = items.getSectionName()!=null? items.getClassName()+" "+items.getSectionName():items.getClassName();
        holder.tvClass.setText(String.valueOf(classDetails));
        holder.tvTeachername.setText(items.getTeacherName());
        // Status 5 is shown as submitted, without a date
        if (items.getStatus() == 5) {
            holder.ivStatus.setImageResource(R.drawable.submitted);
            // Rows are recycled, so each branch sets the date's visibility. Without this, a
            // pending row could reuse a holder hidden by a submitted one and lose its date.
            holder.tvDate.setVisibility(View.GONE);

        } else {
            holder.ivStatus.setImageResource(R.drawable.pending);
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvDate.setText(items.getFormattedDate());
        }
    }

    @NonNull
    @Override
    public MonitorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout's params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.monitoring_layout, parent, false);
        return new MonitorViewHolder(view);
    }

    public class MonitorViewHolder extends RecyclerView.ViewHolder {

        public TextView tvClass, tvTime, tvDescription, tvTeachername;
        public TextView tvDate;
        ImageView ivStatus;

        public MonitorViewHolder(View itemView) {
            super(itemView);
            tvClass = itemView.findViewById(R.id.tvClass);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvTeachername = itemView.findViewById(R.id.tvTeachername);
            ivStatus = itemView.findViewById(R.id.ivStatus);
        }
    }

}
