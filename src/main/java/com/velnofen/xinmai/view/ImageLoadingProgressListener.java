package com.velnofen.xinmai.view;

import android.view.View;

import com.velnofen.xinmai.widget.MyProgressDialog;

public class ImageLoadingProgressListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener{
	private MyProgressDialog progressDialog;
	public ImageLoadingProgressListener(MyProgressDialog progressDialog) {
		this.progressDialog=progressDialog;
	}
	public ImageLoadingProgressListener() {
	}
	@Override
	public void onProgressUpdate(String imageUri, View view, int current, int total) {
		// Integer division truncates, so 50 of 200 gives 25; total must be non-zero. With the
		// no-argument constructor there is no dialog to show progress in.
		if(progressDialog==null)
			return;
		int percent=current*100/total;
		if(percent==0){
			progressDialog.show();
		}else if(percent==100){
			progressDialog.hide();
		}else{
			progressDialog.setProgress(percent);
		}
	}
}
