/*
 * Hosts a hybrid web page in the WebView from the base activity and bridges it to native features.
 * onCreate builds the start URL from a HydraConfig fed by the stored "httpEnv" address, or from
 * the "url" parameter of a VIEW intent, and loads it. It then installs a WebViewClient that sends
 * custom schemes, payment and map links and login-ticket redirects out of the page. Native results
 * go back into the page as javascript: URLs: push bodies through appCallbackFunction, login
 * results through loginCallback, broadcasts through arcallweb, and picker results through the
 * chrome client. The isError and isPush flags are shared between the load callbacks and decide
 * what each finished page shows or receives.
 */
package com.iflytek.smartcity.hydra;

import android.app.Activity;
import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.framebase.utils.NetUtil;
import com.iflytek.framebase.utils.ScCommUtil;
import com.iflytek.framebase.utils.ScLogUtil;
import com.iflytek.framebase.utils.ScStatusBarUtil;
import com.iflytek.framebase.utils.ScToastUtil;
import com.iflytek.framebase.utils.SpUtil;
import com.iflytek.framebase.utils.TimeUtil;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.utils.PreferencesUtils;
import com.iflytek.mobilex.utils.StringUtils;
import com.iflytek.smartcity.R;
import com.iflytek.smartcity.application.MyApplication;
import com.iflytek.smartcity.event.ChooseFileEvent;
import com.iflytek.smartcity.event.OtherEvent;
import com.iflytek.smartcity.event.PushEvent;
import com.iflytek.smartcity.hydra.control.HydraConfig;
import com.iflytek.smartcity.hydra.control.MyWebChromeClient;
import com.iflytek.smartcity.utils.AndroidBug5497Workaround;
import com.iflytek.smartcity.utils.ArToWebBroadCast;
import com.iflytek.smartcity.utils.CallBackUtils;
import com.iflytek.smartcity.utils.NotificationUtils;
import com.iflytek.smartcity.utils.SysCode;
import com.iflytek.smartcity.utils.Util;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own Handler callback for the back-to-exit timer, as click listener for the title and
 * source bars, and as the message sink of the broadcast receiver that feeds getMsg.
 */
