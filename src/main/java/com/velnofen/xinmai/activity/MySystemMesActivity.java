/*
 * Hosts MySystemMesFragment through the BaseFragmentActivity type parameter; no code of its own.
 */
package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.MySystemMesFragment;

public class MySystemMesActivity extends BaseFragmentActivity<MySystemMesFragment> {
}
