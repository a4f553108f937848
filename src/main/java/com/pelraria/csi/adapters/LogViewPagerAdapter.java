/*
 * Feeds a tabbed pager with six log lists, one per category. The constructor sorts every log item
 * once into per-category lists by its status code. getItem then creates a fresh LogListFragment
 * for the requested tab and gives it that category's list. The title order, the status-to-list
 * mapping and the switch cases line up by index: 0 General, 1 Mark Entry, 2 Accounts, 3
 * Attendance, 4 SMS, 5 Study Materials.
 */
package com.pelraria.csi.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelraria.csi.datamodels.LogItem;
import com.pelraria.csi.fragments.LogListFragment;

import java.util.ArrayList;

public class LogViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The array length sets the tab count through getCount, and title i labels the tab whose list
     * comes from case i in getItem.
     */
    private String[] tabTitles = new String[]
            {
                    "General",
                    "Mark Entry",
                    "Accounts",
                    "Attendance",
                    "SMS",
                    "Study Materials"
            };

    /**
     * Compared with each item's status; no code here is "3", so an item with that status lands in
     * no tab.
     */
    private final String STATUS_GENERAL = "0";
    private final String STATUS_MARK_ENTRY = "1";
    private final String STATUS_ACCOUNTS = "2";
    private final String STATUS_ATTENDANCE = "4";
    private final String STATUS_SMS = "5";
    private final String STATUS_STUDY_MATERIALS = "6";


    private ArrayList<LogItem> allLogItems;

    private ArrayList<LogItem> attendanceLogs;
    private ArrayList<LogItem> studyMaterialsLogs;
    private ArrayList<LogItem> accountLogs;
    private ArrayList<LogItem> markEntryLogs;
    private ArrayList<LogItem> smsLogs;
    private ArrayList<LogItem> generalLogs;

    private LogListFragment listFragment;

    public LogViewPagerAdapter(FragmentManager fm, ArrayList<LogItem> allLogs) {
        super(fm);

        allLogItems = allLogs;
        separateLogItems(allLogs);

    }

    /**
     * Builds fresh lists on every call and puts each item into at most one of them by the first
     * code its status matches. For example, an item with status "4" goes to attendanceLogs and
     * shows under tab 3. An item matching no code is dropped from every tab.
     */
    private void separateLogItems(ArrayList<LogItem> logItems) {

        attendanceLogs = new ArrayList<>();
        studyMaterialsLogs = new ArrayList<>();
        accountLogs = new ArrayList<>();
        markEntryLogs = new ArrayList<>();
        smsLogs = new ArrayList<>();
        generalLogs = new ArrayList<>();

        for (int i = 0; i < logItems.size(); i++) {

            if (logItems.get(i).getStatus().equalsIgnoreCase(STATUS_ATTENDANCE)) {
                attendanceLogs.add(logItems.get(i));
            }
            else if (logItems.get(i).getStatus().equalsIgnoreCase(STATUS_ACCOUNTS)) {
                accountLogs.add(logItems.get(i));
            }
            else if (logItems.get(i).getStatus().equalsIgnoreCase(STATUS_SMS)) {
                smsLogs.add(logItems.get(i));
            }
            else if (logItems.get(i).getStatus().equalsIgnoreCase(STATUS_STUDY_MATERIALS)) {
                studyMaterialsLogs.add(logItems.get(i));
            }
            else if (logItems.get(i).getStatus().equalsIgnoreCase(STATUS_MARK_ENTRY)) {
                markEntryLogs.add(logItems.get(i));
            }
            else if (logItems.get(i).getStatus().equalsIgnoreCase(STATUS_GENERAL)) {
                generalLogs.add(logItems.get(i));
            }
        }

    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {

        if (listFragment == null) {
            listFragment = new LogListFragment();
        }

        // Every case 0 to 5 creates its own fragment. listFragment therefore ends up holding only
        // the fragment for whichever tab was created last.
        switch (position) {
            case 0 :
                listFragment = new LogListFragment();
                listFragment.setLogItemList(generalLogs);
                break;

            case 1 :
                listFragment = new LogListFragment();
                listFragment.setLogItemList(markEntryLogs);
                break;

            case 2 :
                listFragment = new LogListFragment();
                listFragment.setLogItemList(accountLogs);
                break;

            case 3 :
                listFragment = new LogListFragment();
                listFragment.setLogItemList(attendanceLogs);
                break;

            case 4 :
                listFragment = new LogListFragment();
                listFragment.setLogItemList(smsLogs);
                break;

            case 5 :
                listFragment = new LogListFragment();
                listFragment.setLogItemList(studyMaterialsLogs);
                break;
        }
        return listFragment;
    }


    /**
     * The position indexes tabTitles directly, so it must lie from 0 to 5.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }


}
