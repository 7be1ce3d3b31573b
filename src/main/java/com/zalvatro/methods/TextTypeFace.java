/*
 * Loads the bundled FZLTXH font from assets on every call, keeping the latest Typeface in a static
 * field.
 */
package com.zalvatro.methods;

import android.content.Context;
import android.graphics.Typeface;

public class TextTypeFace {
	private static Typeface typeFace;

	public static Typeface textFont(Context c){
		typeFace = Typeface.createFromAsset(c.getAssets(), "fonts/FZLTXH.TTF");
		return typeFace;
	}
	
}
