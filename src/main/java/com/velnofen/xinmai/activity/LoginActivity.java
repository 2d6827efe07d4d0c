package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.LoginFragment;

/**
 * 描述：登陆活动
 */
public class LoginActivity extends BaseFragmentActivity<LoginFragment> {

}
