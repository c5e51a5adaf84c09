/*
 * Checks the plug-in under Robolectric against the stub push SDK and host. Before each test the
 * proxy's onCreate runs on the test application, setting up and registering the push service. Then
 * a new module gets an Activity-backed page instance and a new push service is created. After each
 * test the module's six static listeners are cleared. Tests call the service's push callbacks
 * directly and compare the JSON the module hands back through Recorder.
 */
package com.privetro.jy_alipush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JY_AliPushTest {
    /**
     * Records each answer; an answer that is not a JSONObject throws ClassCastException and fails
     * the test.
     */
    static class Recorder implements JSCallback {
        final List<JSONObject> got = new ArrayList<>();
        /**
         * Set if any answer came through invokeAndKeepAlive.
         */
        boolean keptAlive;

        public void invoke(Object data) {
            got.add((JSONObject) data);
        }

        public void invokeAndKeepAlive(Object data) {
            keptAlive = true;
            invoke(data);
        }

        /**
         * Throws when nothing was recorded, so tests expecting no answer check got instead.
         */
        JSONObject last() {
            return got.get(got.size() - 1);
        }
    }

    Application application;
    JY_AliPushModule module;
    JY_AliPushIntentService service;

    /**
     * The proxy must run first: getDeviceId and the alias calls use the push service that onCreate
     * sets up and registers.
     */
    @Before
    public void start() {
        application = RuntimeEnvironment.getApplication();
        new JY_AliPushProxy().onCreate(application);
        module = new JY_AliPushModule();
        module.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        service = Robolectric.buildService(JY_AliPushIntentService.class).create().get();
    }

    /**
     * A listener left set would take events in the next test; a set open listener also stops an
     * opened push from being kept.
     */
    @After
    public void clearListeners() {
        JY_AliPushModule.ReceiveNotiInAppListener = null;
        JY_AliPushModule.ReceiveNotiRemoveListener = null;
        JY_AliPushModule.ReceiveMessageListener = null;
        JY_AliPushModule.ReceiveNotificationListener = null;
        JY_AliPushModule.ReceiveOpenNotificationListener = null;
        JY_AliPushModule.ReceiveOpenNoActionNotificationListener = null;
    }

    static JSONObject alias(String name) {
        JSONObject json = new JSONObject();
        json.put("alias", name);
        return json;
    }

    @Test
    public void appStartCreatesHighImportanceChannel() {
        NotificationManager manager = application.getSystemService(NotificationManager.class);
        // Without channel "1", getNotificationChannel gives null and this line throws
        // NullPointerException.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("1").getImportance());
    }

    @Test
    public void pushEventsReachTheirListeners() {
        Recorder notification = new Recorder(), inApp = new Recorder(), noAction = new Recorder();
        Recorder message = new Recorder(), removed = new Recorder(), opened = new Recorder();
        module.addNotificationListener(notification);
        module.addNotiInAppListener(inApp);
        module.addOpenNoActionNotificationListener(noAction);
        module.addMessageListener(message);
        module.addNotiRemoveListener(removed);
        module.addOpenNotificationListener(opened);
        Map<String, String> extras = Collections.singletonMap("k", "v");

        service.onNotification(service, "t1", "s1", extras);
        service.onNotificationReceivedInApp(service, "t2", "s2", extras, 1, null, null);
        service.onNotificationClickedWithNoAction(service, "t3", "s3", "{}");
        service.onMessage(service, new CPushMessage("t4", "content", "app", "m4", "trace"));
        service.onNotificationRemoved(service, "m5");
        service.onNotificationOpened(service, "t6", "s6", "x6");

        // Map extras become a nested object, so {k=v} gives "data":{"k":"v"}; these strings also
        // fix the key order the module prints.
        assertEquals("{\"summary\":\"s1\",\"data\":{\"k\":\"v\"},\"title\":\"t1\"}", notification.last().toJSONString());
        assertEquals("{\"summary\":\"s2\",\"data\":{\"k\":\"v\"},\"title\":\"t2\"}", inApp.last().toJSONString());
        // String extras stay a string, so "{}" appears quoted, not parsed.
        assertEquals("{\"summary\":\"s3\",\"data\":\"{}\",\"title\":\"t3\"}", noAction.last().toJSONString());
        JSONObject m = message.last();
        // Fields map title to title, content to summary, appId to appid, messageId to messageid
        // and traceInfo to data.
        assertEquals("t4 content app m4 trace", String.join(" ", m.getString("title"), m.getString("summary"),
                m.getString("appid"), m.getString("messageid"), m.getString("data")));
        assertEquals("{\"messageid\":\"m5\"}", removed.last().toJSONString());
        assertEquals("{\"summary\":\"s6\",\"data\":\"x6\",\"title\":\"t6\"}", opened.last().toJSONString());
        // Each listener must be called through invokeAndKeepAlive so its script function stays
        // usable.
        for (Recorder r : new Recorder[]{notification, inApp, noAction, message, removed, opened}) {
            assertTrue(r.keptAlive);
        }
    }

    @Test
    public void openedNotificationWithoutListenerIsReturnedOnce() throws InterruptedException {
        service.onNotificationOpened(service, "t", "s", "x");
        Recorder r = new Recorder();
        module.getLastPushInfo(r);
        // The saved push comes back with errorCode "0" as a JSON string under data.lastPush, so it
        // is parsed again.
        assertEquals("0", r.last().getString("errorCode"));
        JSONObject push = JSON.parseObject(r.last().getJSONObject("data").getString("lastPush"));
        assertEquals("{\"summary\":\"s\",\"data\":\"x\",\"title\":\"t\"}", push.toJSONString());

        // The saved push is removed on a timer thread, so ask again until it is gone.
        for (int i = 0; i < 100 && !"1".equals(r.last().getString("errorCode")); i++) {
            Thread.sleep(20);
            module.getLastPushInfo(r);
        }
        // Afterwards errorCode is "1"; the loop above allows at most 100 tries 20 ms apart, about
        // two seconds.
        assertEquals("{\"msg\":\"无数据\",\"errorCode\":\"1\"}", r.last().toJSONString());
    }

    @Test
    public void deviceIdIsTheOneRegistrationGave() {
        Recorder r = new Recorder();
        module.getDeviceId(r);
        String id = PushServiceFactory.getCloudPushService().getDeviceId();
        // A non-empty id shows that registration in start ran.
        assertNotEquals("", id);
        assertEquals("{\"msg\":\"getDeviceId 调用成功\",\"data\":{\"deviceId\":\"" + id + "\"},\"errorCode\":\"0\"}",
                r.last().toJSONString());
    }

    @Test
    public void aliasesAreBoundListedAndRemoved() {
        Recorder r = new Recorder();
        module.addAlias(alias("a"), r);
        module.addAlias(alias("b"), r);
        assertEquals("{\"msg\":\"addAlias 成功\",\"data\":{\"alias\":\"b\"},\"errorCode\":\"0\"}", r.last().toJSONString());
        module.listAliases(new JSONObject(), r);
        // Aliases come back comma-joined in binding order, as the stub keeps them in a
        // LinkedHashSet.
        assertEquals("a,b", r.last().getJSONObject("data").getString("alias"));
        module.removeAlias(alias("a"), r);
        assertEquals("{\"msg\":\"removeAlias 成功\",\"data\":{\"alias\":\"a\"},\"errorCode\":\"0\"}", r.last().toJSONString());
        module.listAliases(new JSONObject(), r);
        assertEquals("b", r.last().getJSONObject("data").getString("alias"));
    }

    @Test
    public void aliasCallsWithoutAliasAreRejected() {
        Recorder r = new Recorder();
        module.addAlias(new JSONObject(), r);
        module.removeAlias(new JSONObject(), r);
        // A null callback gets no answer and must not throw.
        module.addAlias(new JSONObject(), null);
        for (JSONObject json : r.got) {
            assertEquals("{\"msg\":\"缺少alias参数\",\"errorCode\":\"1\"}", json.toJSONString());
        }
        // The loop above also passes on an empty list; two answers show the null-callback call
        // sent nothing.
        assertEquals(2, r.got.size());
    }

    @Test
    public void removingAnUnboundAliasFails() {
        Recorder r = new Recorder();
        module.removeAlias(alias("nobody"), r);
        // The stub fails with ALIAS_NOT_BOUND for an alias never added; the module turns that into
        // errorCode "1".
        assertEquals("1", r.last().getString("errorCode"));
        assertEquals("removeAlias 失败", r.last().getString("msg"));
    }

    @Test
    public void beforeRegistrationDeviceIdIsZeroAndAliasCallsFail() {
        // init swaps in a new service with an empty device id, which counts as unregistered.
        PushServiceFactory.init(application);
        Recorder r = new Recorder();
        module.getDeviceId(r);
        // The module reports the empty id as "0".
        assertEquals("0", r.last().getJSONObject("data").getString("deviceId"));
        module.addAlias(alias("a"), r);
        assertEquals("addAlias 失败", r.last().getString("msg"));
        module.listAliases(new JSONObject(), r);
        assertEquals("listAliases 失败", r.last().getString("msg"));
        // The failure's code, NOT_REGISTERED, comes back under data.alias.
        assertEquals("NOT_REGISTERED", r.last().getJSONObject("data").getString("alias"));
        // Entries 1 and 2 are the addAlias and listAliases answers.
        for (JSONObject json : r.got.subList(1, 3)) {
            assertEquals("1", json.getString("errorCode"));
        }
    }

    @Test
    public void lastPushInfoAnswersNothingOutsideAnActivity() {
        service.onNotificationOpened(service, "t", "s", "x");
        // A page instance on the Application, not an Activity, makes getLastPushInfo send no
        // answer despite a saved push.
        module.mWXSDKInstance = new WXSDKInstance(application);
        Recorder r = new Recorder();
        module.getLastPushInfo(r);
        assertTrue(r.got.isEmpty());
    }

    @Test
    public void openedNotificationTakenByListenerIsNotKept() {
        module.addOpenNotificationListener(new Recorder());
        service.onNotificationOpened(service, "t", "s", "x");
        Recorder r = new Recorder();
        module.getLastPushInfo(r);
        // A push handed to an open listener is not saved, so nothing is returned.
        assertEquals("1", r.last().getString("errorCode"));
    }
}
