/*
 * Runs at application startup through the uni-app hook. It initialises the push SDK, routes SDK
 * events to JY_AliPushIntentService, and registers the device. It then creates a notification
 * channel on Android 8.0 and later. The registration outcome is only logged; the success log
 * includes the device id that JY_AliPushModule.getDeviceId reads.
 */
package com.privetro.jy_alipush;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import io.dcloud.weex.AppHookProxy;

/**
 * WEEX模块化代理注册
 */
public class JY_AliPushProxy implements AppHookProxy {
    static String TAG = "JY_AliPushProxy";
    @Override
    public void onCreate(Application application) {
        //应用初始化调用
        Log.d(TAG,"插件初始化");
        //阿里云推送初始化
        aliPushInit(application);
        //适配8.0渠道
        aliPushChannel(application);
    }
    /**
     * 推送渠道
     */
    public void aliPushChannel(Application application){
        // Notification channels exist from API 26 (O); on older versions nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            // 通知渠道的id
            String id = "1";
            // 用户可以看到的通知渠道的名字.
            CharSequence name = "普通通知";
            // 用户可以看到的通知渠道的描述
            String description = "用于接受普通通知";
            // IMPORTANCE_HIGH lets notifications on this channel make sound and show as heads-up.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel whose id already exists does not fail, so running this on every
            // start is fine.
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // 配置通知渠道的属性
            mChannel.setDescription(description);
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.enableVibration(true);
            // The pattern alternates wait and vibrate durations in milliseconds: wait 100, vibrate
            // 200, wait 300, and so on.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            //最后在notificationmanager中创建该通知渠道
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }
    /**
     * 初始化阿里云推送
     */
    public void aliPushInit(Application application){
        //阿里云注册：
        PushServiceFactory.init(application.getApplicationContext());
        // Taken after init, because the service comes from the factory that init prepared.
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        //配置消息接收回调服务：
        pushService.setPushIntentService(JY_AliPushIntentService.class);

        //阿里云注册：
        pushService.register(application.getApplicationContext(), new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // The device id is read inside the success callback, after registration has
                // completed.
                Log.d(TAG, "阿里推送初始化成功 = "+response+"; deviceid = "+pushService.getDeviceId());
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "阿里推送初始化失败 Code = "+errorCode+"; Message = "+errorMessage);
            }
        });
    }
}
