package com.pelraria.csi.activities.sms;

import android.widget.CompoundButton;

import com.pelraria.csi.datamodels.Students;

/**
 * Keeps the row's selection flag in step with its checkbox. The position is fixed when the
 * listener is created.
 */
class SectionSMSActivity$SMSListAdapter$2 implements CompoundButton.OnCheckedChangeListener {
	private SectionSMSActivity$SMSListAdapter adapter;
	private int position;
	
	SectionSMSActivity$SMSListAdapter$2(SectionSMSActivity$SMSListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		((Students) adapter.list.get(position)).setSelected(isChecked);
	}
}
