/*
 * Shows the user's profile tab: an avatar and nickname loaded through commandManager, plus rows
 * that open settings, the exercise calendar, a web page, help and support. onCreateView binds the
 * views and requests user info. The USER_INFO result arrives in onResult, which stores it and
 * calls bindUserInfo. onResume requests the info again on later returns, and resets the header to
 * a placeholder avatar and login prompt when nobody is logged in. skipNextResume links the two, so
 * the first resume after creation does not send a second request.
 */
package com.rennetec.iball.course;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.activity.LoginActivity;
import com.rennetec.iball.activity.MyExerciseCalendarActivity;
import com.rennetec.iball.activity.MyInfoActivity;
import com.rennetec.iball.activity.MyShopActivity;
import com.rennetec.iball.activity.ProtocolActivity;
import com.rennetec.iball.activity.SettingActivity;
import com.rennetec.iball.activity.SupportActivity;
import com.rennetec.iball.entity.UserInfo;
import com.rennetec.iball.network.control.Command;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private View rootView4;
    private ImageView avatarView;
    private TextView nicknameView;
    private UserInfo user;
    /**
     * True from initViews until the next onResume; it suppresses exactly one reload, the one right
     * after creation, which initViews has already requested.
     */
    private boolean skipNextResume = false;
    private SharedPreferences prefs;
    private long startTime;
    private Calendar calendar;
    private long endTime;
    private long lastTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView4 = inflater.inflate(R.layout.fragment_mime, null);
        prefs = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        calendar = Calendar.getInstance();
        initViews();
        return rootView4;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResult(Command command, Object result) {
        super.onResult(command, result);
        switch (command.action) {
            case USER_INFO:
                // A null result leaves the current header as it is rather than clearing it.
                user = (UserInfo) result;
                if (user != null) {
                    bindUserInfo();
                }
                break;
            case LOGIN_CART:
                // 结果发给所有页面，只有正在显示的页面打开
                if (isResumed() && getUserVisibleHint())
                    openActivity(MyShopActivity.class);
                break;
        }
    }

    private void initViews() {
        rootView4.findViewById(R.id.my_settings).setOnClickListener(this);
        rootView4.findViewById(R.id.my_exercise_calendar).setOnClickListener(this);
        rootView4.findViewById(R.id.layWebsite).setOnClickListener(this);
        rootView4.findViewById(R.id.layHelp).setOnClickListener(this);
        rootView4.findViewById(R.id.laySupport).setOnClickListener(this);
        avatarView = (ImageView) rootView4.findViewById(R.id.circleView_fragment_mine_avatar);
        avatarView.setOnClickListener(this);
        nicknameView = (TextView) rootView4.findViewById(R.id.tv_fragment_mine_username);
        commandManager.loadUserInfo();
        // Set after the request, so the onResume that follows creation skips its own loadUserInfo
        // call.
        skipNextResume = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circleView_fragment_mine_avatar:
                // Logged in but with user still null, because the info has not arrived yet, the
                // tap does nothing.
                if (AppConfig.getInstance().isLoggedIn()) {
                    if (user != null) {
                        MyInfoActivity.start(getActivity(), user);
                    }
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.my_exercise_calendar:
                if (AppConfig.getInstance().isLoggedIn()) {
                    openActivity(MyExerciseCalendarActivity.class);
                } else {
                    // The calendar needs a login; unlike the avatar, it does not open
                    // LoginActivity but only shows a toast.
                    Toast.makeText(getActivity(), getResources().getString(R.string.login_first), Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case R.id.my_settings:
                openActivity(SettingActivity.class);
                break;
            case R.id.layWebsite:
                Intent web = new Intent(getActivity(), ProtocolActivity.class);
                web.putExtra("title", getResources().getString(R.string.mine_website));
                web.putExtra("url", "http://website.example");
                startActivity(web);
                break;
            case R.id.layHelp:
                Intent help = new Intent(getActivity(), ProtocolActivity.class);
                help.putExtra("title", getResources().getString(R.string.mine_help));
                help.putExtra("url", getString(R.string.help_url));
                startActivity(help);
                break;
            case R.id.laySupport:
                Intent support = new Intent(getActivity(), SupportActivity.class);
                startActivity(support);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: creation sets the flag to true, the first onResume skips loading and clears it,
        // and a later return from another activity loads again.
        if (!skipNextResume) {
            commandManager.loadUserInfo();
        }
        skipNextResume = false;
        // Runs on every resume, so logging out elsewhere resets the header; a logged-in header is
        // left for the pending USER_INFO result to fill.
        if (!AppConfig.getInstance().isLoggedIn()) {
            avatarView.setImageResource(R.mipmap.icon_duanlian);
            nicknameView.setText(R.string.click_login);
        }
    }

    private void bindUserInfo() {
        // Same login check as onResume, so a USER_INFO reply that arrives after logout does not
        // overwrite the placeholder.
        if (AppConfig.getInstance().isLoggedIn()) {
            if (user != null && user.getAvatar() != null) {
                // icon_duanlian is passed to getDisplayOptions, the same image onResume shows when
                // logged out.
                ImageLoader.getInstance()
                		.displayImage(user.getAvatar(), avatarView,
                        ApplicationManager.getInstance().getDisplayOptions(
                				R.mipmap.icon_duanlian));
            }
            // Each field is checked on its own, so a user with a nickname but no avatar still gets
            // the name updated.
            if (user != null && user.getNickname() != null) {
                nicknameView.setText(user.getNickname());
            }
        }
    }
}
