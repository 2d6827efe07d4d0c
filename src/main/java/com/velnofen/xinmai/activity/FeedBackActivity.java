package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.FeedBackFragment;

/**
 * 意见反馈页面
 */
public class FeedBackActivity extends BaseFragmentActivity<FeedBackFragment> {
	
}
