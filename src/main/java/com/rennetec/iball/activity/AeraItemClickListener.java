/*
 * Handles a tap in the area list by recording the row and its item's code on the activity, then
 * redrawing the list so the new selection shows.
 */
package com.rennetec.iball.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.rennetec.iball.R;

class AeraItemClickListener implements AdapterView.OnItemClickListener {
	
	final AeraListActivity activity;
	
	AeraItemClickListener(AeraListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.selectedPosition = position;
		AeraListActivity.AreaItem selectedItem = (AeraListActivity.AreaItem) activity.areas.get(position);
		activity.selectedId = selectedItem.code;
		activity.areaAdapter.notifyDataSetChanged();
		Toast.makeText(activity, activity.getString(R.string.success), Toast.LENGTH_LONG).show();
		// Message 0 reaches the activity's handler 2000 ms after the success toast is shown, so
		// the handler decides what follows the selection.
		activity.handler.sendEmptyMessageDelayed(0, 2000L);
	}
}
