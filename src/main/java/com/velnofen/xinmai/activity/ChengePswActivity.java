package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.ChengePswFragment;

/**
 * 修改密码
 */
public class ChengePswActivity extends BaseFragmentActivity<ChengePswFragment> {

}
