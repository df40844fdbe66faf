/*
 * Checks that building a notification through NotificationUtils registers its channel with default
 * importance. The notification must sit on that channel and carry the given title and text.
 */
package com.iflytek.smartcity.utils;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    @Test
    public void createsItsChannelAndBuildsANotificationOnIt() {
        Context app = RuntimeEnvironment.getApplication();
        Notification notification = new NotificationUtils(app).getAndroidChannelNotification("Title", "Text").build();
        // The channel is looked up only after build, so making the builder must have registered
        // it.
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT,
                manager.getNotificationChannel(NotificationUtils.ANDROID_CHANNEL_ID).getImportance());
        assertEquals(NotificationUtils.ANDROID_CHANNEL_ID, notification.getChannelId());
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
