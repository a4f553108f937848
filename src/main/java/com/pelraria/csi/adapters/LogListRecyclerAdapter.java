/*
 * Shows log entries in a RecyclerView. Each row holds a name, a preformatted date, a description
 * rendered from HTML into styled text, and the device. The list passed to the constructor is kept
 * by reference.
 */
package com.pelraria.csi.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.LogItem;

import java.util.ArrayList;

public class LogListRecyclerAdapter extends RecyclerView.Adapter<LogListRecyclerAdapter.LogListViewHolder> {

    private ArrayList<LogItem> logItems;
    private Context mContext;

    public LogListRecyclerAdapter(ArrayList<LogItem> logItems) {
        this.logItems = logItems;
    }


    /**
     * Holds the four text views of a row, looked up once when the row is inflated.
     */
    class LogListViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView date;
        public TextView message;
        public TextView type;

        public LogListViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.log_message_title);
            date = view.findViewById(R.id.date);
            message = view.findViewById(R.id.log_description);
            type = view.findViewById(R.id.type);

        }
    }

    @Override
    public LogListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Keeps the context of the parent from the most recent row creation.
        mContext = parent.getContext();

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_log_list_item, parent, false);

        return new LogListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LogListViewHolder holder, int position) {

        LogItem logItem = logItems.get(position);

        holder.name.setText(logItem.getName());
        holder.date.setText(logItem.getFormattedDate());
        Spanned spanned;
        // The two-argument fromHtml exists only from API 24 (N). Compact mode puts one line break
        // between block elements, while the older one-argument form used below parses in the
        // legacy way with two.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(logItem.getDescription(), Html.FROM_HTML_MODE_COMPACT);
        }
        else {
            spanned = Html.fromHtml(logItem.getDescription());
        }
        holder.message.setText(spanned);

        // The type view shows the item's device value.
        holder.type.setText(logItem.getDevice());

    }


    @Override
    public int getItemCount() {
        return logItems.size();
    }
}
