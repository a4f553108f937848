/*
 * Supplies one row per SubjectInfo to an AdapterView, filling the subject_list_item layout with
 * the subject's name and teacher name. It keeps a reference to the caller's list, not a copy, so
 * getCount, getItem and getView read whatever that list holds when they are called.
 */
package com.pelraria.csi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.SubjectInfo;

import java.util.List;

/**
 * Spinner rows of subjects: the name and the teacher. Reads the caller's list itself, which the
 * caller refills and then notifies.
 */
public class SubjectListAdapter extends BaseAdapter {

    private Context context;
    private List<SubjectInfo> subjects;

    public SubjectListAdapter(Context context, List<SubjectInfo> subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public SubjectInfo getItem(int position) {
        return subjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and both text views are set on every call, so no text
        // from an earlier position stays behind.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.subject_list_item, parent, false);
        ((TextView) row.findViewById(R.id.tv_subject_name)).setText(subjects.get(position).getName());
        ((TextView) row.findViewById(R.id.tv_teacher_name)).setText(subjects.get(position).getTeacherName());
        return row;
    }
}
