// Stand-in for the Appodeal ad SDK (not served by any registry): the initialization callback.
package com.appodeal.ads.initializing;

import java.util.List;

public interface ApdInitializationCallback {
    void onInitializationFinished(List errors);
}
