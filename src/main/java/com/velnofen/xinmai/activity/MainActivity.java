package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.MainFragment;

/**
 * 描述：首页
 */
public class MainActivity extends BaseFragmentActivity<MainFragment> {

}
