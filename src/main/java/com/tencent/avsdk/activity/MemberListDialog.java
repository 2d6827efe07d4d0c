package com.tencent.avsdk.activity;

import android.app.Dialog;
import android.content.Context;

/**
 * The viewer list of a live room.
 */
public class MemberListDialog extends Dialog {
    public MemberListDialog(Context context) {
        super(context);
    }
}
