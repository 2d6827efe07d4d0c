package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.AccountFragment;

/**
 * 个人资料
 */
public class AccountActivity extends BaseFragmentActivity<AccountFragment> {

}
