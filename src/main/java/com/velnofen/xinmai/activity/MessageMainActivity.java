/*
 * Hosts MessageMainFragment through the BaseFragmentActivity type parameter; no code of its own.
 */
package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.fragment.MessageMainFragment;

public class MessageMainActivity extends BaseFragmentActivity<MessageMainFragment> {


}
