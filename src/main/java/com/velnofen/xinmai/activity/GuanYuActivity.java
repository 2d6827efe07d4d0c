/*
 * Shows the static About layout with a back button and the header title set to 关于.
 */
package com.velnofen.xinmai.activity;

import android.os.Bundle;

import com.velnofen.xinmai.R;

/**
 * 关于页面
 */
public class GuanYuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guanyu);

        initBack();
        initHeaderTitle("关于");
    }
}
