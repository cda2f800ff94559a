/*
 * Shared helpers: long toasts drawn from one of three custom layouts, an email check against the
 * platform pattern, device identifiers, and an installation id that is created on the first
 * request and read back from MY_PREFS afterwards.
 */
package ru.bp.vp.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.UUID;

import ru.bp.vp.R;

public class Utils {

    /**
     * A toast with the alert look (toast_alert layout).
     */
    public static void toastShowAlert(Context context, String message) {
        toast(context, R.layout.toast_alert, message);
    }

    /**
     * A toast with the normal look (toast_normal layout).
     */
    public static void toastShowNormal(Context context, String message) {
        toast(context, R.layout.toast_normal, message);
    }

    /**
     * The toast that says something went wrong (toast_oops layout).
     */
    public static void toastOops(Context context) {
        toast(context, R.layout.toast_oops, null);
    }

    /**
     * Each toast layout here must hold a TextView with id textView whenever a message is passed; a
     * null message leaves the layout's own text, which toastOops relies on.
     */
    private static void toast(Context context, int layout, String message) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        if (message != null) ((TextView) view.findViewById(R.id.textView)).setText(message);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    public static boolean isEmailValid(CharSequence email) {
        // Null is rejected before the pattern runs, so callers need no null check of their own.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * An id of this installation, made once and kept in the MY_PREFS preferences.
     */
    public static String getUUID(Context context) {
        android.content.SharedPreferences preferences = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", "");
        // Empty means not yet created, so the first call makes a random UUID and stores it; apply
        // writes in the background while later calls in this process already read the new value
        // from the same preferences.
        if ("".equals(uuid)) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
