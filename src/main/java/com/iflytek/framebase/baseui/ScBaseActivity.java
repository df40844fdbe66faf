package com.iflytek.framebase.baseui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base screen: the content view comes from {@link #getInflater()}, then {@link #initView()} and
 * {@link #initData()} run. While the screen lives it receives EventBus posts in {@link #onEvent}.
 */
public abstract class ScBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getInflater());
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    protected abstract View getInflater();

    protected abstract void initView();

    protected abstract void initData();

    @Subscribe
    public void onEvent(Object event) {
    }

    /**
     * Hides the status bar, and the navigation bar too when hideNavigation is set.
     */
    public void setFullScreen(Activity activity, boolean fullScreen, boolean hideNavigation) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (hideNavigation) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
