// Stand-in for the Aliyun push SDK: sets up the push service and hands it out.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService service;

    public static void init(Context context) {
        service = new CloudPushService();
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
