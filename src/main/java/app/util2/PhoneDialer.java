package app.util2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

/**
 * Phone calls. dial opens the dialer with the number filled in; call places the call at once
 * when CALL_PHONE is granted, else it opens the dialer too.
 */
public class PhoneDialer {

    public static void dial(Context context, String phone) {
        // H5Router hands in a whole "tel:" link, the screens a bare number.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse(phone.startsWith("tel:") ? phone : "tel:" + phone)));
    }

    public static void call(Context context, String phone) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            start(context, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
        } else {
            dial(context, phone);
        }
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
