/*
 * Runs the launch splash screen. On first launch it opens a privacy-agreement screen and waits for
 * its result. Once consent is stored, it sets up image loading and the map SDK, then chooses
 * between a default welcome image and a pager of cached banner pictures. Two chained POST requests
 * fetch a file base URL and then the advertisement list, and their callbacks post numbered
 * messages to mHandler, which runs the countdown and hands off to the web container through
 * go2Home. Banners that match the ones saved at the previous launch and are already downloaded are
 * shown; otherwise they go to DownloadService and the default image is shown this time.
 */
package com.iflytek.smartcity.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.framebase.baseui.ScBaseActivity;
import com.iflytek.framebase.utils.ScAppUtil;
import com.iflytek.framebase.utils.ScLogUtil;
import com.iflytek.framebase.utils.ScStatusBarUtil;
import com.iflytek.framebase.utils.SpUtil;
import com.iflytek.mobilex.utils.StringUtils;
import com.iflytek.smartcity.R;
import com.iflytek.smartcity.application.MyApplication;
import com.iflytek.smartcity.customView.PrivacyAgreementDialog;
import com.iflytek.smartcity.databinding.ActivityWelcomeBinding;
import com.iflytek.smartcity.hydra.control.HydraConfig;
import com.iflytek.smartcity.hydra.control.HydraManager;
import com.iflytek.smartcity.model.PrivacyBean;
import com.iflytek.smartcity.model.WelcomeBanner;
import com.iflytek.smartcity.service.DownloadService;
import com.iflytek.smartcity.utils.NetUtils;
import com.iflytek.smartcity.utils.permission.PermissionConstants;
import com.iflytek.smartcity.utils.permission.XXPermissions;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends ScBaseActivity {
    private ActivityWelcomeBinding binding;
    private MyApplication application;
    /**
     * Local file paths of the banner pictures; pagerAdapter reads its count and items from this
     * list, which handler case 1 fills.
     */
    private ArrayList<String> mSelectedImageList = new ArrayList<>();
    /**
     * Request code for the privacy screen; onActivityResult continues into initWelcome only when
     * this code comes back with RESULT_OK.
     */
    private static final int USER_AUTHORIZATION = 10101;
    /**
     * Banner saved under "welcomeBanner" at the previous launch; getBanner compares the freshly
     * built banner against it to decide whether downloaded files can be reused.
     */
    private WelcomeBanner oldBanner;

    @Override
    protected View getInflater() {
        binding = ActivityWelcomeBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void initView() {
        // Seeds the base URL once; the config, advertisement and web-container addresses are all
        // built by appending a path to this stored value, so it must end with a slash.
        if (StringUtils.isBlank(SpUtil.getString(this, "httpEnv"))) {
            SpUtil.setString(this, "httpEnv", "https://app.example/mobile/h5/");
        }
        ScStatusBarUtil.statusBarLightMode(this, true, true);
    }

    @Override
    protected void initData() {
        // Guarantees a stored token entry exists, writing an empty string when the current value
        // is blank.
        if (StringUtils.isBlank(SpUtil.getString(this, "token"))) {
            SpUtil.setString(this, "token", "");
        }

        application = (MyApplication) getApplicationContext();
        setFullScreen(this, true, false);
        // Consent is kept in application storage as the string "authorization"; without it, all
        // SDK setup waits until the privacy screen returns RESULT_OK.
        if (!"authorization".equals(application.getString("USER_AUTHORIZATION"))){
            startActivityForResult(new Intent(this, PrivacyAgreementDialog.class),USER_AUTHORIZATION);
        }else{
            // Debug sync, WeChat registration and push start run only on this already-consented
            // path; the onActivityResult path calls initWelcome alone.
            ScAppUtil.syncIsDebug(WelcomeActivity.this);
            application.regToWx();
            PushAgent.getInstance(application).onAppStart();
            initWelcome();
        }

    }

    /**
     * The image loader must be initialized here, before getBanners can lead to handler case 1,
     * because pagerAdapter's displayImage calls depend on it.
     */
    private void initWelcome() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(false)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(3)
                .threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache()).memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
                .defaultDisplayImageOptions(options).writeDebugLogs().build();
        ImageLoader.getInstance().init(config);

        // Read before getBanners starts so the asynchronous response in getBanner already has the
        // previous banner to compare with.
        oldBanner = new Gson().fromJson(application.getString("welcomeBanner"), WelcomeBanner.class);
        getBanners();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both privacy-consent flags are set before SDKInitializer.initialize, and the
                // coordinate type is set after it.
                SDKInitializer.setAgreePrivacy(application, true);
                LocationClient.setAgreePrivacy(true);
                SDKInitializer.initialize(application);
                SDKInitializer.setCoordType(CoordType.GCJ02);
            }
        });

    }

    //加载url
    private void go2Home() {
        // Builds the web container from the stored base URL, then finishes this activity so Back
        // does not return to the splash screen.
        HydraConfig.Builder builder = new HydraConfig.Builder();
        HydraConfig hydraConfig = builder.setWebParam(SpUtil.getString(application, "httpEnv"), "1", "0", "").create();
        HydraManager.getInstance().init(hydraConfig)
                .loadWebView(this);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK with the authorization code resumes startup, and RESULT_CANCELED closes the
        // splash screen; any other result code leaves it waiting.
        if (resultCode == RESULT_OK) {
            if (requestCode == USER_AUTHORIZATION) {
                initWelcome();
            }
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }


    /**
     * Created as a field on the main thread, so OkHttp callbacks that post here are handled on the
     * UI thread. Codes: 0 ends the wait on a timer, 1 shows the downloaded banners, 2 skips at
     * once, 3 shows the default image.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://结束
                    go2Home();
                    break;
                case 1://图片跳转

                    // Hides the default image, shows the pager with the countdown label, and
                    // starts both the visible countdown and the timed message 0.
                    WelcomeBanner banner = (WelcomeBanner) msg.obj;
                    binding.welcome.setVisibility(View.GONE);
                    binding.rel.setVisibility(View.VISIBLE);
                    mSelectedImageList.addAll(banner.getPicPath());
                    binding.viewPager.setAdapter(pagerAdapter);
                    binding.daoshu.setText(getString(R.string.ds_text, banner.getWaitTime()));
                    time = banner.getWaitTime();
                    // Runs at once, so for a wait of 3 the label goes from 3 to 2 immediately,
                    // then to 1 after one second, and stops updating when time reaches 0. Message
                    // 0 still fires at 3000 ms.
                    mHandler.post(timeRun);
                    binding.daoshu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //移除handler
                            mHandler.removeMessages(0);
                            // Message 0 is removed first so the pending timed end cannot call
                            // go2Home a second time after the skip.
                            mHandler.sendEmptyMessage(2);
                        }
                    });
                    // The wait is in seconds, so getBanner's fixed value of 3 becomes 3000 ms.
                    mHandler.sendEmptyMessageDelayed(0, banner.getWaitTime() * 1000);
                    break;
                case 3://结束

                    // Default screen: tapping the welcome image skips, otherwise message 0 ends
                    // the wait after 1500 ms.
                    binding.welcome.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //移除handler
                            mHandler.removeMessages(0);
                            mHandler.sendEmptyMessage(2);
                        }
                    });
                    mHandler.sendEmptyMessageDelayed(0, 1500);
                    break;
                case 2://跳过
                    go2Home();
                    break;
                default:
                    go2Home();
                    break;
            }
        }
    };

    /**
     * Countdown seconds shared between handler case 1, which sets them, and timeRun, which
     * decrements them.
     */
    private int time = 0;
    /**
     * Self-rescheduling tick. Each run decrements time and reposts itself only while time stays
     * above zero, so the loop stops on its own.
     */
    private Runnable timeRun = new Runnable() {
        @Override
        public void run() {

            --time;
            if (time > 0) {
                mHandler.postDelayed(timeRun, 1000);
                binding.daoshu.setText(getString(R.string.ds_text, time));
            }

        }
    };
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mSelectedImageList.size();
        }


        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            super.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView view = new ImageView(WelcomeActivity.this);
            String url = "file://" + mSelectedImageList.get(position);
            ImageLoader.getInstance().displayImage(url, view);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned, because instantiateItem uses the
            // view itself as the page key.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    /*
        获取banner
     */
    private void getBanners() {
        // Banner pictures are read from local storage, so without storage permission the network
        // is skipped and the default screen (3) is shown.
        if (!XXPermissions.isGranted(this, PermissionConstants.getPermissions(Manifest.permission_group.STORAGE))) {
            Message message = new Message();
            message.what = 3;
            mHandler.sendMessage(message);
        } else {
            getUrlConfig();
        }

    }

    private void getUrlConfig() {
        // First request; its only use is to obtain the file server base URL that getBanner
        // prefixes to relative picture paths.
        String url = SpUtil.getString(this, "httpEnv") + "visitor/api/config/getConfig";
        NetUtils.nonSyncPost(url, null, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ScLogUtil.d("xll", e.toString());
                mHandler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultData = response.body().string();
                try {
                    JSONObject responseJson = new JSONObject(resultData);
                    // A missing "data" or "fileUrl" makes opt return null and toString throw. The
                    // catch below then sends a Message whose what is 0, which makes the handler
                    // call go2Home immediately.
                    String dataStr = responseJson.opt("data").toString();
                    JSONObject dataJson = new JSONObject(dataStr);
                    String fileUrl = dataJson.opt("fileUrl").toString();
                    getBanner(fileUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Posts for the policy list and builds PrivacyBean entries. With isfirst true the privacy
     * screen always opens, with the list when parsing succeeds. With isfirst false it opens only
     * when the list is non-empty and a token is stored; otherwise push and initWelcome start
     * directly.
     */
    private void getAgreement(boolean isfirst) {
        String url = "https://app.example/mobile/h5/#/index/prod-api/app/api/conformance/policyList";
        SpUtil.getString(this, "token");
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=utf-8");
        // A token counts as present only when it is non-blank and not the literal text "null";
        // otherwise an empty bearer value is sent.
        if (StringUtils.isNotBlank(SpUtil.getString(this, "token")) & !SpUtil.getString(this, "token").equals("null")) {
            headers.put("Authorization", "Bearer " + SpUtil.getString(this, "token"));
        } else {
            headers.put("Authorization", "Bearer ");

        }

        NetUtils.nonSyncPost(url, null, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ScLogUtil.d("xll", e.toString());
                if (isfirst) {
                    Intent intent = new Intent(WelcomeActivity.this, PrivacyAgreementDialog.class);
                    startActivityForResult(intent, USER_AUTHORIZATION);
                } else {
                    PushAgent.getInstance(application).onAppStart();
                    initWelcome();
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultData = response.body().string();
                if (StringUtils.isNotBlank(resultData)) {
                    JSONObject requestResultJSON = null;
                    try {
                        requestResultJSON = new JSONObject(resultData);
                        JSONArray data = requestResultJSON.getJSONArray("data");
                        List<PrivacyBean> privacyBeanList = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            int id = obj.getInt("id");
                            int isFunModify = obj.getInt("isFunModify");
                            String name = obj.getString("name");
                            String url = obj.getString("url");
                            PrivacyBean bean = new PrivacyBean(isFunModify, id, name, url);
                            privacyBeanList.add(bean);
                        }
                        if (isfirst) {
                            Intent intent = new Intent(WelcomeActivity.this, PrivacyAgreementDialog.class);
                            intent.putExtra("isfirst", isfirst);
                            intent.putExtra("privacyList", (Serializable) privacyBeanList);
                            startActivityForResult(intent, USER_AUTHORIZATION);
                        } else {
                            // Example: three policies but an empty token leads to the else branch,
                            // so startup continues without showing the dialog.
                            if (privacyBeanList.size() > 0 & StringUtils.isNotBlank(SpUtil.getString(application, "token")) & !SpUtil.getString(application, "token").equals("null")) {
                                Intent intent = new Intent(WelcomeActivity.this, PrivacyAgreementDialog.class);
                                intent.putExtra("privacyList", (Serializable) privacyBeanList);
                                startActivityForResult(intent, USER_AUTHORIZATION);
                            } else {
                                PushAgent.getInstance(application).onAppStart();
                                initWelcome();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (isfirst) {
                            Intent intent = new Intent(WelcomeActivity.this, PrivacyAgreementDialog.class);
                            startActivityForResult(intent, USER_AUTHORIZATION);
                        } else {
                            PushAgent.getInstance(application).onAppStart();
                            initWelcome();
                        }

                    }
                }


            }
        });
    }

    private void getBanner(String fileUrl) {
        // Second request in the chain; its "data" array is parsed into WelcomeBanner.Pic entries.
        String welcomeUrl = SpUtil.getString(this, "httpEnv") + "visitor/api/home/getAdvertisementPage";
        NetUtils.nonSyncPost(welcomeUrl, null, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ScLogUtil.d("xll", e.toString());
                mHandler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultData = response.body().string();
                try {
                    if (StringUtils.isNotBlank(resultData)) {
                        JsonParser parser = new JsonParser();
                        JsonElement element = parser.parse(resultData);
                        if (null != element) {

                            JsonObject object = element.getAsJsonObject();
                            if (object != null) {
                                JsonArray array = object.getAsJsonArray("data");
                                ArrayList<WelcomeBanner.Pic> piclist = new ArrayList<>();
                                for (JsonElement obj : array) {
                                    WelcomeBanner.Pic pic = new Gson().fromJson(obj, WelcomeBanner.Pic.class);
                                    piclist.add(pic);
                                }
                                if (piclist.size() > 0) {
                                    for (int i = 0; i < piclist.size(); i++) {
                                        if (!piclist.get(i).getPhotoUrl().contains("http")) {
                                            piclist.get(i).setPhotoUrl(fileUrl + "/" + piclist.get(i).getPhotoUrl());
                                        }
                                    }
                                }

                                WelcomeBanner banner = new WelcomeBanner();
                                // The wait time is fixed at 3 seconds whatever the response
                                // contains.
                                banner.setWaitTime(3);
                                banner.setPicList(piclist);
                                // Cached files are shown only when this list equals the saved one
                                // and isDown reports true. Any change in the list leads to
                                // deleteFiles, a background download for the next launch, and the
                                // default screen now.
                                if (banner.equals(oldBanner) && banner.isDown()) {
                                    //图片已下载，直接显示
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = banner;
                                    mHandler.sendMessage(message);
                                } else {
                                    banner.deleteFiles();
                                    //重新下载
                                    if (banner.getPicList() != null) {
                                        Intent intent = new Intent(WelcomeActivity.this, DownloadService.class);
                                        intent.putExtra("welcomeBanner", new Gson().toJson(banner));
                                        intent.putExtra("type", "noToast");
                                        // The banner is passed as JSON, with the "noToast" type,
                                        // to DownloadService, which downloads the pictures.
                                        WelcomeActivity.this.startService(intent);
                                    }
                                    Message message = new Message();
                                    message.what = 3;
                                    mHandler.sendMessage(message);

                                }
                                // Saved on both branches, so the next launch compares against this
                                // list whether or not its download has finished.
                                application.setString("welcomeBanner", new Gson().toJson(banner));
                            }
                        }

                    } else {
                        mHandler.sendEmptyMessage(3);
                    }
                } catch (RuntimeException e) {
                    // 返回的不是广告列表（错误页、缺少 data），同样显示默认页
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(3);
                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        // 离开欢迎页后不再跳转首页
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    @Subscribe
    public void onEvent(Object event) {

    }
}
