/*
 * Binds a list of MarkInfo records to rows of student_marks_list_item, showing each student's roll
 * number, name, total points and an editable mark. getView reuses recycled rows, shades the first
 * row, and disables the mark field when the adapter was built with isEdit false, as
 * ProcessCompleteActivity does for its summary list. Each mark field's keyboard action is Next,
 * except on the last row, which gets Done. When Next is pressed on a row at the bottom edge of the
 * list, a listener scrolls the list so the following field can take focus.
 */
package com.pelraria.csi.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.MarkInfo;

import java.util.List;

class ExamMarksListAdapter extends BaseAdapter {

    private ProcessCompleteActivity activity;
    private Context context;
    List<MarkInfo> markList;

    /**
     * When false, getView disables the mark field of every row it binds; it is only set through
     * the constructor.
     */
    private boolean isEdit = true;

    public ExamMarksListAdapter(ProcessCompleteActivity activity, Context context, List markList, boolean isEdit) {
        super();
        this.activity = activity;
        this.context = context;
        this.markList = markList;
        this.isEdit = isEdit;
    }

    @Override
    public int getCount() {
        return markList.size();
    }

    @Override
    public Object getItem(int position) {
        return markList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        View rowView = convertView;

        // A null convertView means no recycled row is available, so a new one is inflated without
        // attaching it to the parent, because ListView adds the row itself.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(R.layout.student_marks_list_item, parent, false);
        }

        //get views
        TextView tvStudent = rowView
                .findViewById(R.id.tv_exam_stud_name);
        final EditText edMarks = rowView.findViewById(R.id.et_exam_mark);
        TextView tvPoints = rowView
                .findViewById(R.id.tv_exam_points);
        TextView tvRollNo = rowView.findViewById(R.id.tv_exam_roll_no);


        // Only position 0 gets the shaded background, and the else branch resets a recycled row
        // that once held position 0.
        if (position == 0) {
            rowView.setBackgroundColor(Color.rgb(231, 231, 239));
        } else {
            rowView.setBackgroundColor(Color.TRANSPARENT);
        }


        tvRollNo.setText("" + markList.get(position).getStudentRoll());

        tvPoints.setText("" + markList.get(position).getMark_total());
        tvStudent.setText("" + markList.get(position).getStudentName());

        if (!isEdit) {
            edMarks.setEnabled(false);
        }
        // A null, empty or "0" mark goes into the hint instead of the text, so the field starts
        // empty (a recycled row's text is cleared).
        if (markList.get(position).getMark() != null && !markList.get(position).getMark().isEmpty() && !markList.get(position).getMark().equals("0")) {
            edMarks.setText("" + markList.get(position).getMark());
        } else {
            edMarks.setText("");
            edMarks.setHint(markList.get(position).getMark());
        }

        // The last row shows Done so the keyboard can close, and every other row shows Next.
        if (position == markList.size() - 1) {
            edMarks.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            edMarks.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
        edMarks.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                final ListView listView = (ListView) parent;

                // Scrolling is only needed when the next row may be off screen. For example, with
                // rows 0 to 7 visible, Next on row 7 scrolls to row 8 and, 200 ms later, focuses
                // the EditText found below. Next on row 3 returns false, and the default handling
                // moves focus.
                if (actionId == EditorInfo.IME_ACTION_NEXT &&
                        position >= listView.getLastVisiblePosition() &&
                        position != markList.size() - 1) {

                    listView.smoothScrollToPosition(position + 1);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EditText edNext = (EditText) edMarks.focusSearch(View.FOCUS_DOWN);
                            if (edNext != null) {
                                edNext.requestFocus();
                            }
                        }
                    }, 200);
                    return true;
                }
                return false;
            }
        });

        return rowView;
    }
}
