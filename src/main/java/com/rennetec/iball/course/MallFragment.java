/*
 * Shop tab: a WebView with JavaScript enabled shows the goods list page, and the header's right
 * button leads to the cart. A logged-out user is sent to LoginActivity. A logged-in user goes
 * straight to CartListActivity unless two hours have passed since the saved loginTime; in that
 * case the time is refreshed and a cart login is requested first. The cart then opens from
 * onResult when the LOGIN_CART command answers.
 */
package com.rennetec.iball.course;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.activity.CartListActivity;
import com.rennetec.iball.activity.LoginActivity;
import com.rennetec.iball.network.ApiUrls;
import com.rennetec.iball.network.control.Command;

import java.util.Calendar;

public class MallFragment extends BaseFragment implements View.OnClickListener {
    private TextView headerTitle, headerRightButton;
    private SharedPreferences prefs;
    private View rootView2;

    private WebView webView;
    private long lastLoginCheck;

    private long loginTime;

    private static final String EX_ACTION_KEY = "ex_action";
    private static final int ACTION_ONE = 0;

    private String token,uuid,account,password;
    private boolean firstLoad = true;

    private static final String E_ID_KEY = "e_id";

    private static final String E_URL_KEY = "e_url";
    private long now;
    private Calendar calendar;
    private int selectedIndex = -1;
    private LinearLayout errorLayout;
    private String userName;

    private String url;
    private static final int ACTION_TWO = 1;
    private String uuidValue;
    private static final int ACTION_THREE = 2;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView2 = inflater.inflate(R.layout.fragment_mall, null);
        headerTitle = (TextView) rootView2.findViewById(R.id.tv_common_fragment_header_content);
        headerRightButton = (TextView) rootView2.findViewById(R.id.tv_common_fragment_header_right1);
        errorLayout = (LinearLayout) rootView2.findViewById(R.id.ll_neterror);
        headerTitle.setText(R.string.shop);
        headerRightButton.setOnClickListener(this);
        webView = (WebView) rootView2.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        url = ApiUrls.GOODS_LIST_URL;
        webView.loadUrl(url);
        // This is the same "config" file that AppConfig writes, so the loginTime key used here
        // sits beside AppConfig's keys.
        prefs = getActivity().getSharedPreferences("config",
                Context.MODE_PRIVATE);
        calendar=Calendar.getInstance();
        return rootView2;
    }

    @Override
    public void onResult(Command cmd, Object result) {
        super.onResult(cmd, result);

        switch (cmd.action) {
            case LOGIN_CART:
                // 结果发给所有页面，只有正在显示的页面打开
                if (isResumed() && getUserVisibleHint())
                    openActivity(CartListActivity.class);
                break;
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void loadLoginState() {
        // Fills the fields from AppConfig when a token exists. Otherwise token, uuid and userName
        // become "", while account and password keep any earlier values; uuid comes from getUid,
        // not getUserUuid.
        if (AppConfig.getInstance().isLoggedIn()) {
            userName = AppConfig.getInstance().getUserName();
            account = AppConfig.getInstance().getAccount();
            password = AppConfig.getInstance().getPassword();
            token = AppConfig.getInstance().getToken();
            uuid = AppConfig.getInstance().getUid();
            Log.d("life","uuid:"+uuid+" acount:"+account);

        } else {
            token = "";
            uuid = "";
            userName = "";
        }
    }

    //更新登录状态
    private void refreshState() {
        loadLoginState();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(AppConfig.getInstance().isLoggedIn()){

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_fragment_header_right1:
                if(AppConfig.getInstance().isLoggedIn()){
                     loadLoginState();
                    // A missing loginTime reads as 0, so the first tap after install always
                    // triggers a cart login.
                    loginTime = prefs.getLong("loginTime", 0L);
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    // The limit below is 7,200,000 ms. With loginTime at 1,000,000, a check at
                    // 8,200,000 differs by exactly that much and counts as expired, because the
                    // test is >=.
                    lastLoginCheck = calendar.getTimeInMillis();
                    //距离上次登陆超过两个小时
                    if (lastLoginCheck - loginTime >= 1000 * 60 * 60 * 2) {
                        now = calendar.getTimeInMillis();
                        // The new time is saved before the login is sent, so if that login fails,
                        // the next tap within two hours goes straight to the cart.
                        prefs.edit().putLong("loginTime", now).commit();
                        // Sends the getPass value, not the PASSWORD_KEY value loaded into password
                        // by loadLoginState.
                        commandManager.loginCart(AppConfig.getInstance().getAccount(), AppConfig.getInstance().getPass());
                    } else {
                        openActivity(CartListActivity.class);
                    }
                }else{
                    //需要登录
                    openActivity(LoginActivity.class);
                }

                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }



}
