/*
 * Plays the first-start consent flow by hand. launch() builds the launcher activity, takes the
 * screen it started for a result and builds PrivacyAgreementDialog from that intent. answer()
 * checks that the dialog finished with the expected code and feeds the result back to the
 * launcher. One test shows that agreeing needs the tick, that a link opens the secondary page, and
 * that consent is then stored and home follows. The other shows that exit asks again, cancel keeps
 * everything open, and confirm finishes both screens without storing consent.
 */
package com.iflytek.smartcity.activity;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.smartcity.Page;
import com.iflytek.smartcity.R;
import com.iflytek.smartcity.customView.PrivacyAgreementDialog;
import com.iflytek.smartcity.hydra.ScWebActivity;
import com.iflytek.smartcity.hydra.ScWebOtherActivity;
import com.iflytek.smartcity.hydra.control.HydraConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The consent screen the launcher opens on a first start. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * These three are set by launch() and used by answer() and close(). Each test must call
     * launch() first, or close() fails on a null controller.
     */
    private ActivityController<? extends Activity> welcome;
    private ShadowActivity.IntentForResult asked;
    private PrivacyAgreementDialog privacy;

    /** Starts the launcher activity and opens the consent screen it asks for. */
    private void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(Page.app().getPackageName());
        String name = Page.app().getPackageManager().resolveActivity(main, 0).activityInfo.name;
        welcome = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup();
        // receiveResult later finds the pending request by this intent, so it is kept.
        asked = shadowOf(welcome.get()).getNextStartedActivityForResult();
        privacy = Robolectric.buildActivity(PrivacyAgreementDialog.class, asked.intent).setup().get();
    }

    /** Hands the consent screen's result back to the launcher activity. */
    private void answer(int expected) {
        assertTrue(privacy.isFinishing());
        assertEquals(expected, shadowOf(privacy).getResultCode());
        // Separately built activities are not linked, so the result is handed to the launcher
        // here.
        shadowOf(welcome.get()).receiveResult(asked.intent, expected, shadowOf(privacy).getResultIntent());
        // Runs whatever the launcher posted to the main thread while handling the result.
        Page.idle();
    }

    @After
    public void close() {
        welcome.pause().stop().destroy();
    }

    @Test
    public void agreeNeedsTheTickThenStoresConsentAndWelcomeGoesOn() throws Exception {
        launch();
        privacy.findViewById(R.id.sure).performClick();
        assertEquals("请先勾选同意以上协议！", ShadowToast.getTextOfLatestToast());
        assertFalse(privacy.isFinishing());
        // An empty string means no consent is stored yet.
        assertEquals("", Page.app().getString("USER_AUTHORIZATION"));
        // an agreement link opens it on the secondary page
        privacy.findViewById(R.id.dpa_xy1).performClick();
        Intent link = shadowOf(privacy).getNextStartedActivity();
        assertEquals(ScWebOtherActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("隐私协议", ((HydraConfig) link.getSerializableExtra(HydraConfig.HYDRA_THIS_CONFIG)).getServiceName());

        // The box is ticked, so the same agree click now goes through.
        privacy.findViewById(R.id.dpa_cb1).performClick();
        privacy.findViewById(R.id.sure).performClick();
        assertEquals("authorization", Page.app().getString("USER_AUTHORIZATION"));
        answer(RESULT_OK);
        // initWelcome: without storage permission the default screen leaves for home after 1.5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent home = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(ScWebActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(welcome.get().isFinishing());
    }

    @Test
    public void exitAsksAgainAndConfirmClosesTheEntryScreen() throws Exception {
        launch();
        privacy.findViewById(R.id.exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("亲，要不要再想想", ((TextView) dialog.findViewById(R.id.txt_reminderTitle)).getText().toString());
        // Cancel must close only the reminder dialog and leave the consent screen open.
        dialog.findViewById(R.id.btn_reminderCancel).performClick();
        Page.idle();
        assertFalse(dialog.isShowing() || privacy.isFinishing());

        privacy.findViewById(R.id.exit).performClick();
        // The same dialog object is shown again, so the earlier reference stays valid.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_reminderConfirm).performClick();
        Page.idle();
        answer(RESULT_CANCELED);
        // A cancelled result makes the launcher finish as well.
        assertTrue(welcome.get().isFinishing());
        assertEquals("", Page.app().getString("USER_AUTHORIZATION"));
    }
}
