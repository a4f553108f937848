/*
 * Exercises the admin screens, with one admin session set up before each test. Each test drives an
 * activity by typing, spinner selections and clicks, waits on the main looper with waitUntil, then
 * compares labels, adapter items, dialogs, toasts or the server's tables and SMS outbox. The
 * attendance log test first submits an attendance through CommonAttendanceActivityTest's static
 * helpers, then reads the log screen. Rows of a RecyclerView are created and bound by hand here,
 * which avoids depending on layout.
 */
package com.pelraria.csi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonObject;
import com.pelraria.csi.AppTest;
import com.pelraria.csi.R;
import com.pelraria.csi.activities.help.AdminHelpActivity;
import com.pelraria.csi.activities.help.SupportTicketActivity;
import com.pelraria.csi.adapters.LogViewPagerAdapter;
import com.pelraria.csi.datamodels.AccountingInfo;
import com.pelraria.csi.fragments.LogListFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdminScreensTest extends AppTest {

    /**
     * session() stores "key-1" as AUTHKEY for user 1, and this gives the server's user row the
     * same authentication_key, so the two keys match.
     */
    @Before
    public void signInAsAdmin() {
        session("admin", "1", "Asha Admin");
        server.find("users", "id", "1").addProperty("authentication_key", "key-1");
    }

    /**
     * Works on any root view, including a bound row's itemView that is not attached to the
     * activity.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void accountsOfAMonthShowTheirTotalsAndEntries() throws Exception {
        AccountingActivity activity = Robolectric.buildActivity(AccountingActivity.class).setup().get();
        Spinner years = activity.findViewById(R.id.sp_year);
        // The year is found by value because its position in the spinner is not fixed. If "2026"
        // is missing, the default selection stays.
        for (int i = 0; i < years.getCount(); i++) {
            if (years.getItemAtPosition(i).equals("2026")) {
                years.setSelection(i);
            }
        }
        ((Spinner) activity.findViewById(R.id.sp_month)).setSelection(10);
        // The month set just above is spinner index 10, the eleventh entry; the click fetches that
        // month's accounts.
        activity.findViewById(R.id.btn_show_accounts).performClick();
        View root = activity.getWindow().getDecorView();
        // The income label is empty until the reply arrives.
        waitUntil(() -> !text(root, R.id.incomeTv).isEmpty());
        // Totals are printed as doubles, so 15000 shows as "15000.0".
        assertEquals("Income : Rs 15000.0/-", text(root, R.id.incomeTv));
        assertEquals("Expense : Rs 10500.0/-", text(root, R.id.expenseTv));
        ListView entries = activity.findViewById(R.id.accountingListView);
        assertEquals(3, entries.getAdapter().getCount());
        assertEquals("Tuition fees", ((AccountingInfo) entries.getAdapter().getItem(1)).getTitle());
        // The expense button refills the same list, so the adapter is read again below and item 1
        // is then an expense entry.
        activity.findViewById(R.id.expenseButton).performClick();
        AccountingInfo salaries = (AccountingInfo) entries.getAdapter().getItem(1);
        assertEquals("Salaries 9000 2026-11-30", salaries.getTitle() + " " + salaries.getAmount() + " " + salaries.getTimestamp());
    }

    @Test
    public void aMonthWithNoEntriesDrawsNoShares() throws Exception {
        AccountingActivity activity = Robolectric.buildActivity(AccountingActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.sp_month)).setSelection(0);
        // Month index 0 with the spinner's default year, a month that returns no entries.
        activity.findViewById(R.id.btn_show_accounts).performClick();
        View root = activity.getWindow().getDecorView();
        waitUntil(() -> !text(root, R.id.incomeTv).isEmpty());
        assertEquals("Income : Rs 0.0/-", text(root, R.id.incomeTv));
        // Zero totals leave the chart with no data set at all, rather than empty slices.
        assertNull(((PieChart) root.findViewById(R.id.pie_chart)).getData());
    }

    @Test
    public void aNoticeAddedIsOnTheNoticeboardAndABadDateIsRefused() throws Exception {
        AddNoticeActivity add = Robolectric.buildActivity(AddNoticeActivity.class).setup().get();
        View form = add.getWindow().getDecorView();
        type(form, R.id.et_notice_title, "Parents meeting");
        type(form, R.id.et_notice, "Meet the class teachers on Saturday at 10.");
        type(form, R.id.et_notice_date, "19/12/2026");
        add.findViewById(R.id.btn_add_notice).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // The wrongly formatted date is refused with a toast and the activity stays open, so the
        // same form is corrected and sent again.
        assertEquals("The date must be yyyy-mm-dd", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_notice_date, "2026-12-19");
        add.findViewById(R.id.btn_add_notice).performClick();
        waitUntil(add::isFinishing);
        // The notice is looked up on the server by its title, and its date is stored exactly as
        // typed.
        assertEquals("2026-12-19", server.find("notices", "notice_title", "Parents meeting").get("notice_date").getAsString());

        NoticeboardActivity board = Robolectric.buildActivity(NoticeboardActivity.class).setup().get();
        ListView notices = board.findViewById(R.id.lv_notices);
        waitUntil(() -> notices.getAdapter() != null);
        // The new notice is expected as the last item in the list.
        int last = notices.getAdapter().getCount() - 1;
        assertEquals("Parents meeting\n2026-12-19", notices.getAdapter().getItem(last));
        // A null view is passed, with position and id both equal to the index.
        notices.performItemClick(null, last, last);
        Intent details = shadowOf(board).getNextStartedActivity();
        assertEquals(NotificationDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Meet the class teachers on Saturday at 10.", details.getStringExtra("Details"));
    }

    @Test
    public void logsShowASubmittedAttendance() throws Exception {
        // The attendance helpers rely on this session year. The class at index 0 and the section
        // at index 1 are picked, one row is marked, and the register is submitted.
        preferences.setSystemInfoYear("2026-2027");
        CommonAttendanceActivity attendance = CommonAttendanceActivityTest.open(CommonAttendanceActivity.class,
                R.id.ll_session_container, View.INVISIBLE);
        CommonAttendanceActivityTest.pick(attendance, R.id.tv_class_label, 0);
        CommonAttendanceActivityTest.pick(attendance, R.id.tv_section_label, 1);
        CommonAttendanceActivityTest.view(attendance);
        CommonAttendanceActivityTest.row(attendance, 1, true);
        CommonAttendanceActivityTest.submit(attendance, "Omar Ortiz");

        LogListActivity logs = Robolectric.buildActivity(LogListActivity.class).setup().get();
        ViewPager pager = logs.findViewById(R.id.log_pager);
        waitUntil(() -> pager.getAdapter() != null);
        // The attendance log is the fourth tab, index 3.
        assertEquals("Attendance", ((TabLayout) logs.findViewById(R.id.log_tabs)).getTabAt(3).getText());
        pager.setCurrentItem(3);
        // instantiateItem returns the fragment already added for position 3, so this waits until
        // its view has been created.
        waitUntil(() -> ((LogListFragment) ((LogViewPagerAdapter) pager.getAdapter()).instantiateItem(pager, 3)).getView() != null);
        // The fragment's root view is the list itself.
        RecyclerView list = (RecyclerView) ((LogListFragment) ((LogViewPagerAdapter) pager.getAdapter()).instantiateItem(pager, 3)).getView();
        assertEquals(1, list.getAdapter().getItemCount());
        // A holder is created and bound by hand for position 0, so the check does not wait for the
        // list to be laid out.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("Class One B", text(row.itemView, R.id.log_message_title));
        // Only the tail with the present and absent counts is compared.
        assertTrue(text(row.itemView, R.id.log_description).endsWith(": 2 present, 1 absent"));
    }

    @Test
    public void aSupportTicketIsRaisedForTheSignedInUser() throws Exception {
        SupportTicketActivity activity = Robolectric.buildActivity(SupportTicketActivity.class).setup().get();
        type(activity.getWindow().getDecorView(), R.id.et_ticket_subject, "SMS not delivered");
        type(activity.getWindow().getDecorView(), R.id.et_ticket_description, "Parents of class one got no SMS today.");
        activity.findViewById(R.id.btn_send_ticket).performClick();
        waitUntil(activity::isFinishing);
        // Because setUp resets the server, this is the first ticket, numbered 1.
        assertEquals("Ticket 1 raised", ShadowToast.getTextOfLatestToast());
        JsonObject ticket = server.find("support_tickets", "ticket_id", "1");
        // user_id "1" is the admin id stored by session() before the test.
        assertEquals("1 SMS not delivered", ticket.get("user_id").getAsString() + " " + ticket.get("subject").getAsString());
    }

    @Test
    public void myProfileShowsTheSignedInUser() throws Exception {
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The name label fills only when the profile reply arrives.
        waitUntil(() -> !text(root, R.id.tv_profile_name).isEmpty());
        assertEquals("Asha Admin admin admin@school.example 5550100001", text(root, R.id.tv_profile_name) + " "
                + text(root, R.id.tv_profile_role) + " " + text(root, R.id.tv_profile_email) + " " + text(root, R.id.tv_profile_phone));
    }

    @Test
    public void adminHelpKeepsTheContactsAndTextsTheCallBackRequest() throws Exception {
        AdminHelpActivity activity = Robolectric.buildActivity(AdminHelpActivity.class).setup().get();
        // The preferences read "default" until the help data has been fetched, so all three values
        // are waited for.
        waitUntil(() -> !preferences.getCustomerCare().equals("default") && !preferences.getSystemName().equals("default")
                && !preferences.getName().equals("default"));
        activity.findViewById(R.id.llAccountMgr).performClick();
        // The account manager dialog shows a name and a phone number joined by " : ".
        assertEquals("Maya Manager : 5550300001", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        activity.findViewById(R.id.llCallback).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button sends two messages; both must be in the outbox before they are
        // checked.
        waitUntil(() -> server.outbox.size() == 2);
        assertEquals("5550100000 BRIGHTPATH We have a call back request from Asha Admin, Brightpath Public School..",
                server.outbox.get(0).get("to").getAsString() + " " + server.outbox.get(0).get("from").getAsString() + " "
                        + server.outbox.get(0).get("text").getAsString());
        // The second message goes to the phone number that the profile test shows for this admin.
        assertEquals("5550100001", server.outbox.get(1).get("to").getAsString());
    }
}
