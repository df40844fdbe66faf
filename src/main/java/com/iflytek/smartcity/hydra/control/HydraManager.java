/*
 * Singleton that keeps one HydraConfig and opens a web activity with it. init stores the config,
 * and each load method puts it into an Intent under HYDRA_THIS_CONFIG and starts either
 * ScWebActivity or ScWebOtherActivity. The stored config stays in place until init replaces it.
 */
package com.iflytek.smartcity.hydra.control;

import android.content.Context;
import android.content.Intent;

import com.iflytek.smartcity.hydra.ScWebActivity;
import com.iflytek.smartcity.hydra.ScWebOtherActivity;

public class HydraManager {
    private static HydraManager instance;

    private HydraConfig config;

    /**
     * synchronized stops two threads that call this at the same moment from each creating an
     * instance.
     */
    public static synchronized HydraManager getInstance() {
        if (instance == null) {
            instance = new HydraManager();
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param config SC web配置
     */
    public HydraManager init(HydraConfig config) {
        this.config = config;
        return this;
    }

    /**
     * 加载web页面
     *
     * @param context 上下文
     */
    public void loadWebView(Context context) {
        // Without a prior init, an empty config is built and kept, so both load methods reuse it
        // and the activity receives four empty strings.
        if (config == null) {
            config = new HydraConfig.Builder().create();
        }

        Intent intent = new Intent(context,
                ScWebActivity.class);
        intent.putExtra(HydraConfig.HYDRA_THIS_CONFIG, config);
        context.startActivity(intent);
    }

    /**
     * 加载web页面(另一种方式)
     *
     * @param context 上下文
     */
    public void loadWebViewOther(Context context) {
        if (config == null) {
            config = new HydraConfig.Builder().create();
        }

        Intent intent = new Intent(context,
                ScWebOtherActivity.class);
        intent.putExtra(HydraConfig.HYDRA_THIS_CONFIG, config);
        context.startActivity(intent);
    }
}
