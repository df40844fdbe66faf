/*
 * Starts the app the way the home screen does and prints what ends up visible. start() resolves
 * the MAIN/LAUNCHER intent for the app's package and builds that activity through its full setup.
 * It then builds whichever activity each screen starts next until a screen starts nothing. texts()
 * walks the view tree depth first, collecting the text of visible views and writing checkable
 * buttons with a tick box. The test prints the result and asserts the prompt, the unticked box and
 * the button labels are present.
 */
package com.iflytek.smartcity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: finds the launcher activity through the manifest's MAIN/LAUNCHER entry, starts it
 * with the app's own Application, follows the activity it opens and prints the texts on screen.
 * README: {@code mvn -q test -Dtest=LauncherTest}.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Starts the app as a user does and returns the screen it ends on.
     */
    public static Activity start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // resolveActivity returns null when the manifest has no launcher entry, and then this line
        // throws a NullPointerException.
        ActivityInfo launcher = app.getPackageManager().resolveActivity(main, 0).activityInfo;
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), main).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only the first intent each screen starts is followed. The screen that starts nothing is
        // returned.
        while (next != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible is skipped along with all its children, because they are only
        // walked further down.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // CompoundButton is a TextView, so it must be tested first. Its state comes before its
        // label, so an unlabeled box reads "[ ] " or "[x] ".
        if (view instanceof CompoundButton) {
            texts.add((((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((CompoundButton) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void firstStartShowsTheConsentScreen() throws Exception {
        Activity screen = start();
        System.out.println("== " + screen.getClass().getSimpleName());
        List<String> texts = texts(screen.getWindow().getDecorView());
        for (String text : texts) {
            System.out.println(text);
        }
        // The prompt is matched with contains because it is part of a longer text; the other
        // entries must be exact list items.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("请你仔细阅读《用户协议》及《隐私协议》"))
                && texts.containsAll(Arrays.asList("[ ] ", "我已阅读并同意", "不同意并退出", "同意")));
    }
}
