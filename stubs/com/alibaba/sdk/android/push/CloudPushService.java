// Stand-in for the Aliyun push SDK: the push service of this install, kept in memory.
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class CloudPushService {
    private final Set<String> aliases = new LinkedHashSet<>();
    private Class<?> pushIntentService;
    private String deviceId = "";

    public void setPushIntentService(Class<?> service) {
        pushIntentService = service;
    }

    /**
     * Unlike the Aliyun SDK, which registers with the push server and answers later, this stub
     * ignores the context and makes a random id at once, calling back before returning.
     */
    public void register(Context context, CommonCallback callback) {
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void addAlias(String alias, CommonCallback callback) {
        if (refusedUnregistered(callback)) return;
        aliases.add(alias);
        callback.onSuccess(alias);
    }

    public void removeAlias(String alias, CommonCallback callback) {
        if (refusedUnregistered(callback)) return;
        if (aliases.remove(alias)) {
            callback.onSuccess(alias);
        } else {
            callback.onFailed("ALIAS_NOT_BOUND", "alias " + alias + " is not bound to this device");
        }
    }

    public void listAliases(CommonCallback callback) {
        if (refusedUnregistered(callback)) return;
        callback.onSuccess(String.join(",", aliases));
    }

    private boolean refusedUnregistered(CommonCallback callback) {
        if (!deviceId.isEmpty()) return false;
        callback.onFailed("NOT_REGISTERED", "device is not registered yet");
        return true;
    }
}
