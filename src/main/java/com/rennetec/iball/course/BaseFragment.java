/*
 * Base for the app's fragments: it keeps the host as a BaseActivity, builds an inflater, registers
 * itself with the shared NetworkController and prepares a loading dialog, all of which subclasses
 * use directly. The empty onBegin, onResult and onEnd let subclasses override only the command
 * callbacks they need, and onDestroy undoes the registration and closes the dialog.
 */
package com.rennetec.iball.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.rennetec.iball.R;
import com.rennetec.iball.activity.BaseActivity;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.network.control.CommandCallback;
import com.rennetec.iball.network.control.MException;
import com.rennetec.iball.network.control.NetworkController;
import com.rennetec.iball.view.AppDialog;

public class BaseFragment extends Fragment implements CommandCallback {

    public NetworkController commandManager;
    public LayoutInflater inflater;
    public BaseActivity activity; // fragment 依赖的activity

    public View rootView;
    protected AppDialog loadingDialog;


    public BaseFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException if the host isn't a BaseActivity; onAttach runs
        // before onCreate, so activity is already set when onCreate builds the inflater from it.
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflater = LayoutInflater.from(activity);
        commandManager = NetworkController.getInstance();
        commandManager.addListener(this);

        loadingDialog = new AppDialog(getActivity(), R.layout.dialog_loading,
                AppDialog.TYPE_LOADING, R.style.custom_loading_dialog);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = getView();
    }

    @Override
    public void onBegin(Command command) {
    }

    @Override
    public void onResult(Command command, Object result) {
    }

    @Override
    public void onEnd(Command command, MException exception) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the shared controller from calling back into a destroyed fragment,
        // and dismissing keeps the dialog from outliving the fragment.
        commandManager.removeListener(this);
        loadingDialog.dismiss();
    }

    ;

    public void openActivity(Class<?> pClass) {
        startActivity(new Intent(getActivity(), pClass));
    }

    /**
     * Rounds 90 and up to 100 and floors at 15: 92 gives 100, 10 gives 15, and 50 stays 50.
     */
    int clampBatteryLevel(int level) {
        if (level >= 90) {
            level = 100;
        }
        if (level <= 15) {
            level = 15;
        }
        return level;
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        // There is no view before onCreateView has run; afterwards the whole fragment view is
        // shown or removed from layout along with its menu.
        if (getView() != null) {
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
