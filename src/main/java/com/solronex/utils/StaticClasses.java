package com.solronex.utils;

import android.content.Context;

import com.torberio.sdb.R;

import java.util.Locale;

public class StaticClasses {

	public static class SysUtil {

		/**
		 * Whole hours and the minutes left over, e.g. 125 gives "2" + s + "5" + f; under an hour
		 * only the minutes.
		 */
		public static String minToStr(Context context, int minutes) {
			// Exactly 60 gives "1" + s + "0" + f; negative minutes fall to the minutes-only
			// branch.
			if (minutes >= 60) {
				return minutes / 60 + context.getString(R.string.s) + minutes % 60
						+ context.getString(R.string.f);
			}
			return minutes + context.getString(R.string.f);
		}

		public static String getLocaleLanguage() {
			// Language only, without the region.
			return Locale.getDefault().getLanguage();
		}
	}
}
