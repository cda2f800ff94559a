/*
 * Keeps TopActivity's selectedTab in step with the tab host and refreshes the content after each
 * tab switch; the index is read from the tab host, not from tabId.
 */
package ru.melsaro.ui;

import android.widget.TabHost;

public final class TabChangeListener implements TabHost.OnTabChangeListener {
    public final TopActivity activity;

    public TabChangeListener(TopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        activity.selectedTab = activity.tabHost.getCurrentTab();
        activity.updateContent();
    }
}
