package com.torberio.sdb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * The off-net mode's screen: it leads to the list of apps kept online in that mode.
 */
public class ModeOffNetSetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; afterwards the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mode_select_off_net_settings_list);
		// The list of apps and their check boxes live in OffParAppActivity; this screen only opens
		// it.
		findViewById(R.id.set_mod_off_par_but).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ModeOffNetSetActivity.this, OffParAppActivity.class));
			}
		});
	}
}
