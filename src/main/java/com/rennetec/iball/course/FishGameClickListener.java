/*
 * Click handler for the fishing game entry. With a connected device, it sets the competitive-exit
 * flag and saves the user name, token, device id and type "1" through DataFile.saveFourLines. It
 * then opens FishActivity. Without a connected device, it opens ConnectDiloagActivity with start
 * code 1006. In both cases the owner's popup is dismissed after the activity is started.
 */
package com.rennetec.iball.course;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.activity.ConnectDiloagActivity;
import com.rennetec.iball.activity.FishActivity;
import com.rennetec.iball.utils.DataFile;
import com.rennetec.iball.utils.LogUtil2;

class FishGameClickListener implements View.OnClickListener {
   final ExerciseFragment owner;

   FishGameClickListener(ExerciseFragment owner) {
      this.owner = owner;
   }

		@Override
		public void onClick(View v) {
			Toast.makeText(owner.getActivity().getApplicationContext(), "钓鱼", Toast.LENGTH_SHORT);
			Intent intent;
			// Connection state is read at the moment of the click.
			if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {//已连接
				AppConfig.getInstance().setCompetitiveExit(true);
                String userName = AppConfig.getInstance().getUserName();
                // The variable named uid holds the session token, not the value from getUid.
                String uid = AppConfig.getInstance().getToken();
                String mobileIMEI = ApplicationManager.getDeviceId2();
                String type = String.valueOf(1);
                LogUtil2.verbose(ExerciseFragment.TAG, "tom....进入钓鱼游戏");
                DataFile.saveFourLines(owner.getActivity(), userName, uid, mobileIMEI, type);
				intent = new Intent(owner.getActivity(), FishActivity.class);
			} else {
				intent = new Intent(owner.getActivity(),
						ConnectDiloagActivity.class);
				intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY,
						1006);
			}
			owner.startActivity(intent);
            owner.dismissPopup();
		}		
	}
