// Stands in for the Tencent cloud IM SDK's TIMValueCallBack (result of a call that returns a value).
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
