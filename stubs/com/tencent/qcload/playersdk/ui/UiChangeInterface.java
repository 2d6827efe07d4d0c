// Stands in for the Tencent cloud video player SDK's UiChangeInterface (told when full screen is toggled).
package com.tencent.qcload.playersdk.ui;

public interface UiChangeInterface {
    void OnChange();
}
