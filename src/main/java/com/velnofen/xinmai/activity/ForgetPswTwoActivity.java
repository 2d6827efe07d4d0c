package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.ForgetPswTwoFragment;

/**
 * 忘记密码重置密码页面
 */
public class ForgetPswTwoActivity extends BaseFragmentActivity<ForgetPswTwoFragment> {

}
