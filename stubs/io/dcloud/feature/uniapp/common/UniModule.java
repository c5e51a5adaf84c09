// Stand-in for the uni-app host: base of a module that page script calls; the host sets the page instance.
package io.dcloud.feature.uniapp.common;

import com.taobao.weex.WXSDKInstance;

public abstract class UniModule {
    public WXSDKInstance mWXSDKInstance;
}
