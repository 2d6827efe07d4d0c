// Stands in for the Tencent cloud IM SDK's TIMElemType (kinds of message element).
package com.tencent;

public enum TIMElemType {
    Text, Image, Custom, GroupSystem
}
