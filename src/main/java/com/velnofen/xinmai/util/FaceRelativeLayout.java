/*
 * Wires the panel once inflation finishes: the emoji table, in panel order, is cut into pages of
 * PAGE_SIZE tags, each a grid, with one dot per page kept in step with the pager. Page grids are
 * built once and reused by the pager. Taps change the EditText's Editable in place, and a tag is
 * inserted already drawn as its image.
 */
package com.velnofen.xinmai.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velnofen.xinmai.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The input bar with its emoji panel: the panel (ll_facechoose) pages the emoji in a ViewPager
 * (vp_contains) with one dot per page (iv_image); a tap puts the emoji's tag into the EditText
 * (comment_edit), the last key of each page deletes.
 */
public class FaceRelativeLayout extends RelativeLayout {
	/**
	 * 20 emoji plus the delete key make 21 cells, three full rows of 7.
	 */
	private static final int PAGE_SIZE = 20, COLUMNS = 7;
	private View mPanel;
	private EditText mEdit;
	private ViewGroup mDots;
	private Map<String, Integer> mFaces;

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mPanel = findViewById(R.id.ll_facechoose);
		mEdit = (EditText) findViewById(R.id.comment_edit);
		mDots = (ViewGroup) findViewById(R.id.iv_image);
		// Loads the table here if it is not yet built, so it is ready before any page is made.
		mFaces = FaceConversionUtil.getInstace().getFaces(getContext());
		List<String> tags = new ArrayList<String>(mFaces.keySet());
		final List<View> pages = new ArrayList<View>();
		// 45 tags give pages 0–19, 20–39 and 40–44 and three dots; the last page has 5 emoji, 15
		// blank cells and the delete key.
		for (int start = 0; start < tags.size(); start += PAGE_SIZE) {
			pages.add(createPage(tags.subList(start, Math.min(start + PAGE_SIZE, tags.size()))));
			ImageView dot = new ImageView(getContext());
			dot.setPadding(5, 0, 5, 0);
			mDots.addView(dot);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.vp_contains);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same page view is added back each time, since pages are built once above.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		// Marks page 0 at start, as the listener fires only on later page changes.
		selectDot(0);
	}

	private void selectDot(int page) {
		// d2 marks the current page, d1 the others.
		for (int i = 0; i < mDots.getChildCount(); i++) {
			((ImageView) mDots.getChildAt(i)).setImageResource(i == page ? R.drawable.d2 : R.drawable.d1);
		}
	}

	/** A grid of up to PAGE_SIZE emoji, padded with blanks, and the delete key last. */
	private View createPage(final List<String> tags) {
		GridView grid = new GridView(getContext());
		grid.setNumColumns(COLUMNS);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// Always 21 cells, so the delete key stays in the last cell even on a short page.
				return PAGE_SIZE + 1;
			}

			@Override
			public Object getItem(int position) {
				return position < tags.size() ? tags.get(position) : null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			// Cell PAGE_SIZE shows the delete icon, cells past this page's tags get resource 0 and
			// stay blank, and the rest show their emoji.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_face, parent, false);
				}
				((ImageView) convertView.findViewById(R.id.item_iv_face)).setImageResource(position == PAGE_SIZE
						? R.drawable.face_del_ico_dafeult : position < tags.size() ? mFaces.get(tags.get(position)) : 0);
				return convertView;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on a blank cell matches neither branch and does nothing.
				if (position == PAGE_SIZE) {
					delete();
				} else if (position < tags.size()) {
					// Returns -1 when the field has no cursor; the emoji then goes at the end.
					int at = mEdit.getSelectionStart();
					mEdit.getText().insert(at < 0 ? mEdit.length() : at,
							FaceConversionUtil.getInstace().getExpressionString(getContext(), tags.get(position)));
				}
			}
		});
		return grid;
	}

	/** Deletes the emoji tag or the character before the cursor. */
	private void delete() {
		int end = mEdit.getSelectionStart();
		// With nothing before the cursor, or no cursor at all, the text stays as it is.
		if (end <= 0) {
			return;
		}
		String before = mEdit.getText().toString().substring(0, end);
		int start = before.lastIndexOf('[');
		// Example: if [emoji_3] is in the table, hi[emoji_3] with the cursor at 11 loses 2..11 in
		// one go; text that does not end in a known tag loses one character.
		if (!before.endsWith("]") || start < 0 || !mFaces.containsKey(before.substring(start))) {
			start = end - 1;
		}
		mEdit.getText().delete(start, end);
	}

	/** Hides the emoji panel if it shows; returns whether it did. */
	public boolean hideFaceView() {
		if (mPanel.getVisibility() == View.VISIBLE) {
			mPanel.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
}
