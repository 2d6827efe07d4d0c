/*
 * Declares no members of its own; it binds BaseFragmentActivity to ZhongFragment, so all of its
 * behavior comes from that base class.
 */
package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.ZhongFragment;

public class ZhongActivity extends BaseFragmentActivity<ZhongFragment> {
    }
