// Stands in for the Tencent cloud IM SDK's TIMCallBack (result of a call that returns nothing).
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
