/*
 * Holds a list of log entries that is set from outside, and shows them in a vertically scrolling
 * RecyclerView through LogListRecyclerAdapter when the fragment's view is made.
 */
package com.pelraria.csi.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelraria.csi.R;
import com.pelraria.csi.adapters.LogListRecyclerAdapter;
import com.pelraria.csi.datamodels.LogItem;

import java.util.ArrayList;

/**
 * One tab of the logs: its entries in a list. A page that the pager recreates without a list
 * shows none.
 */
public class LogListFragment extends Fragment {
    private ArrayList<LogItem> logItemList = new ArrayList<>();

    /**
     * Call this before the view is created; a list set later does not reach the adapter that
     * onCreateView has already built.
     */
    public void setLogItemList(ArrayList<LogItem> logItemList) {
        this.logItemList = logItemList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_log_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Built from whatever list the field holds now, which is the empty default if
        // setLogItemList was never called.
        recyclerView.setAdapter(new LogListRecyclerAdapter(logItemList));
        return recyclerView;
    }
}
