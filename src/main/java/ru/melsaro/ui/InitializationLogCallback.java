/*
 * Appodeal initialization callback that logs the reported error list at error level under the tag
 * Initialization, the same way in both branches of the mode switch.
 */
package ru.melsaro.ui;

import android.util.Log;

import com.appodeal.ads.initializing.ApdInitializationCallback;

import java.util.List;

public final class InitializationLogCallback implements ApdInitializationCallback {

    public final int mode;

    public InitializationLogCallback(int m) {
        this.mode = m;
    }

    @Override
    public final void onInitializationFinished(List errors) {

        switch (mode) {
            case 0:
                // String concatenation turns the list into text, so a null list logs as null
                // instead of throwing.
                Log.e("Initialization", "" + errors);
                break;
            default:
                Log.e("Initialization", "" + errors);
                break;
        }
    }


}
