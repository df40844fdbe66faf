/*
 * Receives WeChat's answers. Each start or new intent registers the app with WeChat again, lets
 * the app's shared IWXAPI parse the intent and call back onResp here, then finishes. onResp sorts
 * answers into three kinds: 1 for a login authorization carrying its code, 3 for a mini program
 * launch carrying extMsg, and 2 for any other answer with no payload. errCode is passed along in
 * all three.
 */
package com.iflytek.smartcity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.smartcity.application.MyApplication;
import com.iflytek.smartcity.model.WeiXin;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * Where WeChat answers the app: each answer is posted on EventBus as a {@link WeiXin}.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest answer when the activity is reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        MyApplication application = (MyApplication) getApplicationContext();
        application.regToWx();
        application.getIWXAPI().handleIntent(intent, this);
        // No content view is set; the activity closes right after handing the answer on.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The casts follow the SDK's type tag: auth answers are SendAuth.Resp and launch answers
        // are WXLaunchMiniProgram.Resp.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            EventBus.getDefault().post(new WeiXin(1, resp.errCode, ((SendAuth.Resp) resp).code));
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            EventBus.getDefault().post(new WeiXin(3, resp.errCode, ((WXLaunchMiniProgram.Resp) resp).extMsg));
        } else {
            EventBus.getDefault().post(new WeiXin(2, resp.errCode, null));
        }
    }
}
