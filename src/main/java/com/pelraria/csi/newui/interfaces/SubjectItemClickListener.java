/*
 * Callback for a click on a subject row, with its adapter position.
 */
package com.pelraria.csi.newui.interfaces;

import android.view.View;

public interface SubjectItemClickListener {
    void onSubjectClick(View v, int adapterPosition);
}
