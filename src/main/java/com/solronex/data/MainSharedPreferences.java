package com.solronex.data;

import android.content.Context;
import android.content.SharedPreferences;

public class MainSharedPreferences {

	private SharedPreferences sp;

	private MainSharedPreferences(Context context) {
		sp = context.getSharedPreferences("main", Context.MODE_PRIVATE);
	}

	public static MainSharedPreferences getInstance(Context context) {
		// A new wrapper on each call; all of them read the same "main" file.
		return new MainSharedPreferences(context);
	}

	public boolean getIsFirstUse() {
		// True until setIsFirstUse(false) is stored.
		return sp.getBoolean("is_first_use", true);
	}

	public void setIsFirstUse(boolean isFirstUse) {
		// commit writes synchronously before it returns.
		sp.edit().putBoolean("is_first_use", isFirstUse).commit();
	}

	public boolean getStartedState() {
		return sp.getBoolean("started_state", false);
	}

	public void setStartedState(boolean started) {
		sp.edit().putBoolean("started_state", started).commit();
	}
}
