/*
 * Plays the uni-app host under Robolectric, printing each answer rather than asserting it. The
 * proxy's onCreate runs first so the push service exists and is registered, then a module with an
 * Activity-backed page instance is called as page script would call it. A created service then
 * gets two push events; with no open listener added, the opened one is what getLastPushInfo
 * returns.
 */
package com.privetro.jy_alipush;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Does the uni-app host's part: starts the plug-in, then calls the module as page script would. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * invokeAndKeepAlive goes to invoke, so listener events print the same way as one-off answers.
     */
    static JSCallback print(String name) {
        return new JSCallback() {
            public void invoke(Object data) {
                System.out.println(name + " -> " + data);
            }

            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }

    @Test
    public void run() {
        Application application = RuntimeEnvironment.getApplication();
        new JY_AliPushProxy().onCreate(application);

        JY_AliPushModule module = new JY_AliPushModule();
        module.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        JSONObject alias = new JSONObject();
        alias.put("alias", "user42");
        module.getDeviceId(print("getDeviceId"));
        module.addAlias(alias, print("addAlias"));
        module.listAliases(new JSONObject(), print("listAliases"));
        module.removeAlias(alias, print("removeAlias"));
        // An object without alias gets the missing-alias error answer.
        module.addAlias(new JSONObject(), print("addAlias without alias"));
        module.addNotificationListener(print("notification listener"));

        JY_AliPushIntentService service = Robolectric.buildService(JY_AliPushIntentService.class).create().get();
        service.onNotification(service, "Hello", "A push arrived", java.util.Collections.singletonMap("k", "v"));
        service.onNotificationOpened(service, "Opened", "Tapped before a listener", "{\"k\":\"v\"}");
        module.getLastPushInfo(print("getLastPushInfo"));
        // The listener is static, so it is cleared to keep it out of later tests.
        JY_AliPushModule.ReceiveNotificationListener = null;
    }
}
