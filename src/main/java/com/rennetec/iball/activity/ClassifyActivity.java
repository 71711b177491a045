/*
 * Shows a board's content in tabs picked by a RadioGroup. Each tab gets one ClassifyFragment,
 * created on its first selection and cached under a tag built from the radio button id. The board
 * id and name come from the intent extras "bid" and "bName". The header right button opens
 * PostAndReplyActivity when the user is logged in, and the login screen otherwise. A successful
 * post refreshes the fragment of the tab that was last selected.
 */
package com.rennetec.iball.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.course.ClassifyFragment;

public class ClassifyActivity extends BaseHeaderActivity implements RadioGroup.OnCheckedChangeListener{
	
	/**
	 * Request code that onActivityResult matches to recognise a return from the post screen.
	 */
	private static final int REQUEST_POST = 0;
	private RadioGroup optionGroup;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private String bid;
	private String bName;
	/**
	 * The last selected radio id, kept so onActivityResult can find the visible tab's fragment.
	 */
	private int checkedId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_classify);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		bid = intent.getStringExtra("bid");
		bName = intent.getStringExtra("bName");
		headerTitleText.setText(bName);
		fragmentManager = getSupportFragmentManager();
		Drawable drawable = getResources().getDrawable(R.drawable.selector_edit);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set here
		// to the drawable's minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		headerRightText.setCompoundDrawables(null, null, drawable, null);
		optionGroup = (RadioGroup) findViewById(R.id.rg_classifyAct_option);
		optionGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onHeaderRightClick() {
		super.onHeaderRightClick();
		// A user who is not logged in is sent to the login screen, and the post screen is not
		// opened.
		if(AppConfig.getInstance().isLoggedIn()){
			Intent intent = new Intent(this, PostAndReplyActivity.class);
			intent.putExtra("bid",bid);
			startActivityForResult(intent,REQUEST_POST);
		}else{
			LoginActivity.start(this);
		}
	}
	
	/**
	 * Every resume checks the first radio button, so returning to this screen goes back to the
	 * first tab. If that button is already checked, no change event fires. The cast assumes the
	 * group's first child is a RadioButton.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		((RadioButton)optionGroup.getChildAt(0)).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {	
		this.checkedId = checkedId;
		// Hides every fragment the manager holds, each in its own transaction, before the chosen
		// one is shown. The null check covers a manager that returns no list.
		if(fragmentManager.getFragments() != null){
			for(Fragment hideFragent : fragmentManager.getFragments()){
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.hide(hideFragent);
				fragmentTransaction.commit();
			}
		}
		// Tags are "checkedId" followed by the button id; for example, id 7 gives "checkedId7".
		ClassifyFragment classifyFragment = (ClassifyFragment) fragmentManager.findFragmentByTag("checkedId"+checkedId);
		// The first visit creates the fragment with "bid" and "checkedId" arguments. Later visits
		// only show the cached fragment, so its earlier state is kept.
		if(classifyFragment == null){
			classifyFragment = new ClassifyFragment();
			Bundle data = new Bundle();
			data.putString("bid", bid);
			data.putInt("checkedId", checkedId);
			classifyFragment.setArguments(data);
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.layout_classifyAct, classifyFragment, "checkedId"+checkedId);
			fragmentTransaction.commit();
		}else{
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.show(classifyFragment);
			fragmentTransaction.commit();
		} 		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the post screen triggers a refresh. A cancelled post leaves
		// the list unchanged.
		if(requestCode == REQUEST_POST && resultCode == Activity.RESULT_OK){
			// Only the last selected tab is refreshed, and other cached tabs keep their earlier
			// content.
			ClassifyFragment classifyFragment = (ClassifyFragment) fragmentManager.findFragmentByTag("checkedId"+checkedId);
			if(classifyFragment != null){
				classifyFragment.autoRefresh();
			}
		}
	}
		

}
