/*
 * Reads the screen width in pixels from an Activity's display metrics, and builds a
 * SpannableString whose back-to-back ranges each get their own text appearance style.
 */
package com.ly.sxh.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;

public class WindowUtils { 
	public static int getScreenWidth(Context ctx) {    
		DisplayMetrics dm = new DisplayMetrics();
		double density = dm.density;
		// The cast needs ctx to be an Activity; any other Context throws ClassCastException.
		Activity activity = (Activity) ctx;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		int screenWidth = dm.widthPixels;           
		return screenWidth; 
	}

	/**
	 * Applies a text appearance style to each consecutive range of the string;
	 * range i ends at styleNum[i] and uses styleType[i].
	 */

	public static SpannableString setSpanable(Context ctx, String str,
			int[] styleNum, int[] styleType) {
		SpannableString sstr = new SpannableString(str);
		for (int i = 0; i < styleNum.length; i++) {
			int starNum = 0;
			if (i == 0) {
				starNum = 0;
			} else {
				starNum = styleNum[i - 1];
			}
			// With styleNum {3, 7}, the ranges are [0,3) and [3,7). Values must rise and stay
			// within the string length, and styleType needs at least as many entries.
			int endNum = styleNum[i];
			sstr.setSpan(new TextAppearanceSpan(ctx, styleType[i]),
					starNum, endNum, 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sstr;
	}
}
