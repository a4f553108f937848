package com.pelraria.csi.activities.sms;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.Students;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the section's students, each with a checkbox that sets the student's selection flag. It
 * shows the list the activity passes in, which the activity fills later.
 */
class SectionSMSActivity$SMSListAdapter extends BaseAdapter {

    private Context context;
    List<Students> list;

    SectionSMSActivity$SMSListAdapter(SectionSMSActivity activity, Context context, List<Students> list) {
        this.context = context;
        this.list = list;
    }

    List<Students> getAttendence() {
        return list;
    }

    List<Students> getSelectedStudents() {
        List<Students> selected = new ArrayList<>();
        for (Students student : list) {
            if (student.isSelected()) {
                selected.add(student);
            }
        }
        return selected;
    }

    void selectAll() {
        setAllSelected(true);
    }

    void selectNone() {
        setAllSelected(false);
    }

    private void setAllSelected(boolean selected) {
        for (Students student : list) {
            student.setSelected(selected);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.single_sms_student, parent, false);
        }
        convertView.setBackgroundColor(position == 0 ? Color.rgb(231, 231, 239) : Color.TRANSPARENT);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxAttend);
        TextView attendStatus = (TextView) convertView.findViewById(R.id.textAttendStatus);
        convertView.findViewById(R.id.textStatus).setVisibility(View.GONE);
        Students student = list.get(position);
        ((TextView) convertView.findViewById(R.id.textItemName)).setText(
                String.format("    %s. %s", student.getRoll(), student.getName()));
        attendStatus.setOnClickListener(new SectionSMSActivity$SMSListAdapter$1(this, attendStatus, checkBox));
        // The listener of this position goes on before setChecked, so a recycled row does not
        // write into the previous row's student.
        checkBox.setOnCheckedChangeListener(new SectionSMSActivity$SMSListAdapter$2(this, position));
        checkBox.setVisibility(View.VISIBLE);
        attendStatus.setVisibility(View.GONE);
        checkBox.setChecked(student.isSelected());
        return convertView;
    }
}
