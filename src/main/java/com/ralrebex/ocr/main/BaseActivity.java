/*
 * Every screen that extends it opens an analytics page named by its simple class name, such as
 * MainActivity, when resumed and closes it when paused, each time with a session call.
 */
package com.ralrebex.ocr.main;

import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports each screen to analytics, whose page collection MyApplication sets to manual.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
