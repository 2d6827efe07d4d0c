/*
 * Hosts PayThisFragment through the BaseFragmentActivity type parameter; no code of its own.
 */
package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.PayThisFragment;

public class PayThisActivity extends BaseFragmentActivity<PayThisFragment> {

}
