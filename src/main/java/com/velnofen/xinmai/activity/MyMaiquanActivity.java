/*
 * Hosts MyMaiquanFragment through the BaseFragmentActivity type parameter; no code of its own.
 */
package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.MyMaiquanFragment;

public class MyMaiquanActivity extends BaseFragmentActivity<MyMaiquanFragment> {

}
