/*
 * Shows text with emoticons drawn as inline images. setEmojiText escapes the text, rewrites each
 * emoticon token into an HTML img tag named after the face, and renders the result through
 * Html.fromHtml with an EmojiImageGetter that receives the src names. A token is only replaced
 * when it stands alone, bounded by spaces or the ends of the text.
 */
package com.dalratix.notifications.commons.image;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public class EmojiTextView extends TextView {
	
	Context context;
	
	/**
	 * Defaults to 20 in both constructors; setEmojiSize may change it later.
	 */
	int emojiSize;

	/**
	 * Built with this view, so the getter is tied to this instance; fromHtml calls it for each img
	 * tag it meets.
	 */
	private Html.ImageGetter imageGetter = new EmojiImageGetter(this);

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		emojiSize = 20;
	}

	public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		emojiSize = 20;
	}
	
	public final void setEmojiSize(int size) {
		emojiSize = size;
	}
	
	public final void setEmojiText(String text) {

		// Each replacement starts and ends with a space, to put back the spaces the pattern
		// consumed at its edges.
		String smile = " <img src=\"smile\"/> ";
		String shock = " <img src=\"shock\"/> ";
		String sad = " <img src=\"sad\"/> ";
		String bigSmile = " <img src=\"smilebig\"/> ";
		String wink = " <img src=\"wink\"/> ";
		String love = " <img src=\"love\"/> ";
		String kiss = " <img src=\"kiss\"/> ";
		String angel = " <img src=\"angel\"/> ";
		String tongue = " <img src=\"tongue\"/> ";
		String weep = " <img src=\"weep\"/> ";
		String drool = " <img src=\"drool\"/> ";
		String shame = " <img src=\"shame\"/> ";
		String thinking = " <img src=\"thinking\"/> ";
		String sunglasses = " <img src=\"sunglasses\"/> ";
		String neutral = " <img src=\"neutral\"/> ";
		String angry = " <img src=\"angry\"/> ";
		String moneymouth = " <img src=\"moneymouth\"/> ";

		// Each pattern needs a space or the start before the token and a space or the end after
		// it, so text such as a:)b is left alone. The boundary spaces are part of the match, which
		// is why spaces are doubled first.
		String smileSubst ="(?:^| ):\\)(?: |$)";
		String smileSubstMinus = "(?:^| ):-\\)(?: |$)";
		String shockSubst = "(?:^| ):o(?: |$)";
		String shockSubst1 = "(?:^| ):O(?: |$)";
		String shockSubst2 = "(?:^| ):-O(?: |$)";
		String shockSubst3= "(?:^| ):-o(?: |$)";
		String sadSubst = "(?:^| ):\\((?: |$)";
		String sadSubstMinus = "(?:^| ):-\\((?: |$)";
		String smileBigSubst = "(?:^| ):D(?: |$)";
		String smileBigSubstMinus = "(?:^| ):-D(?: |$)";
		String winkSubst = "(?:^| );\\)(?: |$)";
		String winkSubstMinus = "(?:^| );-\\)(?: |$)";
		// Written as &lt;3 because the escape step has already turned a typed <3 into that form by
		// the time this pattern runs.
		String loveSubst = "(?:^| )&lt;3(?: |$)";
		String kissSubst = "(?:^| ):-\\*(?: |$)";
		String kissSubstMinus = "(?:^| ):\\*(?: |$)";
		// The smile patterns run earlier but need a space or the start right before the colon, so
		// O:) and O:-) survive for these.
		String angelSubst = "(?:^| )O:-\\)(?: |$)";
		String angelSubst2 = "(?:^| )O:\\)(?: |$)";
		String tongueSubst = "(?:^| ):P(?: |$)";
		String tongueSubstMinus= "(?:^| ):-P(?: |$)";
		String weepSubst = "(?:^| ):'\\((?: |$)";
		String droolSubst =  "(?:^| ):-!(?: |$)";
		String shameSubst = "(?:^| ):-\\[(?: |$)";
		String shameSubstMinus = "(?:^| ):\\[(?: |$)";
		String thinkingSubst = "(?:^| ):-/(?: |$)";
		String thinkingSubstMinus = "(?:^| ):/(?: |$)";
		String thinkingSubst2 = "(?:^| ):-\\\\(?: |$)";
		String thinkingSubst2Minus = "(?:^| ):\\\\(?: |$)";
		String sunglassesSubst = "(?:^| )B-\\)(?: |$)";
		String neutralSubst = "(?:^| ):\\|(?: |$)";
		String neutralSubstMinus = "(?:^| ):-\\|(?: |$)";
		String angrySubst = "(?:^| )x-\\((?: |$)";
		String moneymouthSubst = "(?:^| ):\\$(?: |$)";
		String moneymouthSubstMinus = "(?:^| ):-\\$(?: |$)";

		// Escaping after the substitutions would also escape the inserted img tags and show them
		// as text. The inserted tags hold no emoticon tokens, so later patterns do not touch them.
		// Each space is doubled, so that two emoticons one space apart each keep a space of their
		// own; fromHtml shows a run of spaces as one.
		String newText = text.replaceAll("<", "&lt;")  // must be first
		.replaceAll(" ", "  ")

		.replaceAll(smileSubst, smile)
		.replaceAll(smileSubstMinus, smile)
		.replaceAll(smileBigSubst, bigSmile)
		.replaceAll(smileBigSubstMinus, bigSmile)
		.replaceAll(winkSubst, wink)
		.replaceAll(winkSubstMinus, wink)
		.replaceAll(sadSubst, sad)
		.replaceAll(weepSubst, weep)
		.replaceAll(sadSubstMinus, sad)
		.replaceAll(loveSubst, love)
		.replaceAll(shockSubst, shock)
		.replaceAll(shockSubst1, shock)
		.replaceAll(shockSubst2, shock)
		.replaceAll(shockSubst3, shock)
		.replaceAll(kissSubst, kiss)
		.replaceAll(kissSubstMinus, kiss)
		.replaceAll(droolSubst, drool)
		.replaceAll(shameSubst, shame)
		.replaceAll(shameSubstMinus, shame)
		.replaceAll(angelSubst, angel)
		.replaceAll(angelSubst2, angel)
		.replaceAll(moneymouthSubst, moneymouth)
		.replaceAll(moneymouthSubstMinus, moneymouth)
		.replaceAll(thinkingSubst, thinking)
		.replaceAll(thinkingSubstMinus, thinking)
		.replaceAll(thinkingSubst2, thinking)
		.replaceAll(thinkingSubst2Minus, thinking)
		.replaceAll(angrySubst, angry)
		.replaceAll(sunglassesSubst, sunglasses)
		.replaceAll(tongueSubst, tongue)
		.replaceAll(tongueSubstMinus, tongue)
		.replaceAll(neutralSubst, neutral)
		.replaceAll(neutralSubstMinus, neutral);

		// Worked example: "hi :) x" becomes "hi  :)  x" after doubling; the match " :) " is
		// replaced by " <img src="smile"/> ", giving "hi  <img src="smile"/>  x", which renders as
		// hi, the smile image and x with single spaces.
		this.setText(Html.fromHtml(newText, imageGetter, null));
	}
}
