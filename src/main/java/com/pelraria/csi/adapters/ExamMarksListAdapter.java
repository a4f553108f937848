/*
 * Shows a table of students' marks, one editable row per student, and writes each edit back into
 * the given MarkInfo objects. Row 0 is drawn as a column header, but it still reads the list's
 * first entry, so the list must hold an entry there. When a mark field loses focus, its value is
 * checked against that row's total, and a warning dialog appears if the mark is higher. Every
 * position has its own view type, so each holder is only ever rebound to the position it was built
 * for.
 */
package com.pelraria.csi.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.MarkInfo;

import java.util.List;

public class ExamMarksListAdapter extends RecyclerView.Adapter<ExamMarksListAdapter.ViewHolder> {

    List<MarkInfo> markList;
    private Context context;

    public ExamMarksListAdapter(Context context, List<MarkInfo> mList, boolean isEdit) {
        this.context=context;
        markList = mList;
        this.isEdit=isEdit;
    }

    /**
     * Field initializers run before the constructor body, so the value passed to the constructor
     * replaces this default.
     */
    private boolean isEdit = true;

    @Override
    public int getItemCount() {
        return markList.size();
    }

    /**
     * The id is the position itself, so ids change whenever rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives each row a separate view type, so RecyclerView never hands a
     * holder to another position and the listeners below stay tied to the row they were added for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // row 0 is the header row
        if (position == 0) {
            holder.itemView.setBackgroundColor(Color.rgb(231, 231, 239));
            holder.rollnum.setText("Roll No.");
            holder.totalMarks.setText("Total Marks");
            holder.etMark.setFocusable(false);
            holder.nameText.setText("Name");
            holder.etMark.setText("Marks");
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.rollnum.setText(markList.get(position).getStudentRoll() + "");
            holder.totalMarks.setText(markList.get(position).getMark_total() + "");
            holder.nameText.setText(markList.get(position).getStudentName() + "");
        }

        // Only disables the field; nothing here turns it back on when edit mode is on.
        if (!isEdit) {
            holder.etMark.setEnabled(false);
        }

        // A mark that is null, empty or "0" is shown as a hint, not as text, so the field starts
        // empty; for example "0" appears greyed out and the user types over it.
        if (markList.get(position).getMark() == null || markList.get(position).getMark().isEmpty() || markList.get(position).getMark().equals("0")) {
            holder.etMark.setHint(markList.get(position).getMark());
        } else {
            holder.etMark.setText(markList.get(position).getMark() + "");
        }

        // The last row's keyboard shows a done action instead of moving to another field.
        if (position == markList.size() - 1) {
            holder.etMark.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        holder.etMark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                // The check runs only when focus leaves the field. For example, mark "45" against
                // total "40" opens the warning, but the typed value is kept. Empty or non-numeric
                // text, such as the header's "Marks", fails to parse; the exception is caught and
                // no dialog appears.
                if (!hasFocus) {
                    try {
                        int mark = Integer.parseInt(holder.etMark.getText().toString());
                        int totalMark = Integer.parseInt(markList.get(position).getMark_total());

                        if (mark > totalMark) {
                            showMarkConfirmationDialog();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        });

        holder.etMark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke stores the current text in the row's MarkInfo, which is the same
                // object held in the caller's list.
                String data = s.toString();
                markList.get(position).setMark(data);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the context given to the constructor, not from the parent view.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.mark_entry_list_item, parent, false);

        return new ViewHolder(this, v);
    }

    /**
     * Only warns; pressing OK just dismisses the dialog and changes no mark.
     */
    final void showMarkConfirmationDialog() {
        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .title("Warning")
                .content("The mark you entered is greated than total mark.")
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        EditText etMark;
        TextView rollnum, totalMarks;
        private ExamMarksListAdapter adapter;

        ViewHolder(ExamMarksListAdapter adapter, View view) {
            super(view);

            this.adapter = adapter;
            nameText = view.findViewById(R.id.nameText);
            etMark = view.findViewById(R.id.et_marks);
            totalMarks = view.findViewById(R.id.totalMarks);
            rollnum = view.findViewById(R.id.rollnum);
        }

    }
}
