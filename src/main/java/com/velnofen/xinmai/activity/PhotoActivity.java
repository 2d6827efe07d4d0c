/*
 * Shows a swipeable full-screen gallery of Photo items passed in the intent, starting at a given
 * index. onCreate reads the "Photos" array and "ID" start index, sets up a ViewPager with
 * MyPageAdapter, and writes the position counter. The adapter creates an empty PhotoView per page
 * and loads the image only when that page becomes primary. A page-change listener keeps the
 * "n/total" counter current, and tapping any photo closes the activity.
 */
package com.velnofen.xinmai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.bean.Photo;
import com.velnofen.xinmai.util.ImageLoadOptions;
import com.velnofen.xinmai.view.ImageLoadingProgressListener;
import com.velnofen.xinmai.view.photoview.PhotoView;

public class PhotoActivity extends BaseActivity {
    /**
     * Starts at -1 so no real page matches it, which forces the first setPrimaryItem call to load
     * an image.
     */
    public int curPosition  = -1;

    private ViewPager pager;

    private MyPageAdapter adapter ;

    private int id,allCount;

    /**
     * The elements are cast to Photo in setPrimaryItem, so every entry in the "Photos" extra must
     * be a Photo.
     */
    private Object[] Photos;

    private TextView count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        count = (TextView) findViewById(R.id.count);
        Intent intent = getIntent();
        id = intent.getIntExtra("ID", 0);
        // Photos.length is read just below without a null check, so the "Photos" extra must be
        // present.
        Photos = (Object[])intent.getSerializableExtra("Photos");
        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setOnPageChangeListener(pageChangeListener);
        allCount  = Photos.length;
        adapter = new MyPageAdapter(Photos);
        pager.setAdapter(adapter);
        pager.setCurrentItem(id);
        // The counter is one-based, so a start index of 2 in a five-photo array shows "3/5".
        count.setText((id +1)+ "/" + allCount);
    }

    /**
     * 页卡切换监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // Uses the same one-based format as onCreate, so swiping to position 0 shows
            // "1/total".
            count.setText((position + 1)+ "/" + allCount);
        }



    };

    /**
     * 填充ViewPager页面的适配器
     */
    class MyPageAdapter extends PagerAdapter {

        private Object[]  Photos;

        public MyPageAdapter(Object[]  Photos) {
            this.Photos = Photos;
        }

        public void setPhotos(Object[]  Photos) {
            this.Photos = Photos;
        }

        @Override
        public int getCount() {
            return (Photos == null) ? 0 : Photos.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {}

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls setPrimaryItem repeatedly for the same page; the position guard
            // loads images only when the primary page changes.
            if (curPosition != position) {
                PhotoView photoView = (PhotoView) object;
                curPosition = position;
                Photo item = (Photo) Photos[position];
                // With a full Path, loading happens only if the view has no drawable yet, with
                // progress reported to progressDialog. Without Path, SmallPath is loaded every
                // time this page becomes primary.
                if (item.Path!=null){
                    if (photoView.getDrawable() == null) {
                        ImageLoader.getInstance().displayImage(item.Path, photoView, ImageLoadOptions.getDefaultOptions(),null,new ImageLoadingProgressListener(progressDialog));
                    }
                }else{
                    ImageLoader.getInstance().displayImage(item.SmallPath, photoView, ImageLoadOptions.getDefaultOptions());
                }


            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages start empty; images arrive later in setPrimaryItem, so off-screen pages cost
            // only an empty view.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoActivity.this.mContext.finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the PhotoView itself as the page key, so identity comparison
            // is enough.
            return view == object;
        }

    }
}
