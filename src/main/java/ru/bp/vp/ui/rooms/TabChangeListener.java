/*
 * Copies the TabHost's current index into the fragment's selectedTab, then lets updateContent load
 * data for a tab that has none yet.
 */
package ru.bp.vp.ui.rooms;

import android.widget.TabHost;

public final class TabChangeListener implements TabHost.OnTabChangeListener {
    public final RoomsFragment fragment;

    public TabChangeListener(final RoomsFragment fm) {
        this.fragment = fm;
    }

    @Override
    public final void onTabChanged(final String tabId) {
        this.fragment.selectedTab = this.fragment.tabHost.getCurrentTab();
        this.fragment.updateContent();
    }
}
