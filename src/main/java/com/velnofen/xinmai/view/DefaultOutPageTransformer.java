package com.velnofen.xinmai.view;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

public class DefaultOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 1.0f;
    private static final float MIN_ALPHA = 1.0f;
 
    @SuppressLint("NewApi")
    @Override
    public void transformPage(View v, float position) {
	int pageWidth = v.getWidth();
	int pageHeight = v.getHeight();
	Log.e("TAG", v+" , " + position);
	// position is the page offset in page widths, 0 being centred; only pages within one width
	// either side stay visible.
	if (position < -1) { // [-Infinity,-1)
	    // This page is way off-screen to the left.
	    v.setAlpha(0);

	} else if (position <= 1) { // [-1,1]
	    // MIN_SCALE is 1, so Math.max keeps scaleFactor at exactly 1 and both margins below come
	    // out as zero.
	    float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
	    float vertMargin = pageHeight * (1 - scaleFactor) / 2;
	    float horzMargin = pageWidth * (1 - scaleFactor) / 2;
	    if (position < 0) {
		v.setTranslationX(horzMargin);
	    } else {
		v.setTranslationX(-horzMargin);
	    }

	    // Scale the page (between MIN_SCALE and 1)
	    v.setScaleX(scaleFactor);
	    v.setScaleY(scaleFactor);

	    v.setAlpha(MIN_ALPHA);
	} else { // (1,+Infinity]
	    // This page is way off-screen to the right.
	    v.setAlpha(0);
	}

    }

}
