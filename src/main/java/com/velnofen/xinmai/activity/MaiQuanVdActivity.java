/*
 * Hosts the same MaiQuanPicFragment type as MaiQuanPicActivity; adds no behaviour.
 */
package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.MaiQuanPicFragment;

public class MaiQuanVdActivity extends BaseFragmentActivity<MaiQuanPicFragment> {

}
