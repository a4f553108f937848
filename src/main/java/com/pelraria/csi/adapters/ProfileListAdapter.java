/*
 * Shows each caption and its detail in the platform's two-line list row, with the caption on top.
 */
package com.pelraria.csi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a profile: the nth caption over the nth detail of two parallel lists, which the caller
 * fills and then notifies.
 */
public class ProfileListAdapter extends BaseAdapter {
    private Context context;
    private List<String> captions;
    private List<String> details;

    public ProfileListAdapter(Context context, List<String> captions, List<String> details) {
        this.context = context;
        this.captions = captions;
        this.details = details;
    }

    @Override
    public int getCount() {
        // Only complete pairs are shown: 5 captions and 3 details give 3 rows, so getView never
        // reads past the end of the shorter list.
        return Math.min(captions.size(), details.size());
    }

    @Override
    public Object getItem(int position) {
        // Returns the joined text, for example "Class: Seven", not a model object.
        return captions.get(position) + ": " + details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row has both of its texts reset below.
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) v.findViewById(android.R.id.text1)).setText(captions.get(position));
        ((TextView) v.findViewById(android.R.id.text2)).setText(details.get(position));
        return v;
    }
}
