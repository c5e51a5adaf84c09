/*
 * Exposes the push features to uni-app JavaScript. Six add...Listener methods store a JSCallback
 * in public static fields that JY_AliPushIntentService reads when the SDK reports an event.
 * Because the fields are static, they are shared by every module instance, the most recent
 * registration replaces the previous one, and a null field means events of that kind are not
 * delivered. getLastPushInfo returns, then clears, the notification-open payload the service saved
 * while no open listener was set. The remaining methods wrap CloudPushService calls (device id,
 * alias list, add and remove) and reply with errorCode "0" on success or "1" on failure.
 */
package com.privetro.jy_alipush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.common.UniModule;

import java.util.Timer;
import java.util.TimerTask;

public class JY_AliPushModule extends UniModule {
    static String TAG = "JY_AliPushModule";
    public static Activity mainAAA = null;
    /**
     * Static so the push service can reach the callback without holding a module instance.
     */
    public static JSCallback ReceiveNotiInAppListener=null;
    @JSMethod(uiThread = false)
    public void addNotiInAppListener(JSCallback callback) {
        Log.d(TAG, "addNotiInAppListener");
        ReceiveNotiInAppListener = callback;
    }
    public static JSCallback ReceiveNotiRemoveListener=null;
    @JSMethod(uiThread = false)
    public void addNotiRemoveListener(JSCallback callback) {
        Log.d(TAG, "addNotiRemoveListener");
        ReceiveNotiRemoveListener = callback;
    }

    public static JSCallback ReceiveMessageListener=null;
    @JSMethod(uiThread = false)
    public void addMessageListener(JSCallback callback) {
        Log.d(TAG, "addMessageListener");
        ReceiveMessageListener = callback;
    }

    public static JSCallback ReceiveNotificationListener=null;
    @JSMethod(uiThread = false)
    public void addNotificationListener(JSCallback callback) {
        Log.d(TAG, "addReceiveNotificationListener");
        ReceiveNotificationListener = callback;
    }
    public static JSCallback ReceiveOpenNotificationListener=null;
    @JSMethod(uiThread = true)
    public void addOpenNotificationListener(JSCallback callback) {
        Log.d(TAG, "addReceiveOpenNotificationListener");
        ReceiveOpenNotificationListener = callback;
    }
    public static JSCallback ReceiveOpenNoActionNotificationListener=null;
    @JSMethod(uiThread = true)
    public void addOpenNoActionNotificationListener(JSCallback callback) {
        Log.d(TAG, "addOpenNoActionNotificationListener");
        ReceiveOpenNoActionNotificationListener = callback;
    }

