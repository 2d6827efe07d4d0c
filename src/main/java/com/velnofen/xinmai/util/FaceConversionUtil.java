package com.velnofen.xinmai.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.velnofen.xinmai.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji table: each emoji_N drawable is written in text as the tag "[emoji_N]". Turns the
 * tags in a text into images.
 */
public class FaceConversionUtil {
	private static final FaceConversionUtil INSTANCE = new FaceConversionUtil();
	private static final Pattern TAG_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
	private static final String PREFIX = "emoji_";
	/** Tag to drawable id, in the drawables' numeric order (the order of the emoji panel). */
	private final Map<String, Integer> mFaces = new LinkedHashMap<String, Integer>();

	private FaceConversionUtil() {
	}

	public static FaceConversionUtil getInstace() {
		return INSTANCE;
	}

	/** Builds the table once; later calls, from any thread, return at once. */
	public synchronized void getFileText(Context context) {
		if (!mFaces.isEmpty()) {
			return;
		}
		List<Field> fields = new ArrayList<Field>();
		for (Field field : R.drawable.class.getFields()) {
			if (field.getName().startsWith(PREFIX)) {
				fields.add(field);
			}
		}
		Collections.sort(fields, new Comparator<Field>() {
			@Override
			public int compare(Field a, Field b) {
				return Integer.parseInt(a.getName().substring(PREFIX.length()))
						- Integer.parseInt(b.getName().substring(PREFIX.length()));
			}
		});
		try {
			for (Field field : fields) {
				mFaces.put("[" + field.getName() + "]", field.getInt(null));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The whole table, tag to drawable id, in panel order. */
	Map<String, Integer> getFaces(Context context) {
		getFileText(context);
		return Collections.unmodifiableMap(mFaces);
	}

	/** The text with each known tag shown as its emoji image. */
	public SpannableString getExpressionString(Context context, String str) {
		Map<String, Integer> faces = getFaces(context);
		SpannableString spannable = new SpannableString(str);
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		Matcher matcher = TAG_PATTERN.matcher(str);
		while (matcher.find()) {
			Integer id = faces.get(matcher.group());
			if (id != null) {
				Drawable drawable = context.getResources().getDrawable(id);
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
