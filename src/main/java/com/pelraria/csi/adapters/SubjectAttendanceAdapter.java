/*
 * Feeds a ListView-style widget with a per-subject attendance summary: subject name, percentage,
 * present days and absent days. getView reuses the recycled row when one is given, otherwise it
 * inflates a new one, then copies the four values from the ConsolidateAttendance at that position.
 * Item ids are just positions.
 */
package com.pelraria.csi.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.ConsolidateAttendance;

import java.util.ArrayList;

public class SubjectAttendanceAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ConsolidateAttendance> consolidateAttendances;

    public SubjectAttendanceAdapter(Context context, ArrayList<ConsolidateAttendance> consolidateAttendances) {

        this.context = context;
        this.consolidateAttendances = consolidateAttendances;
    }

    @Override
    public int getCount() {
        return consolidateAttendances.size();
    }

    @Override
    public Object getItem(int position) {
        return consolidateAttendances.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A recycled convertView is reused, so only a first-time row is inflated.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the list adds the row itself; the parent supplies the
            // layout params.
            v = mInflater.inflate(R.layout.attendance_summary_single_layout_two, parent, false);
        }


        // The views are looked up again on every call, since no holder is cached on the row.
        TextView tvSubjectName = v.findViewById(R.id.tvSubjectName);
        TextView tvAttendancePercentage = v.findViewById(R.id.tvAttendancePercentage);
        TextView tvPresentDays = v.findViewById(R.id.tvPresent);
        TextView tvAbsentDays = v.findViewById(R.id.tvAbsent);

        // Reset for every row, recycled or new, so each row starts transparent.
        v.setBackgroundColor(Color.TRANSPARENT);

        tvSubjectName.setText(consolidateAttendances.get(position).getSubjectname());
        tvAttendancePercentage.setText(consolidateAttendances.get(position).getAttendancePercentage());
        tvPresentDays.setText(consolidateAttendances.get(position).getPresentDays());
        tvAbsentDays.setText(consolidateAttendances.get(position).getAbsentDays());
        return v;
    }
}
