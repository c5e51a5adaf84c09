// Stand-in for the uni-app host: the hook that the host calls at application start.
package io.dcloud.weex;

import android.app.Application;

public interface AppHookProxy {
    void onCreate(Application application);
}