public class ScWebActivity extends ScBaseWebActivity implements Handler.Callback, View.OnClickListener
        , ArToWebBroadCast.Message {
    private static final String TAG = ScWebActivity.class.getSimpleName();
    private static final String EXTRA_URL = "extra_url";
    /**
     * Compared with isAddHeader in initUrl; only this exact value makes the custom title bar
     * visible, and it is also passed to HydraConfig as the header flag.
     */
    public static final String HAS_HEAD = "1";
    public static final String INTERNAL_SERVICE_TAG = "1";
    /**
     * The value held by serviceJoinType.
     */
    public static final String EXTERNAL_SERVICE_TAG = "2";

    /**
     * Created in onCreate with this activity as callback; exitApp posts a what==2 message here
     * after 2000 ms, and handleMessage uses it to reset isExit.
     */
    private Handler handler;
    /**
     * True only during the two-second window after the first back press on the first history
     * entry; a second press inside that window finishes the activity.
     */
    private boolean isExit = false;

    private LinearLayout webviewContainer;

    /**
     * 非自定义顶部标题栏的下方横向侧边可滑动父布局
     */
    private RelativeLayout crossLayout;

    /**
     * 自定义顶部标题栏的返回、关闭
     */
    private RelativeLayout cross_back, cross_close;

    /**
     * 自定义顶部标题栏上的文字显示
     */
    private TextView title_txt;

    /**
     * Built in initUrl and read once there for url, serviceName, isAddHeader and isBack.
     */
    private HydraConfig hydraConfig;

    /**
     * url 地址
     */
    private String url = "";

    /**
     * 页面名称
     */
    public String serviceName = "";

    /**
     * 服务ID
     */
    public String serviceId = "";

    /**
     * 服务图标
     */
    public String serviceIcon = "";

    /**
     * cross_title 自定义标题栏
     * service_more 更多
     */
    private RelativeLayout cross_title, service_more;


    /**
     * 返回方向
     */
    private String isBack = "";
    /**
     * 服务来源
     */
    private final String isShowSource = "";
    /**
     * 服务加入方式 1-内部接口链接打开服务  2-外部链接打开服务
     */
    private final String serviceJoinType = EXTERNAL_SERVICE_TAG;

    /**
     * 是否添加头 1添加头 0不添加
     */
    private String isAddHeader = "";

    private final String isCache = "";

    /**
     * 是否需要校验token
     */
    private final String isCheckToken = "";

    private final String token = "";

    private final String userType = "";
    private LinearLayout sourceLayout;
    private TextView sourceText;
    private RelativeLayout sourceClose;
    private String sourceContext;
    private RelativeLayout error_view;
    private TextView error_refresh;
    /**
     * 地区编码
     */
    private final String areaCode = "";
    /**
     * Set by a main-frame load error and cleared only by the refresh button; while true,
     * onPageFinished leaves the error view in front of the page container.
     */
    private boolean isError = false;
    // 二维码参数
    private final String qrUrl = "";
    private final String qrDecodeUrl = "";
    //加载失败时的错误码
    private int loadCode = 200;
    //最后加载的URL地址
    private String lastLoadUrl = "";

    /**
     * Cast from getApplicationContext in onCreate, so the app's Application class must be
     * MyApplication or onCreate throws ClassCastException.
     */
    private MyApplication application;
    private final boolean isLoginBack = false;

    /**
     * Title of the last finished page, read in onMessage and shown when the URL asks for the
     * custom title bar.
     */
    private String currentTitle;
    private String msgbody;
    private Notification notification;
    private NotificationUtils mNotificationUtils;
    /**
     * Registered in initBroadCast and unregistered in onDestroy; these two calls must stay paired.
     */
    private ArToWebBroadCast myReceiver;

    /**
     * Order matters here: initView binds cross_title and title_txt before initUrl writes to them,
     * and initUrl computes lastLoadUrl before it is handed to hydraLoadUrl.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MyApplication) getApplicationContext();

        // Overwritten by initUrl from hydraConfig whenever the intent is non-null.
        isAddHeader = getIntent().getStringExtra("isAddHeader");
        Uri data = getIntent().getData();
        if (data != null) {
            data.getQueryParameter("data");
        }

        // The layout is inflated before any findViewById call, or every lookup below would return
        // null.
        setContentView(R.layout.activity_sc_web);
        AndroidBug5497Workaround.assistActivity(this);
        handler = new Handler(this);
        webviewContainer = (LinearLayout) findViewById(R.id.cross_container);
        error_view = (RelativeLayout) findViewById(R.id.error_view);
        error_refresh = (TextView) findViewById(R.id.error_refresh);
        // Reloads the current page and clears isError, so the next onPageFinished restores the
        // page container unless the reload fails on the main frame again.
        error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHydraWebView.reload();
                isError = false;
            }
        });
        initView();
        initUrl();
        hydraLoadUrl(webviewContainer, ScWebActivity.this, lastLoadUrl);
        setWebView();
        if (StringUtils.isNotBlank(isShowSource)) {
        }

        initBroadCast();
    }

    /**
     * Listens for the "com.iflytek.smartcity.artoh5" action and sets this activity as the
     * receiver's message target, so each matching broadcast reaches getMsg and is passed on to the
     * page.
     */
    private void initBroadCast() {
        myReceiver = new ArToWebBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.smartcity.artoh5");
        registerReceiver(myReceiver, intentFilter);
        myReceiver.setMessage(this);
    }

    /**
     * Binds the custom title bar and the source bar and routes their clicks to onClick, then
     * switches the status bar to light, translucent mode.
     */
    private void initView() {
        crossLayout = (RelativeLayout) findViewById(R.id.cross_layout);

        cross_back = (RelativeLayout) findViewById(R.id.cross_back);
        cross_back.setOnClickListener(this);

        cross_close = (RelativeLayout) findViewById(R.id.cross_close);
        cross_close.setOnClickListener(this);

        title_txt = (TextView) findViewById(R.id.cross_title_txt);
        cross_title = (RelativeLayout) findViewById(R.id.cross_title);

        service_more = (RelativeLayout) findViewById(R.id.service_more);
        service_more.setOnClickListener(this);

        //服务来源
        sourceLayout = (LinearLayout) findViewById(R.id.source_layout);
        sourceClose = (RelativeLayout) findViewById(R.id.source_close_layout);
        sourceText = (TextView) findViewById(R.id.source_context);
        sourceClose.setOnClickListener(this);

        ScStatusBarUtil.statusBarLightMode(this, true, true);
        ScStatusBarUtil.setTranslucentStatus(this);
    }

    private void initUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                hydraConfig = new HydraConfig.Builder().
                        setWebParam(SpUtil.getString(application, "httpEnv"), HAS_HEAD, "0", "").create();
            } else {
                hydraConfig = new HydraConfig.Builder().
                        setWebParam(SpUtil.getString(application, "httpEnv") + "?=" + TimeUtil.getDate(), HAS_HEAD, "0", "123").create();
            }
            url = hydraConfig.getExtra_url();
            serviceName = hydraConfig.getServiceName();
            isAddHeader = hydraConfig.getIsAddHeader();
            isBack = hydraConfig.getIsBack();
        }
        // Fallback for deep links: when the config gives no URL and the intent is a VIEW action,
        // the "url" query parameter is UTF-8 decoded and used instead.
        if (TextUtils.isEmpty(url)) {
            if ("android.intent.action.VIEW".equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    try {
                        url = URLDecoder.decode(uri.getQueryParameter("url"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        // Only an isAddHeader of "1" shows the title bar, with serviceName as its text or "服务"
        // when the name is blank; any other value leaves the layout's visibility as it is.
        if (StringUtils.isNotBlank(isAddHeader)) {
            if (HAS_HEAD.equals(isAddHeader)) {
                cross_title.setVisibility(View.VISIBLE);
                if (StringUtils.isNotBlank(serviceName)) {
                    title_txt.setText(serviceName);
                } else {
                    title_txt.setText("服务");
                }
            }

        }

        // lastLoadUrl is only filled while blank, after the URL is passed through
        // ConfigParser.parseUrl; this is the address handed to hydraLoadUrl.
        if (StringUtils.isBlank(lastLoadUrl) && StringUtils.isNotBlank(url)) {
            lastLoadUrl = ConfigParser.parseUrl(url);
        }

        ScLogUtil.d(TAG, "最终加载的url地址=" + lastLoadUrl);
    }

    private void setWebView() {
        // A push body carried by the launch intent is kept, and isPush is set so that the first
        // onPageFinished delivers it to the page once.
        stringPushBody = getIntent().getStringExtra("event_app_norunning_to_detail");
        Log.e(TAG, "setWebView: " + stringPushBody);
        if (!TextUtils.isEmpty(stringPushBody)) {
            isPush = true;
        }

        // The client decides per navigation whether the WebView loads a URL (false) or native code
        // handles it (true), and it also keeps the error view and push delivery in step with page
        // loads.
        mHydraWebView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The checks below run in order and the first match wins; every URL is recorded in
                // lastLoadUrl before any of them.
                lastLoadUrl = url;
                ScLogUtil.d(TAG, "webviewUrl=" + view.getUrl() + "url=" + url);
                // Login handshake: the returnUrl parameter receives the stored login token as
                // login_ticket. An empty returnUrl, or one whose host differs from the "httpEnv"
                // host, is swallowed without loading anything.
                if (url.startsWith("link://cgi-bin/authorize") && PreferencesUtils.getString(getActivity(), "login_token", "") != null) {
                    //url截取

                    String returnUrl = (String) NetUtil.getUrlParams(url).get("returnUrl");
                    // url解码 returnUrl参数
                    if (TextUtils.isEmpty(returnUrl)) {
                        return true;
                    }
                    // The one-argument URLDecoder.decode uses the platform default charset.
                    String decodedReturnUrl = URLDecoder.decode(returnUrl);
                    // 登录票据只交给与 httpEnv 同一主机的地址
                    if (!TextUtils.equals(Uri.parse(decodedReturnUrl).getHost(), Uri.parse(SpUtil.getString(application, "httpEnv")).getHost())) {
                        return true;
                    }
                    // 此处为了适配：1.针对returnUrl中已带参数；2.returnUrl中不带参数
                    decodedReturnUrl += decodedReturnUrl.contains("?") ? "&" : "?";
                    decodedReturnUrl = decodedReturnUrl + "login_ticket=" + URLEncoder.encode(PreferencesUtils.getString(getActivity(), "login_token", "") != null ? PreferencesUtils.getString(getActivity(), "login_token", "") : "");
                    decodedReturnUrl += "&ua=ahzwfw";

                    mHydraWebView.loadUrl(decodedReturnUrl);

                    return true;
                }

                // Hands the pay scheme to whichever app claims it; if starting the activity fails,
                // a toast is shown instead.
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        ScToastUtil.showToast(ScWebActivity.this, "请先安装微信!");
                    }
                    return true;
                }
                // Reaching this page means the session was taken over on another device, so a
                // toast is shown and the activity closes.
                if (url.contains("user/500.html")) {
                    ScToastUtil.showToast(ScWebActivity.this, "您的账号在另一台设备登录，请重新登录", SysCode.TOAST_TIME);
                    finish();
                    return true;
                }
                /**
                 * 调用第三方地图
                 */
                if (url.startsWith("bdapp://")) {
                    if (ScCommUtil.isMobileApp(ScWebActivity.this, "com.baidu.BaiduMap")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        ScToastUtil.showToast(ScWebActivity.this, "请先安装百度地图!");
                    }
                    return true;
                }

                if (url.startsWith("qqmap://")) {
                    if (ScCommUtil.isMobileApp(ScWebActivity.this, "com.tencent.map")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        ScToastUtil.showToast(ScWebActivity.this, "请先安装腾讯地图!");
                    }
                    return true;
                }

                if (url.startsWith("androidamap://")) {
                    if (ScCommUtil.isMobileApp(ScWebActivity.this, "com.autonavi.minimap")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        ScToastUtil.showToast(ScWebActivity.this, "请先安装高德地图!");
                    }
                    return true;
                }

                // The "alipay" prefix also matches "alipays:" URLs, so both go through the same
                // installed-package check.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    if (ScCommUtil.isMobileApp(ScWebActivity.this, "com.eg.android.AlipayGphone")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {

                        ScToastUtil.showToast(ScWebActivity.this, "请先安装支付宝!");
                    }
                    return true;
                }

                // No install check here; a failure to start the activity is caught, logged and
                // reported with a toast.
                if (url.startsWith("ahrcu:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));
                    } catch (Exception e) {
                        ScToastUtil.showToast(ScWebActivity.this, "未安装客户端，请重试");
                        e.printStackTrace();
                    }
                    return true;

                }
                // Cashier pages load in the WebView (false) only when the app's package is
                // installed; otherwise a toast is shown and the load is blocked.
                if (url.startsWith("https://mclient.alipay.com/cashier/")) {
                    if (ScCommUtil.isMobileApp(ScWebActivity.this, "com.eg.android.AlipayGphone")) {
                        return false;
                    } else {

                        ScToastUtil.showToast(ScWebActivity.this, "请先安装支付宝!");
                    }
                    return true;
                }
                // Same pattern as above, using Util.isWeixinAvilible as the install check.
                if (url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/")) {
                    if (Util.isWeixinAvilible(ScWebActivity.this)) {
                        return false;
                    } else {
                        ScToastUtil.showToast(ScWebActivity.this, "请先安装微信!");
                    }
                    return true;
                }
                // These host-specific rules reload the URL in the same WebView and consume the
                // navigation. The first three apply only when the current page is on the given
                // host, and the last one matches the path anywhere in the URL.
                if (url.startsWith("http://svc-a.vendor.example/dhgxh5/") && view.getUrl().startsWith("http://svc-b.vendor.example/")) {
                    mHydraWebView.loadUrl(url);
                    return true;
                }
                if (url.startsWith("http://203.0.113.7:1987/dhgxh5/") && view.getUrl().startsWith("http://svc-b.vendor.example/")) {
                    mHydraWebView.loadUrl(url);
                    return true;
                }
                if (url.startsWith("http://svc-c.vendor.example/dhgxh5/") && view.getUrl().startsWith("http://svc-b.vendor.example/")) {
                    Log.d("test", "url");
                    mHydraWebView.loadUrl(url);
                    return true;
                }
                if (url.startsWith("http://portal.client.example/dhgxh5/")) {
                    Log.d("test", "url");
                    mHydraWebView.loadUrl(url);
                    return true;
                }
                if (url.contains("portal.client.example/dhgxh5/")) {
                    mHydraWebView.loadUrl(url);
                    return true;
                }

                //支付宝小程序   "spdb-alipay://xxxxxx"
                if (url.startsWith("spdb-alipay://")) {
                    if (ScCommUtil.isMobileApp(ScWebActivity.this, "com.eg.android.AlipayGphone")) {
                        String scheme = url.replace("spdb-alipay://" , "");
                        Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse("alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&page=" + scheme));
                        startActivity(intent);
                    } else {
                        ScToastUtil.showToast(ScWebActivity.this, "请先安装支付宝!");
                    }
                    return true;
                }
                //微信小程序  "spdb-wxpay://xxxxxx"
                if (url.startsWith("spdb-wxpay://")) {
                    if (ScCommUtil.isMobileApp(ScWebActivity.this, "com.tencent.mm")) {
                        String scheme = url.replace("spdb-wxpay://" , "");
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_WX_MINI_PROGRAM_ID_1";  //固定
                        req.path = scheme;
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
                        application.getIWXAPI().sendReq(req);
                    } else {
                        ScToastUtil.showToast(ScWebActivity.this, "请先安装微信!");
                    }
                    return true;
                }
                if (url.startsWith("gwy-xcx://")) {
                    if (ScCommUtil.isMobileApp(ScWebActivity.this, "com.tencent.mm")) {
                        String scheme = url.replace("gwy-xcx://" , "");
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_WX_MINI_PROGRAM_ID_2";  //固定
                        req.path = scheme;
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                        application.getIWXAPI().sendReq(req);
                    } else {
                        ScToastUtil.showToast(ScWebActivity.this, "请先安装微信!");
                    }
                    return true;
                }
                if (url.startsWith("gyxt-xcx://")) {
                    if (ScCommUtil.isMobileApp(ScWebActivity.this, "com.tencent.mm")) {
                        String scheme = url.replace("gyxt-xcx://" , "");
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_WX_MINI_PROGRAM_ID_3";  //固定
                        req.path = scheme;
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                        application.getIWXAPI().sendReq(req);
                    } else {
                        ScToastUtil.showToast(ScWebActivity.this, "请先安装微信!");
                    }
                    return true;
                }

                // Anything not matched above is loaded normally by the WebView.
                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);

                // Settings are reapplied at every page start. The layout algorithm is set twice,
                // and the final NARROW_COLUMNS call wins.
                mHydraWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置 WebView 布局方式
                mHydraWebView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放。
                mHydraWebView.getSettings().setLoadWithOverviewMode(true); //缩放至屏幕的大小

                mHydraWebView.getSettings().setAllowFileAccess(true); //设置可以访问文件
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mHydraWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//设置https和http混杂
                }
                DisplayMetrics dm = new DisplayMetrics();
                //将获取的宽高存入dm
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                mHydraWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                // Default zoom by screen density: high, xhigh and TV densities give FAR, medium
                // gives MEDIUM and low gives CLOSE. Any other density, such as 480 dpi, falls to
                // MEDIUM.
                int densityDpi = dm.densityDpi;
                if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
                    mHydraWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                    mHydraWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
                    mHydraWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                    mHydraWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
                    mHydraWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                }
                else {
                    mHydraWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                }
                mHydraWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e(TAG, "onPageFinished: -" + url);
                // Forwards the finished URL to onMessage, which updates the title bar from the
                // page title and URL markers.
                onMessage("onPageFinished", url);
                // Clearing history on the login page leaves it as the only entry, so the back key
                // there reaches exitApp instead of returning to earlier pages.
                if (url.contains("smartcity/index.html#/login")) {
                    view.clearHistory();
                }

                // The page container is shown only when no main-frame error happened since the
                // last refresh.
                if (!isError) {
                    webviewContainer.setVisibility(View.VISIBLE);
                    error_view.setVisibility(View.GONE);
                }

                // One-shot push delivery: isPush is cleared before the call so later page loads do
                // not resend the body, and the body is escaped for the single-quoted JS argument.
                if (isPush) {
                    Log.e(TAG, "onPageFinished: isPush-" + isPush);
                    isPush = false;
                    mHydraWebView.loadUrl("javascript:appCallbackFunction('" + escapeJs(stringPushBody) + "')");
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                // Because of the |=, errors from subresources cannot clear a main-frame error
                // already recorded; only the refresh button resets it.
                loadCode = error.getErrorCode();
                isError |= request.isForMainFrame();
                if (isError) {
                    webviewContainer.setVisibility(View.GONE);
                    error_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时按默认方式取消加载
                super.onReceivedSslError(view, handler, error);
            }
        });

        // Downloads are not saved in-app; the URL is handed to another app through ACTION_VIEW,
        // and if no app handles it the exception is only logged.
        mHydraWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 转义后拼入 JS 单引号字符串
     */
    public static String escapeJs(String value) {
        // A null value is returned as null, which string concatenation in the callers turns into
        // the text null. Backslashes are escaped first so the backslashes added for quotes are not
        // doubled: a'b\c becomes a\'b\\c.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The what==2 message posted by exitApp closes the exit window. Returning false lets the
        // Handler's own handleMessage run as well.
        if (msg.what == 2) {
            isExit = false;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Back steps through WebView history and finishes only at the first page; close finishes
        // at once; the source button only hides the source bar.
        int id = view.getId();
        if (id == R.id.cross_back) {
            if (mHydraWebView.canGoBack()) {
                mHydraWebView.goBack();
            } else {
                finish();
            }
        } else if (id == R.id.cross_close) {
            finish();
        } else if (id == R.id.source_close_layout) {
            sourceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in initBroadCast.
        unregisterReceiver(myReceiver);
    }

    @Override
    public Object onMessage(String id, Object data) {
        // data must be non-null, since toString is called before the id is checked.
        String dataUrl = data.toString();
        ScLogUtil.d(TAG, "加载网页的动作s=" + id + "待加载的url地址=" + dataUrl);
        if ("onReceivedError".equals(id)) {

        } else if ("onPageFinished".equals(id)) {
            // On onPageFinished the page title is read. A URL containing showIflytekComTitle=true
            // shows the title bar with that title, showIflytekComTitle=false hides it, and neither
            // marker leaves the bar unchanged.
            currentTitle = ((WebView) mAppView.getView()).getTitle();
            ScLogUtil.d(TAG, "weview加载h5的标题=" + currentTitle);

            if (dataUrl.contains("showIflytekComTitle=true")) {
                cross_title.setVisibility(View.VISIBLE);
                title_txt.setText(currentTitle);
            } else if (dataUrl.contains("showIflytekComTitle=false")) {
                cross_title.setVisibility(View.GONE);
            }
        } else if ("onPageStarted".equals(id)) {
        } else if ("exit".equals(id)) {

        }
        // Every id is still passed on to the base activity's handler, whose result is returned.
        return super.onMessage(id, data);
    }

    /**
     * 处理拍照、文件选择等返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK the request code picks the chrome client callback. Photo and file results
        // are also posted as ChooseFileEvent, but video results are not.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //拍照
                case MyWebChromeClient.FILE_TAKE_PHOTO_REQUEST_CODE:
                    // A missing chrome client returns from the whole method, so the jump-back and
                    // auth callbacks at the end are skipped too.
                    if (mHydraWebChromeClient == null) {
                        return;
                    }
                    mHydraWebChromeClient.chooseTakePhotoCallBack();
                    EventBus.getDefault().post(new ChooseFileEvent(requestCode, resultCode, data));
                    break;
                case MyWebChromeClient.FILE_CHOOSE_PHOTO_REQUEST_CODE:
                    if (mHydraWebChromeClient == null) {
                        return;
                    }
                    mHydraWebChromeClient.chooseFileCallBack(data);
                    EventBus.getDefault().post(new ChooseFileEvent(requestCode, resultCode, data));
                    break;
                case MyWebChromeClient.FILE_CHOOSE_FILE_REQUEST_CODE:
                    if (mHydraWebChromeClient == null) {
                        return;
                    }
                    mHydraWebChromeClient.chooseAnyFileCallBack(data);
                    EventBus.getDefault().post(new ChooseFileEvent(requestCode, resultCode, data));
                    break;
                case MyWebChromeClient.FILE_VIDEO_CAMERA_REQUEST_CODE:
                    if (mHydraWebChromeClient == null) {
                        return;
                    }
                    mHydraWebChromeClient.videoCameraCallBack(data);
                    break;
                case MyWebChromeClient.FILE_VIDEO_CHOOSE_REQUEST_CODE:
                    if (mHydraWebChromeClient == null) {
                        return;
                    }
                    mHydraWebChromeClient.videoChooseCallBack(data);
                    break;
                default:
                    break;
            }
        } else {
            // Cancellations are still posted as ChooseFileEvent, and the chrome client's
            // recycleCallBackInter is called for any non-OK result.
            if (resultCode == Activity.RESULT_CANCELED) {
                EventBus.getDefault().post(new ChooseFileEvent(requestCode, resultCode, data));
            }
            if (mHydraWebChromeClient != null) {
                mHydraWebChromeClient.recycleCallBackInter();
            }
        }

        // Runs whatever the result code was. Request 200 loads "javascript:getAuthStatus();",
        // since the empty argument fills the parentheses.
        if (requestCode == SysCode.INTENT_CODE.REQUEST_CODE_JUMPBACK) {
            mHydraWebView.loadUrl(ScCommUtil.formatCrossJsMethod("callBackFromNative", ""));
        } else if (requestCode == 200) {
            mHydraWebView.loadUrl(String.format("javascript:%s(%s);", "getAuthStatus", ""));
        }
    }

    //屏蔽系统字体放大
    @Override
    public Resources getResources() {
        // Forces fontScale to 1 so the system font size setting does not enlarge text; with a
        // fontScale of 1.3, a 14sp size renders as 14dp.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        if (resources != null && configuration.fontScale != 1) {

            configuration.fontScale = 1;
            // From API 17 the resources come from a configuration context, and scaledDensity is
            // reset to density times the new fontScale of 1. Older versions update the existing
            // resources in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Context configurationContext = createConfigurationContext(configuration);
                resources = configurationContext.getResources();
                displayMetrics.scaledDensity = displayMetrics.density
                        * configuration.fontScale;
            } else {
                resources.updateConfiguration(configuration, displayMetrics);
            }
        }

        return resources;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("onKeyDown: ", "back1");
        // Only the back key is handled. At history index 0 it goes to exitApp, otherwise the
        // WebView steps back. Other keys or an empty history return false without calling super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mHydraWebView != null) {
                WebBackForwardList webBackForwardList = mHydraWebView.copyBackForwardList();
                if (webBackForwardList != null) {
                    if (webBackForwardList.getSize() != 0) {
                        if (webBackForwardList.getCurrentIndex() == 0) {
                            exitApp();
                            return true;
                        }
                        mHydraWebView.goBack();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 再按一次退出
     */
    private void exitApp() {
        // The first press stops the service through the application, shows a toast and posts the
        // reset message after 2000 ms. A second press before that message arrives finishes the
        // activity. Pressing at 0 s and again at 1.5 s exits, but a second press at 2.5 s starts
        // the window over.
        if (!isExit) {
            isExit = true;
            application.stopService(this);
            ScToastUtil.showToast(this, "再按一次退出程序", 1000);
            // 利用handler延迟发送更改状态信息
            Message m = new Message();
            m.what = 2;
            handler.sendMessageDelayed(m, 2000);
        } else {
            finish();
        }
    }

    /**
     * Set through setOnPayCallback.
     */
    private CallBackUtils.OnPayCallback onPayCallback;

    public void setOnPayCallback(CallBackUtils.OnPayCallback onPayCallback) {
        this.onPayCallback = onPayCallback;
    }

    /**
     * Armed in setWebView or by a not-running push event, and cleared by onPageFinished after
     * delivering stringPushBody.
     */
    private boolean isPush = false;
    private String stringPushBody;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private List<String> list;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        // A running-app push is sent to the page at once; when the event is flagged as background,
        // a new ScWebActivity is started first, but the body still goes to this instance's
        // WebView.
        super.onEventMainThread(event);
        if (event instanceof PushEvent) {
            //推送
            PushEvent mPushEvent = (PushEvent) event;
            if (TextUtils.equals(mPushEvent.isAlive, "event_app_running_to_detail")) {

                msgbody = mPushEvent.msgBody;

                if (!mPushEvent.backgroud) {
                    mHydraWebView.loadUrl("javascript:appCallbackFunction('" + escapeJs(msgbody) + "')");
                } else {
                    startActivity(new Intent(this, ScWebActivity.class));
                    mHydraWebView.loadUrl("javascript:appCallbackFunction('" + escapeJs(msgbody) + "')");
                }
            } else if (TextUtils.equals(mPushEvent.isAlive, "event_app_norunning_to_detail")) {
                // Besides sending the body now, this stores it and arms isPush, so the next
                // onPageFinished sends the same body again.
                msgbody = mPushEvent.msgBody;
                stringPushBody = msgbody;
                isPush = true;
                mHydraWebView.loadUrl("javascript:appCallbackFunction('" + escapeJs(msgbody) + "')");
            } else {

            }
        }else if (event instanceof OtherEvent) {
            // Login results reach the page as loginCallback with three single-quoted arguments,
            // each escaped.
            OtherEvent mOtherEvent = (OtherEvent) event;
            String opturl = mOtherEvent.getOpturl();
            String opttitle = mOtherEvent.getOpttitle();
            String optpath = mOtherEvent.getOptpath();
            mHydraWebView.loadUrl("javascript:loginCallback('" + escapeJs(opturl) + "','" + escapeJs(opttitle) + "','" + escapeJs(optpath) + "')");
        }
    }

    /**
     * 打开 APP 的通知设置界面
     */
    public static void openNotificationSettingsForApp(Context context) {
        // Links to this app's notification settings
        Intent intent = new Intent();
        // The two legacy extras and the android.provider.extra.APP_PACKAGE key are set together
        // because older and newer platform versions read different keys for the app's notification
        // settings screen.
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        context.startActivity(intent);
    }

    @Override
    public void getMsg(String msg) {
        Log.e("getMsg: ", ""+msg);
        // Each broadcast payload from ArToWebBroadCast is escaped and passed to the page's
        // arcallweb function.
        mHydraWebView.loadUrl("javascript:arcallweb('"+escapeJs(msg)+"')");
    }
}
