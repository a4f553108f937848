package com.pelraria.csi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.StudentMarkInfo;

import java.util.List;
import java.util.Map;

/**
 * A student's exams, each opening onto its rows of subject, mark and grade. An exam whose marks
 * have not arrived yet has no rows.
 */
public class StudentMarksAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> examNames;
    private Map<String, List<StudentMarkInfo>> marks;

    public StudentMarksAdapter(Context context, List<String> examNames, Map<String, List<StudentMarkInfo>> marks) {
        this.context = context;
        this.examNames = examNames;
        this.marks = marks;
    }

    @Override
    public int getGroupCount() {
        return examNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<StudentMarkInfo> rows = marks.get(examNames.get(groupPosition));
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return examNames.get(groupPosition);
    }

    @Override
    public StudentMarkInfo getChild(int groupPosition, int childPosition) {
        return marks.get(examNames.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        ((TextView) v.findViewById(android.R.id.text1)).setText(examNames.get(groupPosition));
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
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
        return false;
    }
}
