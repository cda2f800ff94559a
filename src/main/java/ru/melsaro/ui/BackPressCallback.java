/*
 * Replaces the system back press for two activities, picked by the kind given at construction.
 * Kind 0 casts the activity to the shop screen and finishes it, and kind 1 casts it to the main
 * screen and opens the quit-game dialog instead of leaving.
 */
package ru.melsaro.ui;

import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import ru.bp.vp.utils.Constants;

public final class BackPressCallback extends OnBackPressedCallback {
    public final int kind;
    public final AppCompatActivity activity;

    public BackPressCallback(AppCompatActivity activity, int kind) {
        super(true);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        // The callback is created enabled, so for any other kind the press is consumed and nothing
        // happens.
        switch (kind) {
            case 0:
                ShopActivity shop = (ShopActivity) activity;
                // Leaving the shop is blocked while a purchase is in progress
                if (shop.linearLayoutProgressBar.getVisibility() == View.GONE)
                    shop.finish();
                break;
            case 1:
                MainActivity main = (MainActivity) activity;
                main.onCreateMyDialog(Constants.DIALOG_QUIT_GAME);
                break;
        }
    }
}
