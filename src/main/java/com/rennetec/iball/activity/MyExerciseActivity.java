/*
 * Shows a fitness menu with the user's avatar and nickname and three entries that open the
 * beginner guide, the muscle assessment intro and the exercise calendar. The avatar and nickname
 * come from the launch intent. Each resume checks the login state: a logged-in user sees those
 * values, otherwise the default icon and an empty name.
 */
package com.rennetec.iball.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyExerciseActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView avatarView;
    private TextView nickNameView;

    /**
     * Read once from the intent extras "avatar" and "Nickname", so logging in while this screen is
     * open still shows the values from launch.
     */
    private String nickname;
    private String avatar;
    private View placeholderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myexercise);
        initViews();
    }

    private void initViews() {
        avatar = getIntent().getStringExtra("avatar");
        avatarView = (ImageView) findViewById(R.id.iv_landed);
        titleView = (TextView) findViewById(R.id.tv_common_activity_header_content);
        findViewById(R.id.new_player_guide).setOnClickListener(this);
        findViewById(R.id.muscle_ass).setOnClickListener(this);
        findViewById(R.id.my_exercise).setOnClickListener(this);
        findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);
        // The header title is set in code here, not taken from the layout.
        titleView.setText(R.string.my_self_exercise);
        avatarView = (ImageView) findViewById(R.id.iv_landed);
        nickNameView = (TextView) findViewById(R.id.nick_names);
        avatar = getIntent().getStringExtra("avatar");
        nickname = getIntent().getStringExtra("Nickname");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login state is checked on every resume, so logging out elsewhere clears the profile
        // area when the user returns.
        if(AppConfig.getInstance().isLoggedIn()){
            ImageLoader.getInstance().displayImage(avatar, avatarView, ApplicationManager.getInstance().getDisplayOptions(R.mipmap.icon_duanlian));
            nickNameView.setText(nickname);
        }else{
            // The default icon and an empty name replace any avatar or nickname shown before.
            avatarView.setImageResource(R.mipmap.icon_duanlian);
            nickNameView.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The three entries open their screens on top of this one, and only the header's left
        // control finishes it.
        switch (v.getId()) {
            case R.id.new_player_guide:
                openActivity(NewPlayerGuideActivity.class);
                break;
            case R.id.muscle_ass:

                openActivity(AssessIntroPageActivity2.class);
                break;
            case R.id.my_exercise:

                openActivity(MyExerciseCalendarActivity.class);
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
