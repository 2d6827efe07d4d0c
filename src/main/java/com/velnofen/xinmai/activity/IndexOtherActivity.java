/*
 * Shell activity whose screen comes from IndexOtherFragment through BaseFragmentActivity.
 */
package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.IndexOtherFragment;

public class IndexOtherActivity extends BaseFragmentActivity<IndexOtherFragment>  {
    
}
