package com.torberio.sdb;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of TabHost, its TabSpec and TabActivity only record the tabs and never show them.
 * These replace them (robolectric.properties) so the platform's real tab code runs, as on a
 * device.
 */
public class RealTabShadows {

	/**
	 * No method is overridden, so the platform's TabHost code runs while ShadowViewGroup keeps its
	 * view group behaviour.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * Empty like the others: only the ActivityGroup shadow's behaviour is kept.
	 */
	@Implements(android.app.TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}
}
