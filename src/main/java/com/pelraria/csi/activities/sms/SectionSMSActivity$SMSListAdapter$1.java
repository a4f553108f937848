package com.pelraria.csi.activities.sms;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Click listener for a row. Tapping it swaps the status text for the checkbox so the row can be
 * selected.
 */
class SectionSMSActivity$SMSListAdapter$1 implements View.OnClickListener {
	private SectionSMSActivity$SMSListAdapter adapter;
	private TextView statusText;
	private CheckBox checkBox;
	
	SectionSMSActivity$SMSListAdapter$1(SectionSMSActivity$SMSListAdapter adapter, TextView statusText, CheckBox checkBox) {
		this.adapter = adapter;
		this.statusText = statusText;
		this.checkBox = checkBox;
	}
	
	@Override
	public void onClick(View view) {
		statusText.setVisibility(View.GONE);
		checkBox.setVisibility(View.VISIBLE);
	}
}
