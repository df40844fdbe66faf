/*
 * Shows a full-screen privacy consent screen as an Activity and hands the user's choice back to
 * the caller as the activity result. If the caller passes a non-empty "privacyList" extra, the
 * agreements are built as clickable links from that list, and the checkbox row is shown when any
 * entry is flagged as modified or the "isfirst" extra is true. Otherwise two fixed agreement links
 * are shown. Accepting with the box checked enables the map, location and push setup, stores an
 * authorization flag and finishes with RESULT_OK. Exiting opens a CustomDialog that reports back
 * through handleMessage, which can finish with RESULT_CANCELED.
 */
package com.iflytek.smartcity.customView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.iflytek.framebase.utils.ScAppUtil;
import com.iflytek.framebase.utils.ScLogUtil;
import com.iflytek.framebase.utils.ScToastUtil;
import com.iflytek.framebase.utils.SpUtil;
import com.iflytek.mobilex.utils.StringUtils;
import com.iflytek.smartcity.R;
import com.iflytek.smartcity.application.MyApplication;
import com.iflytek.smartcity.hydra.control.HydraConfig;
import com.iflytek.smartcity.hydra.control.HydraManager;
import com.iflytek.smartcity.model.PrivacyBean;
import com.iflytek.smartcity.utils.NetUtils;
import com.iflytek.smartcity.utils.SysCode;
import com.iflytek.smartcity.utils.push.PushHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PrivacyAgreementDialog extends Activity implements View.OnClickListener , Handler.Callback {
    /**
     * The notice text is assembled in this order: this opening, the agreement links,
     * PRIVACY_AGREEMENT_THREE, then HTML_CONTENT. The <br/> tags become line breaks only because
     * each piece goes through Html.fromHtml.
     */
    private final String PRIVACY_AGREEMENT_ONE = "亲爱的用户，感谢你信任并使用!<br/>我们依据最新法律要求更新了用户协议及隐私协议，并根据你使用服务的具体功能对你个人信息进行收集、使用和共享、转让、公开和保护，在使用示例园区APP各项服务前，请你仔细阅读";
    private final String PRIVACY_AGREEMENT_TWO = "《用户协议》";
    private final String PRIVACY_AGREEMENT_Four = "及";
    private final String PRIVACY_AGREEMENT_Five = "《隐私协议》";
    private final String PRIVACY_AGREEMENT_THREE = "，并确认了解我们对你的个人信息处理原则。<br/>";
    private final String HTML_CONTENT = "我们将通过用户协议及隐私协议向你说明：1、为了你可以更好的享受我们提供的商品及服务，我们会根据你的授权内容，收集和使用对应的必要信息（例如你的姓名、联系电话、位置信息等）。<br/>2、你可以对上述信息进行访问、更改、删除以及注销账户，我们会采取业界先进的安全措施保护你的信息安全。<br/>3、未经你同意，我们不会从第三方获取、共享或向其提供你的信息。<br/>";
    private TextView privacyAgreeContent,privacyAgreeContent1;
    private TextView exit;
    private TextView sure;
    private CheckBox checkBox;
    /**
     * xy and xy1 are the fixed agreement links handled in onClick, and they are hidden when a
     * privacy list is supplied.
     */
    private TextView xy,xy1,dpa_xy_txt;
    private Activity mActivity;
    private Handler mHandler;
    private CustomDialog         dialog;
    private MyApplication        application;
    /**
     * Created lazily in the click handlers. Each web page is opened with its own new HydraConfig
     * instead.
     */
    private HydraConfig config;
    private HydraConfig hydraConfig;
    private final String PRIVACY_AGREEMENT_Six = "我已阅读并同意";
    /**
     * Set on the first accepted tap so a second tap before finish() cannot run the SDK and push
     * initialisation again. It is never reset.
     */
    private boolean isClick = false;
    /**
     * isUpdata is worked out in initView from the list entries, and isfirst comes from the intent
     * extra.
     */
    private boolean isUpdata,isfirst;
    private RelativeLayout rl_check;
    /**
     * Replaced in onCreate by the intent extra, so it is null when the caller passes no
     * "privacyList".
     */
    private List<PrivacyBean> privacyList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These extras must be read before initView(), because initView branches on privacyList
        // and isfirst.
        privacyList = (List<PrivacyBean>) getIntent().getSerializableExtra("privacyList");
        isfirst = getIntent().getBooleanExtra("isfirst",false);
        application = (MyApplication) getApplicationContext();
        mActivity = this;
        // Messages sent to this handler run handleMessage on the main thread, which is how
        // CustomDialog reports the user's exit choice.
        mHandler = new Handler(this);
        // These flags let the window extend under the status and navigation bars, so the screen
        // covers the whole display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        initView();
        // Created after initView and given mHandler, so its buttons post FINISHACTIVITY or
        // DISMISSDIALOG back to this activity.
        dialog = new CustomDialog(PrivacyAgreementDialog.this, mHandler);
    }

    private void initView() {
        setContentView(R.layout.dialog_privacy_agreement);
        privacyAgreeContent = findViewById(R.id.privacy_agreement_content);
        privacyAgreeContent1 = findViewById(R.id.privacy_agreement_content1);
        exit = findViewById(R.id.exit);
        sure = findViewById(R.id.sure);
        checkBox =findViewById(R.id.dpa_cb1);
        xy = findViewById(R.id.dpa_xy);
        xy1 = findViewById(R.id.dpa_xy1);
        dpa_xy_txt = findViewById(R.id.dpa_xy_txt);
        rl_check = findViewById(R.id.rl_check);
        xy.setOnClickListener(this);
        xy1.setOnClickListener(this);
        exit.setOnClickListener(this);
        sure.setOnClickListener(this);
        if (privacyList != null&&privacyList.size()>0){
            xy.setVisibility(View.GONE);
            xy1.setVisibility(View.GONE);
            dpa_xy_txt.setVisibility(View.GONE);
            privacyAgreeContent1.setVisibility(View.VISIBLE);
            privacyAgreeContent1.setText(Html.fromHtml(PRIVACY_AGREEMENT_Six));
            privacyAgreeContent.setText(Html.fromHtml(PRIVACY_AGREEMENT_ONE));
            for (PrivacyBean p :privacyList){
                // Once an entry has isFunModify of 1, the flag stays true. For entries flagged 0,
                // 1, 0 it becomes true at the second entry and the third entry is not checked.
                if (!isUpdata){
                    isUpdata = p.getIsFunModify()==1;
                }
                // The name is wrapped in spaces and title marks, so an entry named "A" shows as "
                // 《A》 " and the whole text is clickable.
                SpannableString hxy= new SpannableString(" "+"《"+p.getName()+"》"+" ");
                hxy.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                            // p is captured per loop pass, so each link opens its own entry's URL
                            // and title through goPrivacy.
                            goPrivacy(p.getUrl(),p.getName());
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(mActivity.getResources().getColor(R.color.privacy_agreement_content));
                        ds.setUnderlineText(false);    //去除超链接的下划线
                    }
                },0,hxy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                privacyAgreeContent.append(hxy);
                // The same span is appended to both the notice and the checkbox label, so the link
                // works from either place.
                privacyAgreeContent1.append(hxy);

            }
            // Uses the non-short-circuit "|", so the row is shown when either isUpdata or isfirst
            // is true.
            if (isUpdata|isfirst){
                rl_check.setVisibility(View.VISIBLE);
            }else {
                rl_check.setVisibility(View.GONE);
            }

            privacyAgreeContent.append(Html.fromHtml(PRIVACY_AGREEMENT_THREE));
            // A ClickableSpan only receives taps when LinkMovementMethod is set on its TextView.
            privacyAgreeContent.setMovementMethod(LinkMovementMethod.getInstance());
            privacyAgreeContent1.setMovementMethod(LinkMovementMethod.getInstance());
            privacyAgreeContent.append(Html.fromHtml(HTML_CONTENT));
        }else {
            // Fallback when no list was passed: it builds two fixed links, the user agreement
            // (id=1) and the privacy agreement (id=2).
            SpannableString content_yh = new SpannableString(PRIVACY_AGREEMENT_TWO);
            content_yh.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (config==null){
                        config = new HydraConfig.Builder().create();
                    }
                    HydraConfig agreementConfig = new HydraConfig.Builder().setWebParam("https://www.portal.example/mobile/h5/#/agreement?id=1&title=%E9%9A%90%E7%A7%81%E5%8D%8F%E8%AE%AE&header=0","1","1","用户协议").create();
                    HydraManager.getInstance().init(agreementConfig).loadWebViewOther(mActivity);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mActivity.getResources().getColor(R.color.privacy_agreement_content));
                    ds.setUnderlineText(false);    //去除超链接的下划线
                }
            },0,content_yh.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString content_ys = new SpannableString(PRIVACY_AGREEMENT_Five);
            content_ys.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (config==null){
                        config = new HydraConfig.Builder().create();
                    }
                    HydraConfig agreementConfig = new HydraConfig.Builder().setWebParam("https://www.portal.example/mobile/h5/#/agreement?id=2&title=%E9%9A%90%E7%A7%81%E5%8D%8F%E8%AE%AE&header=0","1","1","隐私协议").create();
                    HydraManager.getInstance().init(agreementConfig).loadWebViewOther(mActivity);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mActivity.getResources().getColor(R.color.privacy_agreement_content));
                    ds.setUnderlineText(false);    //去除超链接的下划线
                }
            },0,content_ys.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // setText replaces any earlier content, and the appends below then build the sentence
            // from the opening, the two links joined by "及", the closing line and the HTML body.
            privacyAgreeContent.setText(Html.fromHtml(PRIVACY_AGREEMENT_ONE));
            privacyAgreeContent.append(content_yh);
            privacyAgreeContent.append(Html.fromHtml(PRIVACY_AGREEMENT_Four));
            privacyAgreeContent.append(content_ys);
            privacyAgreeContent.append(Html.fromHtml(PRIVACY_AGREEMENT_THREE));
            privacyAgreeContent.setMovementMethod(LinkMovementMethod.getInstance());
            privacyAgreeContent.append(Html.fromHtml(HTML_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dpa_xy:
                if (config==null){
                    config = new HydraConfig.Builder().create();
                }
                hydraConfig = new HydraConfig.Builder().setWebParam("https://www.portal.example/mobile/h5/#/agreement?id=1&title=%E9%9A%90%E7%A7%81%E5%8D%8F%E8%AE%AE&header=0","1","1","用户协议").create();
                HydraManager.getInstance().init(hydraConfig).loadWebViewOther(mActivity);
                break;
            case R.id.dpa_xy1:
                if (config==null){
                    config = new HydraConfig.Builder().create();
                }
                hydraConfig = new HydraConfig.Builder().setWebParam("https://www.portal.example/mobile/h5/#/agreement?id=2&title=%E9%9A%90%E7%A7%81%E5%8D%8F%E8%AE%AE&header=0","1","1","隐私协议").create();
                HydraManager.getInstance().init(hydraConfig).loadWebViewOther(mActivity);
                break;
            case R.id.exit:
                // Exit does not finish directly. The dialog decides, then posts FINISHACTIVITY or
                // DISMISSDIALOG to mHandler.
                dialog.showDialog();
                break;
            case R.id.sure:
                // The checkbox must be ticked. Otherwise a toast asks the user to agree first and
                // nothing is initialised.
                if(checkBox.isChecked()){
                    if (!isClick){
                        isClick = true;
                        ScAppUtil.syncIsDebug(this);
                        application.regToWx();
                        // The map SDK and the location client each need their privacy-consent flag
                        // set to true, and this only happens after the user accepts.
                        SDKInitializer.setAgreePrivacy(application, true);
                        LocationClient.setAgreePrivacy(true);
                        application.setString("USER_AUTHORIZATION","authorization");
                        // preInit runs before init, in this order, and both run before the result
                        // is set.
                        PushHelper.preInit(application);
                        PushHelper.init(MyApplication.getInstance());
                        // RESULT_OK tells the caller that consent was given. The exit path returns
                        // RESULT_CANCELED.
                        setResult(RESULT_OK,new Intent());
                        finish();
                    }
                }else{
                    ScToastUtil.showToast(this,"请先勾选同意以上协议！");
                }
                break;
        }
    }

    /**
     * Posts the ids of the accepted privacy entries to a conformance endpoint, using the stored
     * "token" as a bearer credential. The response is not used.
     */
    private void savePravicy() {
        Log.e("savePravicy:token ", SpUtil.getString(PrivacyAgreementDialog.this, "token"));
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=utf-8");
        // The non-short-circuit "&" checks both conditions. A token stored as the literal text
        // "null" is treated as absent and gets an empty bearer value.
        if (StringUtils.isNotBlank(SpUtil.getString(PrivacyAgreementDialog.this, "token"))&!SpUtil.getString(PrivacyAgreementDialog.this, "token").equals("null")){
            headers.put("Authorization", "Bearer " +SpUtil.getString(PrivacyAgreementDialog.this, "token"));
        }else{
            headers.put("Authorization", "Bearer ");
        }
        // The request is sent only when the token is not blank, so the empty-bearer header is only
        // used with a token of "null".
        if (StringUtils.isNotBlank(SpUtil.getString(PrivacyAgreementDialog.this, "token"))){
            String params = "";
            if (privacyList != null&&privacyList.size()>0) {
                for (PrivacyBean p : privacyList) {
                    // For ids 3 and 7 this builds "ids=3&ids=7&", and the trailing "&" is cut off
                    // when the URL is built.
                    params += "ids=" + p.getId() + "&";
                }
            }
            // If params is empty, the URL ends with a bare "?".
            String urlpath = "https://www.portal.example/mobile/h5/#/index/prod-api/app/api/conformance?"+(StringUtils.isNotBlank(params)?params.substring(0,params.length()-1):params);
            // The request runs asynchronously with an empty body, and its callback runs off the
            // main thread.
            NetUtils.nonSyncPost(urlpath, "", headers, new Callback() {
                @Override public void onFailure(Call call, IOException e) {
                    // A failure is only logged, with no retry and no message to the user.
                    ScLogUtil.d("xll", e.toString());
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Reading the body with string() also closes it, which frees the connection.
                    // The text is then discarded.
                    response.body().string();
                }
            });
        }
    }
    /**
     * Returns false, so the Handler's own handleMessage is also called after this callback.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // exit confirmed in the dialog
            case SysCode.WS_STATE.FINISHACTIVITY:
                setResult(RESULT_CANCELED,new Intent());
                finish();
                break;
            // dialog closed
            case SysCode.WS_STATE.DISMISSDIALOG:
                // Closing the dialog leaves this screen open, waiting for exit or accept.
                dialog.dismiss();
                break;
        }
        return false;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to super, so the default back handling does not run and the
        // user must choose exit or accept.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the given agreement URL with its title in the Hydra web view. It uses a local config,
     * so the config field is left unchanged.
     */
    private void goPrivacy(String url,String title){
        HydraConfig config = new HydraConfig.Builder().setWebParam(url,"1","1",title).create();
        HydraManager.getInstance().init(config).loadWebViewOther(this);
    }
}