    /**
     * Only runs when the module's context is an Activity; otherwise it returns without invoking
     * callback.
     */
    @JSMethod(uiThread = true)
    public void getLastPushInfo(JSCallback callback) {
        if(mWXSDKInstance.getContext() instanceof Activity) {
            SharedPreferences sharedPreferences = ((Activity) mWXSDKInstance.getContext()).getApplication().getSharedPreferences("LASTPUSH", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // An absent key yields the empty default, which sends the "no data" reply.
            String lastPush = sharedPreferences.getString("lastPush", "");

            if(lastPush.length()!=0){
                // The stored text parses to {"lastPush": "<payload string>"}; the inner payload
                // stays a string, so JavaScript gets data.lastPush as JSON text to parse itself.
                JSONObject ret = JSON.parseObject(lastPush);
                Log.d("JYJPush", ret.toJSONString());
                JSONObject rt = new JSONObject();
                rt.put("errorCode","0");
                rt.put("data",ret);
                // The reply is sent before the stored entry is removed.
                callback.invoke(rt);


                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Clearing the entry means a later call, once this has run, gets errorCode
                        // "1" instead of the same open again.
                        editor.remove("lastPush");
                        editor.apply();
                        timer.cancel();
                    }
                };
                // A one-off Timer with a 1 ms delay moves the removal off the calling thread;
                // apply then writes asynchronously, and the timer is cancelled so its thread ends.
                timer.schedule(timerTask, 1);
            }else{
                //未取到数据
                JSONObject rt = new JSONObject();
                // errorCode "1" with msg reports that nothing was stored.
                rt.put("errorCode","1");
                rt.put("msg","无数据");
                callback.invoke(rt);
            }
        }
    }
    @JSMethod(uiThread = false)
    public void getDeviceId(JSCallback callback){
        // Reads the id the SDK holds after registration in JY_AliPushProxy.
        String id = PushServiceFactory.getCloudPushService().getDeviceId();
        JSONObject json = new JSONObject();
        json.put("errorCode","0");
        json.put("msg","getDeviceId 调用成功");
        JSONObject data = new JSONObject();
        // An empty id is reported as "0".
        data.put("deviceId",id.length()==0?"0":id);
        json.put("data",data);
        callback.invoke(json);
    }
    /**
     * 别名管理接口
     */
    @JSMethod(uiThread = false)
    public void listAliases(JSONObject xdata,final JSCallback callback){
        // xdata is not read; the SDK's alias result string is passed through unchanged under
        // data.alias.
        PushServiceFactory.getCloudPushService().listAliases(new CommonCallback(){
            public void onSuccess(String aliases){
                JSONObject json = new JSONObject();
                json.put("errorCode","0");
                json.put("msg","listAliases 成功");
                JSONObject data = new JSONObject();
                data.put("alias",aliases);
                json.put("data",data);
                callback.invoke(json);
            }
            public void onFailed(String code, String error) {
                JSONObject json = new JSONObject();
                json.put("errorCode","1");
                json.put("msg","listAliases 失败");
                JSONObject data = new JSONObject();
                // Following CommonCallback.onFailed(errorCode, errorMessage), data.alias holds the
                // error code and data.code the message.
                data.put("alias",code);
                data.put("code",error);
                json.put("data",data);
                callback.invoke(json);
            }
        });
    }
    @JSMethod(uiThread = false)
    public void removeAlias(JSONObject xdata,final JSCallback callback){
        // Without an "alias" key the SDK is not called, and the error is returned immediately when
        // a callback exists.
        if(!xdata.containsKey("alias")){
            JSONObject json = new JSONObject();
            json.put("errorCode","1");
            json.put("msg","缺少alias参数");
            if (callback != null) {
                callback.invoke(json);
            }
            return;
        }
        String alias = xdata.getString("alias");
        PushServiceFactory.getCloudPushService().removeAlias(alias, new CommonCallback(){
            // This parameter shadows the outer alias, so data.alias is the SDK's success response
            // string.
            public void onSuccess(String alias){
                JSONObject json = new JSONObject();
                json.put("errorCode","0");
                json.put("msg","removeAlias 成功");
                JSONObject data = new JSONObject();
                data.put("alias",alias);
                json.put("data",data);
                callback.invoke(json);
            }
            // The first parameter is the SDK's error code despite its name, so data.alias carries
            // the code and data.code the message.
            public void onFailed(String alias, String error) {
                JSONObject json = new JSONObject();
                json.put("errorCode","1");
                json.put("msg","removeAlias 失败");
                JSONObject data = new JSONObject();
                data.put("alias",alias);
                data.put("code",error);
                json.put("data",data);
                callback.invoke(json);
            }
        });
    }
    /**
     * Same flow as removeAlias: check for the "alias" key, then call the SDK and map the two
     * outcomes to errorCode "0" or "1".
     */
    @JSMethod(uiThread = false)
    public void addAlias(JSONObject xdata,final JSCallback callback){
        if(!xdata.containsKey("alias")){
            JSONObject json = new JSONObject();
            json.put("errorCode","1");
            json.put("msg","缺少alias参数");
            if (callback != null) {
                callback.invoke(json);
            }
            return;
        }
        String alias = xdata.getString("alias");
        PushServiceFactory.getCloudPushService().addAlias(alias, new CommonCallback(){
            public void onSuccess(String alias){
                JSONObject json = new JSONObject();
                json.put("errorCode","0");
                json.put("msg","addAlias 成功");
                JSONObject data = new JSONObject();
                data.put("alias",alias);
                json.put("data",data);
                callback.invoke(json);
            }
            public void onFailed(String alias, String error) {
                JSONObject json = new JSONObject();
                json.put("errorCode","1");
                json.put("msg","addAlias 失败");
                JSONObject data = new JSONObject();
                data.put("alias",alias);
                data.put("code",error);
                json.put("data",data);
                callback.invoke(json);
            }
        });
    }


}
