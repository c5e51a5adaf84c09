/*
 * Receives push SDK callbacks and forwards each event to JavaScript through the static JSCallback
 * fields held on JY_AliPushModule, packing the event's values into a fastjson JSONObject. Each
 * handler only logs when its matching listener is still null, except onNotificationOpened, which
 * instead saves the payload in SharedPreferences so JY_AliPushModule.getLastPushInfo can hand it
 * over later. invokeAndKeepAlive keeps the JavaScript callback usable, so one registration serves
 * every later event of that kind.
 */
package com.privetro.jy_alipush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

/**
 * 自定义推送消息接收服务
 */

public class JY_AliPushIntentService extends AliyunMessageIntentService {

    private static final String REC_TAG = "JY_AliPushIntentService";

    /**
     * Called when a notification arrives; the extras map is put under "data" and serialises as a
     * nested object.
     */
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> map){
        Log.i(REC_TAG,"收到一条推送通知 ： "+ title + ", summary:"+summary);
        // The field is set by addNotificationListener; until JavaScript calls it, the field is
        // null and the event is only logged.
        if (JY_AliPushModule.ReceiveNotificationListener != null) {
            JSONObject tmp = new JSONObject();
            tmp.put("title",title);
            tmp.put("summary",summary);
            tmp.put("data",map);
            JY_AliPushModule.ReceiveNotificationListener.invokeAndKeepAlive(tmp);
        }
    }

    /**
     * Handles a pass-through message and fills the same title, summary and data keys as the
     * notification handlers, adding appid and messageid.
     */
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage){
        Log.i(REC_TAG,"收到一条推送消息 ： "+ cPushMessage.getTitle() + ", content:"+cPushMessage.getContent());
        if (JY_AliPushModule.ReceiveMessageListener != null) {
            JSONObject tmp = new JSONObject();
            tmp.put("title",cPushMessage.getTitle());
            // The message content goes under "summary".
            tmp.put("summary",cPushMessage.getContent());

            tmp.put("appid",cPushMessage.getAppId());
            tmp.put("messageid",cPushMessage.getMessageId());
            // "data" here carries the message's trace info, not an extras map.
            tmp.put("data",cPushMessage.getTraceInfo());
            JY_AliPushModule.ReceiveMessageListener.invokeAndKeepAlive(tmp);
        }


    }

    /**
     * Called when the user taps a notification; extraMap arrives as a string and is forwarded
     * as-is.
     */
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap){
        Log.i(REC_TAG,"onNotificationOpened ："+ "  : " +title + " : " + summary + " : " + extraMap);
        if (JY_AliPushModule.ReceiveOpenNotificationListener != null) {
            JSONObject tmp = new JSONObject();
            tmp.put("title",title);
            tmp.put("summary",summary);
            tmp.put("data",extraMap);
            JY_AliPushModule.ReceiveOpenNotificationListener.invokeAndKeepAlive(tmp);
        }
        else{
            //尚未注册监听时，把推送内容暂存
            JSONObject tmp = new JSONObject();
            tmp.put("title",title);
            tmp.put("summary",summary);
            tmp.put("data",extraMap);

            // The file name and key match what getLastPushInfo reads. Only one entry is kept, so a
            // later open overwrites an earlier unread one. The payload is wrapped twice: tmp
            // becomes a string stored inside {"lastPush": "..."}.
            SharedPreferences sharedPreferences = context.getSharedPreferences("LASTPUSH", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            JSONObject saved = new JSONObject();
            saved.put("lastPush",tmp.toJSONString());
            Log.d("tag", saved.toJSONString());
            editor.putString("lastPush", saved.toJSONString());
            // commit writes synchronously and returns whether the write succeeded; the result is
            // only logged.
            boolean isResult = editor.commit();
            Log.d("tag", isResult ? "成功" : "失败");

        }
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap){
        Log.i(REC_TAG,"onNotificationClickedWithNoAction ："+ "  : " +title + " : " + summary + " : " + extraMap);
        if (JY_AliPushModule.ReceiveOpenNoActionNotificationListener != null) {
            JSONObject tmp = new JSONObject();
            tmp.put("title",title);
            tmp.put("summary",summary);
            tmp.put("data",extraMap);
            JY_AliPushModule.ReceiveOpenNoActionNotificationListener.invokeAndKeepAlive(tmp);
        }
    }

    /**
     * Only the message id is available for a removed notification, so the payload has no title or
     * summary.
     */
    @Override
    protected void onNotificationRemoved(Context context, String messageId){
        Log.i(REC_TAG,"onNotificationRemoved ："+ messageId);
        if (JY_AliPushModule.ReceiveNotiRemoveListener != null) {
            JSONObject tmp = new JSONObject();
            tmp.put("messageid",messageId);
            JY_AliPushModule.ReceiveNotiRemoveListener.invokeAndKeepAlive(tmp);
        }
    }

    /**
     * openType, openActivity and openUrl are logged but not forwarded to JavaScript.
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        /**
         * 应用在前台收到通知时，通知回调
         */
        Log.i(REC_TAG,"onNotificationReceivedInApp ："+ "  : " +title + " : " + summary +"  "+ extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
        if (JY_AliPushModule.ReceiveNotiInAppListener != null) {
            JSONObject tmp = new JSONObject();
            tmp.put("title",title);
            tmp.put("summary",summary);
            tmp.put("data",extraMap);
            JY_AliPushModule.ReceiveNotiInAppListener.invokeAndKeepAlive(tmp);
        }
    }
}
