/*
 * Expandable-list adapter over exam names. The map from exam names to mark lists is handed to
 * TitledGroupsAdapter, and this class supplies only the child row and makes children unselectable.
 */
package com.pelraria.csi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.StudentMarkInfo;

import java.util.List;
import java.util.Map;

/**
 * A student's exams, each opening onto its rows of subject, mark and grade. An exam whose marks
 * have not arrived yet has no rows.
 */
public class StudentMarksAdapter extends TitledGroupsAdapter<StudentMarkInfo> {

    public StudentMarksAdapter(Context context, List<String> examNames, Map<String, List<StudentMarkInfo>> marks) {
        super(context, examNames, marks);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Recycled child rows are reused, and their subject, mark and grade texts are all reset.
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.student_mark_row, parent, false);
        StudentMarkInfo mark = getChild(groupPosition, childPosition);
        ((TextView) v.findViewById(R.id.tv_subject)).setText(mark.getSubject());
        ((TextView) v.findViewById(R.id.tv_mark)).setText(mark.getMark());
        ((TextView) v.findViewById(R.id.tv_grade)).setText(mark.getGrade());
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Mark rows are for display only: children cannot be selected.
        return false;
    }
}
