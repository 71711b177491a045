/*
 * Shows a profile hub with the avatar and nickname passed in the launch intent, plus three entries
 * that open the user's posts, favourites and messages. The views are looked up in onCreate. The
 * avatar and nickname are drawn again on every resume from the values read at launch.
 */
package com.rennetec.iball.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyClassifyActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView avatarView;
    private TextView nickNameView;

    /**
     * Both values come from intent extras under the keys "Nickname" and "avatar". They are read
     * once, so they keep their launch values while the screen is open.
     */
    private String nickname;
    private String avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycomm);
        initViews();
    }

    private void initViews() {
        avatar = getIntent().getStringExtra("avatar");
        avatarView = (ImageView) findViewById(R.id.iv);
        // The image loader is given display options built from the default fitness icon.
        ImageLoader.getInstance().displayImage(avatar, avatarView, ApplicationManager.getInstance().getDisplayOptions(R.mipmap.icon_duanlian));
        findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);
        findViewById(R.id.my_talking).setOnClickListener(this);
        findViewById(R.id.my_collection).setOnClickListener(this);
        findViewById(R.id.my_messaga).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_common_activity_header_content);
        avatarView = (ImageView) findViewById(R.id.iv);
        nickNameView = (TextView) findViewById(R.id.nick_names);
        avatar = getIntent().getStringExtra("avatar");
        nickname = getIntent().getStringExtra("Nickname");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back, but shows the same launch values each time.
        ImageLoader.getInstance().displayImage(avatar, avatarView, ApplicationManager.getInstance().getDisplayOptions(R
                .mipmap.icon_duanlian));
        nickNameView.setText(nickname);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each entry opens its own screen and leaves this one on the stack. Only the header's left
        // control closes it.
        switch (v.getId()) {
            case R.id.my_talking:
                openActivity(MyPostActivity.class);
                break;
            case R.id.my_collection:
                openActivity(MyFavActivity.class);
                break;
            case R.id.my_messaga:
                openActivity(MyNewsActivity.class);
                break;
            case R.id.tv_common_activity_header_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void exit() {
        super.exit();
        finish();
    }
}
