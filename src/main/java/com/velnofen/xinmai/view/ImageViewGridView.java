/*
 * Builds a vertical, centred cell holding one square, centre-cropped ImageView sized from the
 * screen width; callers load pictures into it through getImage().
 */
package com.velnofen.xinmai.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageViewGridView extends LinearLayout {

	private ImageView image;

	public ImageViewGridView(Context context,int screenWidth) {
		super(context);
		
		// A quarter of the screen less 20 px; for example, a width of 1080 gives a 250 px square.
		int width = screenWidth / 4 - 20;
		
		setGravity(Gravity.CENTER);
		setOrientation(VERTICAL);
		image = new ImageView(context);
		LayoutParams params = new LayoutParams(width,width);
		image.setLayoutParams(params);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(image);
	}

	public ImageView getImage() {
		return image;
	}


}
