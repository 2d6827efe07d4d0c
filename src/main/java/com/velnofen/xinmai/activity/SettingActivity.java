package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.SettingFragment;

/**
 * 设置
 */
public class SettingActivity extends BaseFragmentActivity<SettingFragment> {

}
