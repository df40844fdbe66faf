/*
 * Shows a secondary web page on the hybrid bridge, built from the HydraConfig carried by the
 * starting Intent. The title bar appears only when the config's header flag matches HAS_HEAD. Back
 * first steps through the web view's history and closes the page once none is left.
 */
package com.iflytek.smartcity.hydra;

import android.os.Bundle;
import android.view.View;

import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.smartcity.databinding.ActivityScWebBinding;
import com.iflytek.smartcity.hydra.control.HydraConfig;

/**
 * A secondary page: shows the url of the {@link HydraConfig} it is started with, on the bridge,
 * with a title bar naming the service when isAddHeader is "1".
 */
public class ScWebOtherActivity extends ScBaseWebActivity implements View.OnClickListener {
    private ActivityScWebBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityScWebBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The Intent must carry the config under HYDRA_THIS_CONFIG, since it is read below without
        // a null check.
        HydraConfig config = (HydraConfig) getIntent().getSerializableExtra(HydraConfig.HYDRA_THIS_CONFIG);
        if (ScWebActivity.HAS_HEAD.equals(config.getIsAddHeader())) {
            binding.crossTitle.setVisibility(View.VISIBLE);
            binding.crossTitleTxt.setText(config.getServiceName());
        }
        binding.crossBack.setOnClickListener(this);
        binding.crossClose.setOnClickListener(this);
        hydraLoadUrl(binding.crossContainer, this, ConfigParser.parseUrl(config.getExtra_url()));
    }

    @Override
    public void onClick(View view) {
        // Close always ends the activity; back ends it only when the web view has no history left.
        if (view == binding.crossBack && mHydraWebView.canGoBack()) {
            mHydraWebView.goBack();
        } else {
            finish();
        }
    }
}
