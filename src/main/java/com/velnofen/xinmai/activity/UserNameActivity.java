package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.UserNameFragment;

/**
 * 修改昵称
 */
public class UserNameActivity extends BaseFragmentActivity<UserNameFragment> {

}
