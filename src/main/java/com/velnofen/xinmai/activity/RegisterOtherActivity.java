package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.RegisterOtherFragment;

/**
 * 描述：注册页面
 * <p/>
 */
public class RegisterOtherActivity extends BaseFragmentActivity<RegisterOtherFragment> {

}
