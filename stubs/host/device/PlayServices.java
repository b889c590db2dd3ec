/*
 * Stand-in for the device's Google Play services (a part of the host, not to be had under
 * Robolectric): it makes the package known with the permission the Firebase libraries check, and
 * answers their instance-ID registration requests with a fresh token, as the device would after
 * asking Google's servers. Nothing else of Play services is rebuilt.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class PlayServices {
    private static final String PACKAGE = "com.google.android.gms";
    private static final String REGISTER = "com.google.android.c2dm.intent.REGISTER";
    private static final String TOKEN_REQUEST = "com.google.iid.TOKEN_REQUEST";

    private PlayServices() {
    }

    public static void install(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = 11000000;
        info.requestedPermissions = new String[]{"com.google.android.c2dm.permission.SEND"};
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName service = new ComponentName(PACKAGE, PACKAGE + ".iid.InstanceIdService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(REGISTER));
    }

    /** Answers every registration request the app sent since the last call. */
    public static void answerRequests(Application app) {
        List<Intent> requests = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) requests.add(intent);
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (PACKAGE.equals(intent.getPackage())) requests.add(intent);
        }
        shadowOf(app).getBroadcastIntents().removeIf(intent -> PACKAGE.equals(intent.getPackage()));
        for (Intent request : requests) {
            if (!REGISTER.equals(request.getAction()) && !TOKEN_REQUEST.equals(request.getAction())) continue;
            Messenger messenger = request.getParcelableExtra("google.messenger");
            Message reply = Message.obtain();
            reply.obj = new Intent("com.google.android.c2dm.intent.REGISTRATION")
                    .putExtra("registration_id", request.getStringExtra("kid") + UUID.randomUUID().toString().replace("-", ""));
            try {
                messenger.send(reply);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
