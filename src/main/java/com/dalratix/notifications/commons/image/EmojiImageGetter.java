/*
 * Looks up the drawable by name in the view's own package at every call and sizes it as a square.
 */
package com.dalratix.notifications.commons.image;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Gives each emoticon tag of EmojiTextView its drawable, emoji_<name>, at the view's emoji size
 * (dp).
 */
public class EmojiImageGetter implements Html.ImageGetter {

	private final EmojiTextView view;

	public EmojiImageGetter(EmojiTextView view) {
		this.view = view;
	}

	@Override
	public Drawable getDrawable(String source) {
		Resources resources = view.getContext().getResources();
		Drawable drawable = resources.getDrawable(resources.getIdentifier("emoji_" + source, "drawable", view.getContext().getPackageName()));
		// emojiSize is in dp: 20 at density 2.0 gives 40 by 40 px, the cast dropping any fraction.
		int size = (int) (view.emojiSize * resources.getDisplayMetrics().density);
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}
}
