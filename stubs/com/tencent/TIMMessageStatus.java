// Stands in for the Tencent cloud IM SDK's TIMMessageStatus.
package com.tencent;

public enum TIMMessageStatus {
    Sending, SendSucc
}
