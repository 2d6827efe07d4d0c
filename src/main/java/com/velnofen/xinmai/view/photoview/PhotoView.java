/*
 * An ImageView that starts with FIT_CENTER scaling, so the whole picture shows inside the view;
 * the short constructor delegates to the long one.
 */
package com.velnofen.xinmai.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 整张显示图片的 ImageView（点击由使用者处理）
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
