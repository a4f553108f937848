package com.pelraria.csi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.Students;

import java.util.List;

/**
 * One row per student with roll, name and a "present" box. The box writes the student's status:
 * "1" present, "2" absent; any other status shows as present. The list is kept by reference, so
 * the screen fills and sorts it and then notifies this adapter.
 */
public class AttendanceListAdapter extends BaseAdapter {
    private static final String PRESENT = "1", ABSENT = "2";
    private Context context;
    private List<Students> attendanceList;

    public AttendanceListAdapter(Context context, List<Students> attendanceList) {
        this.context = context;
        this.attendanceList = attendanceList;
    }

    @Override
    public int getCount() {
        return attendanceList.size();
    }

    @Override
    public Object getItem(int position) {
        return attendanceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The students with their statuses as shown, so a student not yet marked counts as present.
     */
    public List<Students> getAttendance() {
        for (Students student : attendanceList) {
            if (!ABSENT.equals(student.getStatus())) {
                student.setStatus(PRESENT);
            }
        }
        return attendanceList;
    }

    public void selectAll() {
        setAll(PRESENT);
    }

    public void selectNone() {
        setAll(ABSENT);
    }

    private void setAll(String status) {
        for (Students student : attendanceList) {
            student.setStatus(status);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.attendance_list_item, parent, false);
        }
        final Students student = attendanceList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_roll)).setText(student.getRoll());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(student.getName());
        CheckBox present = convertView.findViewById(R.id.cb_present);
        // The listener is dropped first so that showing a recycled row does not change its
        // previous student.
        present.setOnCheckedChangeListener(null);
        present.setChecked(!ABSENT.equals(student.getStatus()));
        present.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                student.setStatus(isChecked ? PRESENT : ABSENT);
            }
        });
        return convertView;
    }
}
