/*
 * Hosts MaiQuanPicFragment through BaseFragmentActivity's type parameter; adds no behaviour
 * itself.
 */
package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.MaiQuanPicFragment;

public class MaiQuanPicActivity extends BaseFragmentActivity<MaiQuanPicFragment> {

}
