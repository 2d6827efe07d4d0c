package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.SerachFragment;

/**
 * 描述：搜索
 */
public class SerachActivity extends BaseFragmentActivity<SerachFragment> {
}
