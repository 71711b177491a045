/*
 * Click handler for the weight-lifting game entry, shaped like the fishing one. With a connected
 * device, it saves the user name, token, device id and type "1" via DataFile.saveFourLines, sets
 * the competitive-exit flag and opens WeightLiftingActivity. Without one, it opens
 * ConnectDiloagActivity with start code 1008. Either way, the owner's popup is dismissed after the
 * activity starts.
 */
package com.rennetec.iball.course;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.activity.ConnectDiloagActivity;
import com.rennetec.iball.activity.WeightLiftingActivity;
import com.rennetec.iball.utils.DataFile;
import com.rennetec.iball.utils.LogUtil2;

class WeightLiftingClickListener implements View.OnClickListener{

        final ExerciseFragment owner;

        WeightLiftingClickListener(ExerciseFragment owner) {
            this.owner = owner;
        }

	@Override
	public void onClick(View v) {
		Toast.makeText(owner.getActivity().getApplicationContext(),
                "举重",
                Toast.LENGTH_SHORT);
		Intent intent;
		// Connection state is read at the moment of the click.
		if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			String userName = AppConfig.getInstance().getUserName();
			// uid holds the session token from getToken, not the saved uid.
			String uid = AppConfig.getInstance().getToken();
			String mobileIMEI = ApplicationManager.getDeviceId2();
			String type = String.valueOf(1);
			LogUtil2.verbose(ExerciseFragment.TAG, "tom "+"进入举重游戏");
			DataFile.saveFourLines(owner.getActivity(), userName, uid, mobileIMEI, type);
			AppConfig.getInstance().setCompetitiveExit(true);
			intent = new Intent(owner.getActivity(), WeightLiftingActivity.class);
		} else {
			intent = new Intent(owner.getActivity(),
					ConnectDiloagActivity.class);
			intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY,
					1008);
		}
		owner.startActivity(intent);
        owner.dismissPopup();
	}

    }
