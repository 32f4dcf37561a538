/*
 * Delivers tagged callbacks to one SYSDKListener. Each callback that arrives while no listener is
 * set is queued, and the queue is replayed in arrival order once setListener receives a non-null
 * listener or the next callback arrives with a listener present.
 */
package com.s.core.callback;

import com.s.core.response.Request;
import com.sy.framework.SYSDKListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CallbackHolder {
    private SYSDKListener listener;
    /**
     * Callbacks held while listener is null, kept in arrival order and emptied after each replay.
     */
    private List<Request> callBackCaches;

    public CallbackHolder() {
        callBackCaches = new ArrayList<Request>();
    }

    public void _callback(int tag, Map<String, String> data) {
        if (listener == null) {
            callBackCaches.add(new Request(tag, data));
        } else {
            // Replaying the queue first keeps earlier callbacks ahead of this one.
            runCallBackCaches();
            listener.onCallBack(tag, data);
        }
    }

    /**
     * 将已执行的回调产生的缓冲进行执行并删除
     */
    private void runCallBackCaches() {
        if (callBackCaches != null && callBackCaches.size() > 0) {
            Request request;
            for (int i = 0; i < callBackCaches.size(); i++) {
                request = callBackCaches.get(i);
                listener.onCallBack(request.action, request.params);
            }
            callBackCaches.clear();
        }
    }

    public void setListener(SYSDKListener listener) {
        this.listener = listener;
        if (listener != null) {
            runCallBackCaches();
        }
    }
}
