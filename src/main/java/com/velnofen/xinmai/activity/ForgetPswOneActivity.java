package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.ForgetPswOneFragment;

/**
 * 忘记密码填写信息页面
 */
public class ForgetPswOneActivity extends BaseFragmentActivity<ForgetPswOneFragment>{

	

}
