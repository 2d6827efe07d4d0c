package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.RegisterFragment;

/**
 * 描述：注册页面
 * <p/>
 */
public class RegisterActivity extends BaseFragmentActivity<RegisterFragment> {

}
