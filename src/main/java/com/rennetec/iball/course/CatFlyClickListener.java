package com.rennetec.iball.course;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.activity.CatFlyActivity;
import com.rennetec.iball.activity.ConnectDiloagActivity;
import com.rennetec.iball.utils.DataFile;
import com.rennetec.iball.utils.LogUtil2;

/**
 * Opens the game when the device is in state 2. Before that it marks the app in-game and saves the
 * game session file with mode 1. Otherwise it opens the connect dialog with 1007.
 */
class CatFlyClickListener implements View.OnClickListener{
	
	final ExerciseFragment owner;
	
	CatFlyClickListener(ExerciseFragment owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(owner.getActivity().getApplicationContext(),"翱翔馆",Toast.LENGTH_SHORT); 
		Intent intent;
		if(ApplicationManager.getBluetoothService().getConnectionState()==BluetoothProfile.STATE_CONNECTED){
			AppConfig.getInstance().setInGame(true);			//进入翱翔馆游戏
			String userName=AppConfig.getInstance().getUserName();
			String token=AppConfig.getInstance().getToken();
			String mobileIMEI=ApplicationManager.getDeviceId2();
			String target_id = String.valueOf(1);
			LogUtil2.verbose(ExerciseFragment.TAG,"sam...进入翱翔馆游戏");
			DataFile.saveFourLines(owner.getActivity(),userName,token,mobileIMEI,target_id);
		
			intent=new Intent(owner.getActivity(),
					CatFlyActivity.class);
		}
		else{
			intent=new Intent(owner.getActivity(),
					ConnectDiloagActivity.class);
			intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY,
					1007);
		}
		owner.startActivity(intent);
		// The popup closes after either activity is started.
		owner.dismissPopup();
	}

}
