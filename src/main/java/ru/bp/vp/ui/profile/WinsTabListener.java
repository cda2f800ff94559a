/*
 * Starts the fragment's wins loader on the shared thread pool when the second tab (index 1) is
 * selected and no wins have been loaded yet.
 */
package ru.bp.vp.ui.profile;

import android.os.AsyncTask;
import android.widget.TabHost;

public final class WinsTabListener implements TabHost.OnTabChangeListener {

    public final ProfileFragment fragment;

    public WinsTabListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTabChanged(String tabId) {

        boolean conditions_1 = fragment.tabHost.getCurrentTab() == 1;
        boolean conditions_2 = fragment.wins.size() == 0;

        // The non-short-circuit & evaluates both checks, and gives the same result as && here.
        boolean conditions = conditions_1 & conditions_2;

        if (conditions) {
            fragment.new LoadWins().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

}
