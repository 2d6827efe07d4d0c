/*
 * Hosts MyMessageFragment through the BaseFragmentActivity type parameter; no code of its own.
 */
package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.MyMessageFragment;

public class MyMessageActivity extends BaseFragmentActivity<MyMessageFragment> {
}
