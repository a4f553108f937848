package com.pelraria.csi.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * The side menu's list of header titles, each opening onto the child names kept under its title.
 */
public class NavigationDrawerListAdapter extends TitledGroupsAdapter<String> {

    public NavigationDrawerListAdapter(Context context, List<String> headerTitles, Map<String, List<String>> childTitles) {
        super(context, headerTitles, childTitles);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return row(convertView, parent, android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
