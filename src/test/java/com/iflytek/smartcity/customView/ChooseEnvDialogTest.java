/*
 * Checks ChooseEnvDialog against a stored httpEnv: the row for that environment is drawn green and
 * the other row is not. The dialog is shown again before each click on the two rows and the close
 * area. Each click must close it and report 0, 1, or -1 through the cancel listener, in that
 * order.
 */
package com.iflytek.smartcity.customView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.iflytek.framebase.utils.SpUtil;
import com.iflytek.smartcity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseEnvDialogTest {

    @Test
    public void marksTheStoredEnvironmentReportsTheChoiceAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpUtil.setString(activity, "httpEnv", "https://www.smartcity.example/mobile/h5/");
        List<Integer> reported = new ArrayList<>();
        ChooseEnvDialog dialog = new ChooseEnvDialog(activity)
                .setOnClickListener((view, flag) -> reported.add(flag))
                .setOnCancelListener((ChooseEnvDialog.OnCancelListener) view -> reported.add(-1));
        assertEquals(Color.GREEN, ((TextView) dialog.findViewById(R.id.camera1)).getCurrentTextColor());
        assertNotEquals(Color.GREEN, ((TextView) dialog.findViewById(R.id.photo1)).getCurrentTextColor());

        for (int row : new int[]{R.id.camera1, R.id.photo1, R.id.close_layout}) {
            dialog.show();
            // Each click comes one simulated second after the previous one, keeping the three
            // clicks apart in time.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            dialog.findViewById(row).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of(0, 1, -1), reported);
    }
}
