package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.BroadcastFragment;

/**
 * 描述：广播详情
 */
public class BroadcastActivity extends BaseFragmentActivity<BroadcastFragment> {
}
