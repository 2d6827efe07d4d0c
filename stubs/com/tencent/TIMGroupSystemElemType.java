// Stands in for the Tencent cloud IM SDK's TIMGroupSystemElemType (kinds of group system notice).
package com.tencent;

public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE
}
