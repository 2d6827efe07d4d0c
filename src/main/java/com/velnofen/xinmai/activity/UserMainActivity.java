package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.UserMianFragment;

/**
 * 用户主页
 */
public class UserMainActivity extends BaseFragmentActivity<UserMianFragment> {

}
