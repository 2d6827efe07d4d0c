// Stands in for the Tencent cloud IM SDK's TIMConversationType.
package com.tencent;

public enum TIMConversationType {
    Group, System
}
