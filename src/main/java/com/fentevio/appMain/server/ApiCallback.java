/*
 * Carries per-request flags and an optional result listener: the request side sets blocked,
 * isLoginRequest and startTime, registers an OnFire listener, and post forwards a finished ApiData
 * to it. ApiData is a chainable holder of a result code, a message and a ServerObject payload.
 */
package com.fentevio.appMain.server;

public class ApiCallback {

    public boolean blocked;
    public boolean isLoginRequest;
    /**
     * Milliseconds read by ServerApi.logMethodComeBack, which subtracts it from the current time
     * to log the round-trip duration.
     */
    public long startTime;

    private OnFire onFireCallback;

    public ApiCallback setBlocked(boolean blocked) {
        this.blocked = blocked;
        return this;
    }

    public void setOnFireCallback(OnFire onFireCallback) {
        this.onFireCallback =onFireCallback;
    }

    public void post(ApiCallback.ApiData apiData) {
        // With no listener registered, the result is dropped without error.
        if (onFireCallback != null) {
            onFireCallback.onFire(apiData);
        }
    }

    public static class ApiData {
        private int resultCode;
        private String msg;
        private ServerObject data;

        public int getResultCode() {
            return resultCode;
        }

        public ApiCallback.ApiData setResultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public String getMsg() {
            return msg;
        }

        public ApiCallback.ApiData setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public ServerObject getData() {
            return data;
        }

        public ApiCallback.ApiData setData(ServerObject data) {
            this.data = data;
            return this;
        }
    }

    public interface OnFire {
        void onFire(ApiData apiData);
    }
}
