/*
 * Base for expandable-list adapters whose groups are string titles and whose children are looked
 * up in a map keyed by those titles. A group position indexes the titles list, and a child
 * position indexes the list stored under that title. Subclasses supply the child views. They can
 * reuse row to fill the text1 field of any layout that has one.
 */
package com.pelraria.csi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * An expandable list of titles, each opening onto the children kept under it in a map; a title
 * without children has none. Titles show in the framework's plain expandable row.
 */
abstract class TitledGroupsAdapter<C> extends BaseExpandableListAdapter {
    protected Context context;
    private List<String> titles;
    private Map<String, List<C>> children;

    TitledGroupsAdapter(Context context, List<String> titles, Map<String, List<C>> children) {
        this.context = context;
        this.titles = titles;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return titles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<C> rows = children.get(titles.get(groupPosition));
        // A title missing from the map counts as zero children, so its group still shows but has
        // nothing under it.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return titles.get(groupPosition);
    }

    @Override
    public C getChild(int groupPosition, int childPosition) {
        // For titles ["A","B"] and a map B→[x,y], getChild(1,1) reads titles[1]="B" and returns y.
        return children.get(titles.get(groupPosition)).get(childPosition);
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
        return row(convertView, parent, android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition));
    }

    /** A row of the given layout whose text1 shows the text. */
    View row(View convertView, ViewGroup parent, int layout, String text) {
        // A recycled view is assumed to come from the same layout, because text1 is looked up in
        // it without any check.
        View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        ((TextView) v.findViewById(android.R.id.text1)).setText(text);
        return v;
    }
}
