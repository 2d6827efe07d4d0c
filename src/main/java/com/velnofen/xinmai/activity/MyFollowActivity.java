package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.MyFollowFragment;

/**
 * 我的关注
 */
public class MyFollowActivity extends BaseFragmentActivity<MyFollowFragment> {

}
