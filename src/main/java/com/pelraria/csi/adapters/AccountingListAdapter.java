/*
 * Turns each AccountingInfo into a row showing its title, amount and timestamp text, and inflates
 * accounting_list_item only when ListView offers no recycled row.
 */
package com.pelraria.csi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.AccountingInfo;

import java.util.List;

/**
 * Rows of title, amount and date. It keeps the list it is given, so changes to that list show
 * after notifyDataSetChanged.
 */
public class AccountingListAdapter extends BaseAdapter {
    private final Context context;
    private final List<AccountingInfo> entries;

    public AccountingListAdapter(Context context, List<AccountingInfo> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public AccountingInfo getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id does not follow its entry when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All three texts of a recycled row are overwritten, so no text from a previous entry
        // remains.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.accounting_list_item, parent, false);
        // The position must be within the list the caller last notified about, otherwise get
        // throws.
        AccountingInfo entry = entries.get(position);
        ((TextView) row.findViewById(R.id.tv_entry_title)).setText(entry.getTitle());
        ((TextView) row.findViewById(R.id.tv_entry_amount)).setText(entry.getAmount());
        ((TextView) row.findViewById(R.id.tv_entry_date)).setText(entry.getTimestamp());
        return row;
    }
}
