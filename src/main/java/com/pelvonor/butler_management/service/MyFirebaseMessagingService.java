/*
 * Handles Firebase Cloud Messaging events. A refreshed token is saved to shared preferences, and a
 * data message of type COM with a title and message briefly wakes the screen and posts a
 * high-priority notification that opens MainActivity. Nothing is shown while no MEMBER_IDX is
 * stored. The wake lock is kept in a field so that onDestroy can release it if it is still held.
 */
package com.pelvonor.butler_management.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.activity.MainActivity;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;

import java.util.Map;
import java.util.Objects;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    static final String TAG = "FirebaseMessagingService";
    /**
     * The builder and the channel created in sendNotification both use this id. On Android 8.0 and
     * later, a notification sent to a channel that was never created is not displayed.
     */
    static final String CHANNEL_ID = "PeakNotificationChannel";

    PowerManager.WakeLock wakeLock;

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);

        Log.d(TAG, "Refreshed token");

        SharedPreferenceHelper sph = new SharedPreferenceHelper();
        // This saves the new token under MY_FCM_TOKEN and overwrites any earlier value.
        sph.setSharedPreferenceString(this, "MY_FCM_TOKEN", s);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.e(TAG, "From : " + remoteMessage.getFrom());

        SharedPreferenceHelper sph = new SharedPreferenceHelper();
        // With "" as the default, a missing key is treated the same as an empty one by the check
        // below.
        String memberIdx = sph.getSharedPreferenceString(this, "MEMBER_IDX", "");

        if(memberIdx == null || memberIdx.equals("")) {
            //로그아웃 되어 있으니까~ 알림 처리 안함
            return;
        }

        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Message data payload: " + remoteMessage.getData());

            Map<String, String> data = remoteMessage.getData();

            // Only a payload whose type is exactly COM, with matching case, can produce a
            // notification; any other type is only logged.
            if (data.containsKey("type") && data.get("type") != null && Objects.equals(data.get("type"), "COM")) {
                // The title and message keys must both be present, or the message is skipped
                // without a notification.
                if (data.containsKey("title") == true && data.containsKey("message") == true) {
                    String title = data.get("title");
                    String message = data.get("message");
                    Log.e("Title / Message : ", title + " / " + message + " / " + data.get("type"));

                    //Wake Up
                    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    // ACQUIRE_CAUSES_WAKEUP makes the screen turn on when the lock is acquired,
                    // not just stay on.
                    wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                                    | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                            "butler:wakelocktag");
                    // Acquiring with a 3000 ms timeout means the system releases the lock by
                    // itself afterwards.
                    wakeLock.acquire(3000); // 3 Sec

                    sendNotification(title, message);
                }//----- title & message
            }
        } //------------- Message data payload

        // A notification payload is only logged here; this code never builds a notification from
        // it.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Message Notification Body : " + remoteMessage.getNotification().getBody());
        }else{
            Log.e(TAG, "Message Notification Body : null");
        }
    } //-------------------------- onMessageReceived

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(@NonNull String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(@NonNull String s, @NonNull Exception e) {
        super.onSendError(s, e);
    }


    /**
     * 디바이스에게 알림을 보여주는 메소드
     */
    private void sendNotification(String title, String message) {
        //메인액티비티 위에 다른 액티비티들이 쌓여있어도
        //알림을 눌러서 앱을 킬때는 무조건 메인액티비티가 실행되어야 함
        Intent intent = new Intent(this, MainActivity.class);

        //메인액티비티 위에 쌓인 다른 액티비티들을 clear 함
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        //메인액티비티랑 조인할 때 알림을 눌러서 들어왔다는거 알려줌
        intent.putExtra("FROM", "notification_peak");

        // With FLAG_ONE_SHOT, this pending intent can be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this , 0, intent , PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The large icon is decoded from the same mipmap resource that is used as the small icon.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_main);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_main)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists does not change its importance, so running
        // this before every notification leaves the existing channel in place.
        if(notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "topics/ALL", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        if(notificationManager != null) {
            // The id is the current time in whole seconds, cast to int. Posts in different seconds
            // get separate entries, but two in the same second share an id, so 5,001 ms and 5,999
            // ms both give 5 and the later post replaces the earlier one.
            notificationManager.notify((int)(System.currentTimeMillis() / 1000), notificationBuilder.build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The timed acquire may already have released the lock, so isHeld is checked first,
        // because releasing a lock that is not held throws.
        if(wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
} //------------------------------------------------------- END
