// Stand-in for the uni-app host: a page script function handed to a module; the host implements it.
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Calls the script function once; the host then releases it. */
    void invoke(Object data);

    /** Calls the script function and keeps it for later calls. */
    void invokeAndKeepAlive(Object data);
}
