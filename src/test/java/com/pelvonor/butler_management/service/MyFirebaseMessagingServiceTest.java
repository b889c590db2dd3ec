/*
 * Drives one started service through a token refresh and then four data messages in a fixed order,
 * checking shared preferences and the shadow notification manager after each stage. The
 * notification count must stay zero until a member index is stored, so the steps cannot be
 * reordered.
 */
package com.pelvonor.butler_management.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.pelvonor.butler_management.activity.MainActivity;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    @Test
    public void aNewTokenIsStoredAndACompanyMessageShowsANotificationToALoggedInMember() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferenceHelper prefs = new SharedPreferenceHelper();
        service.onNewToken("fresh-token");
        assertEquals("fresh-token", prefs.getSharedPreferenceString(service, "MY_FCM_TOKEN", ""));

        // No member index has been stored yet, so this well-formed company message is expected to
        // post nothing.
        service.onMessageReceived(message("COM", "피크 경보", "오늘 피크가 높습니다."));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        prefs.setSharedPreferenceString(service, "MEMBER_IDX", "1");
        // With a member index set, a company message without a title and a message of another type
        // are each still expected to post nothing.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("type", "COM").addData("message", "제목 없음").build());
        service.onMessageReceived(message("ETC", "다른 알림", "표시되지 않음"));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        service.onMessageReceived(message("COM", "피크 경보", "오늘 피크가 높습니다."));
        // Only this full company message is expected to post, so index 0 is its notification. Its
        // content intent must open MainActivity with FROM set to notification_peak.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("피크 경보", shadowOf(shown).getContentTitle().toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("notification_peak", opens.getStringExtra("FROM"));
    }

    private static RemoteMessage message(String type, String title, String text) {
        return new RemoteMessage.Builder("app").addData("type", type).addData("title", title).addData("message", text).build();
    }
}
