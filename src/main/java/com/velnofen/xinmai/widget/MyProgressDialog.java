/*
 * Progress dialog that passes setProgress values to an attached RoundProgressBar instead of its
 * own bar; until one is attached, the values are ignored.
 */
package com.velnofen.xinmai.widget;

import android.app.ProgressDialog;
import android.content.Context;

import com.velnofen.xinmai.view.RoundProgressBar;

public class MyProgressDialog extends ProgressDialog{
	private RoundProgressBar roundProgressBar;
	public MyProgressDialog(Context context) {
		super(context);
	}
	
	public void setRoundProgressBar(RoundProgressBar roundProgressBar){
		this.roundProgressBar=roundProgressBar;
	}
	@Override
	public void setProgress(int value) {
		if(roundProgressBar!=null){
			roundProgressBar.setProgress(value);
		}
	}
	

}
