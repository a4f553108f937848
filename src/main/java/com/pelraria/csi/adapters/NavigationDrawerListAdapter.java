package com.pelraria.csi.adapters;

import android.widget.BaseExpandableListAdapter;

/**
 * The side menu's list of header titles with their child names. No screen has a side menu, so no
 * subclass exists: the admin home only keeps a field of this type, which nothing fills.
 */
public abstract class NavigationDrawerListAdapter extends BaseExpandableListAdapter {
}
