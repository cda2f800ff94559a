/*
 * Timer job that performs a delayed action on the timer thread, chosen by kind. Kind 0 finishes
 * the main activity reached through a dismiss listener, kind 1 works through a profile option
 * listener, and any other kind hands a shop refresh to the UI thread. The target's type must match
 * the kind, or the cast throws.
 */
package ru.melsaro.ui;

import android.content.Intent;
import android.net.Uri;

import java.util.TimerTask;

public final class DelayedActionTask extends TimerTask {
    public final int kind;
    public final Object target;

    public DelayedActionTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                DialogDismissClickListener dialogDismiss = (DialogDismissClickListener) target;
                MainActivity main = (MainActivity) dialogDismiss.activity;
                main.finish();
                break;
            case 1:
                // Opens the system settings page of this app
                ProfileOptionClickListener option = (ProfileOptionClickListener) target;
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", option.activity.getPackageName(), null);
                intent.setData(uri);
                option.activity.startActivity(intent);
                break;
            default:
                ShopActivity shop = (ShopActivity) target;
                // The shop refresh is posted to the UI thread with runOnUiThread, not run on the
                // timer thread; UiUpdateTask's default case reads the shop back from this task's
                // target.
                shop.runOnUiThread(new UiUpdateTask(this, 3));
                break;
        }
    }
}
