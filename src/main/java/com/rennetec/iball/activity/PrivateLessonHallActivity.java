/*
 * Shows a private-lesson hall with a header back link and three option buttons, with this activity
 * as the single click listener that dispatches on view id. The back link finishes the screen. Each
 * option first sets the competitive-exit flag on the shared AppConfig instance, then starts its
 * own screen: FishActivity, CatFlyActivity or WeightLiftingActivity.
 */
package com.rennetec.iball.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;

/**
 * 私教馆
 */

public class PrivateLessonHallActivity extends Activity implements View.OnClickListener{

    private Button optionButton1;
    private Button optionButton2;
    private Button optionButton3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_lesson_hall);
        initViews();
    }

    /**
     * Sets the header title from a string resource and routes all four clicks to onClick.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.tv_common_activity_header_content)).setText(getString(R.string.private_lesson));
        findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);

        findViewById(R.id.button_activity_private_lesson_mall_option1).setOnClickListener(this);
        findViewById(R.id.button_activity_private_lesson_mall_option2).setOnClickListener(this);
        findViewById(R.id.button_activity_private_lesson_mall_option3).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_activity_header_left:
                finish();
                break;
            case R.id.button_activity_private_lesson_mall_option1:
                // The flag is set before each launch. The hall does not call finish() here, so it
                // stays below the launched screen.
                AppConfig.getInstance().setCompetitiveExit(true);
                startActivity(new Intent(PrivateLessonHallActivity.this,FishActivity.class));
                break;
            case R.id.button_activity_private_lesson_mall_option2:
                AppConfig.getInstance().setCompetitiveExit(true);
                startActivity(new Intent(PrivateLessonHallActivity.this,CatFlyActivity.class));
                break;
            case R.id.button_activity_private_lesson_mall_option3:
                AppConfig.getInstance().setCompetitiveExit(true);
                startActivity(new Intent(PrivateLessonHallActivity.this,WeightLiftingActivity.class));
                break;


        }
    }
}
