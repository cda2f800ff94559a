/*
 * Click handler for the shop screen whose behaviour is fixed by the mode given at construction;
 * any mode other than 0 asks the activity to show ads.
 */
package ru.melsaro.ui;

import android.view.View;

public final class ShopClickListener implements View.OnClickListener {

    public final ShopActivity activity;
    public final int mode;


    public ShopClickListener(ShopActivity shopActivity, int cMode) {
        this.mode = cMode;
        this.activity = shopActivity;
    }

    @Override
    public final void onClick(View v) {

        switch (mode) {
            case 0:
                // mode 0 does nothing on click
                break;
            default:
                activity.showAds();
                break;
        }

    }
}
