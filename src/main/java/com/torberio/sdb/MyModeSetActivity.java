package com.torberio.sdb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solronex.data.ModeStatus;
import com.solronex.data.SettingProvide;
import com.solronex.model.ModeManager;

/**
 * Shows a mode's name and seven settings. The built-in modes (negative ids) are only shown; the
 * user's own modes are edited and saved, and the extra "current_mode" 0 adds a new one.
 */
public class MyModeSetActivity extends Activity {

	/** Screen-off times in seconds offered by the seek bar, -1 for never. */
	private static final int[] STAND_TIMES = { 15, 30, 60, 120, 600, 900, 1800, -1 };
	private static final int[] STAND_TIME_NAMES = { R.string.lock_in_15_second,
			R.string.lock_in_30_second, R.string.lock_in_1_min, R.string.lock_in_2_min,
			R.string.lock_in_10_min, R.string.lock_in_15_min, R.string.lock_in_30_min,
			R.string.never_lock };

	private SettingProvide setProvide;
	private int mode;
	private boolean isNewMode;

	private EditText nameEdit;
	private SeekBar brightnessBar, standTimeBar;
	private TextView brightnessText, standTimeText;
	private CheckBox gprsBox, wifiBox, blueBox, syncBox, touchBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_mode_select_settings_list);
		setProvide = SettingProvide.getInstance(this);

		// Without the extra the screen shows mode 1.
		mode = getIntent().getIntExtra("current_mode", 1);
		isNewMode = mode == 0;
		if (isNewMode) {
			// A new mode takes the next number; it is only counted in save(), so cancel leaves the
			// count as it was.
			mode = setProvide.getMyModeNum() + 1;
		}
		ModeStatus status = ModeStatus.getMode(this, mode);

		nameEdit = (EditText) findViewById(R.id.mode_sel_mode_name);
		brightnessBar = (SeekBar) findViewById(R.id.mode_sel_in_list_brightness_sb);
		brightnessText = (TextView) findViewById(R.id.mode_sel_in_list_brightness_tv);
		standTimeBar = (SeekBar) findViewById(R.id.mode_sel_in_list_standtime_sb);
		standTimeText = (TextView) findViewById(R.id.mode_sel_in_list_standtime_tv);
		gprsBox = (CheckBox) findViewById(R.id.mode_sel_in_list_gprs_cb);
		wifiBox = (CheckBox) findViewById(R.id.mode_sel_in_list_wifi_cb);
		blueBox = (CheckBox) findViewById(R.id.mode_sel_in_list_bluetooth_cb);
		syncBox = (CheckBox) findViewById(R.id.mode_sel_in_list_sync_cb);
		touchBox = (CheckBox) findViewById(R.id.mode_sel_in_list_touch_cb);

		// E.g. a count of 2 gives mode 3, named with the suffix 2.
		nameEdit.setText(isNewMode ? getString(R.string.mode_name_my_mode) + (mode - 1)
				: setProvide.getModeName(mode));
		// Progress 0 stands for automatic brightness.
		brightnessBar.setMax(255);
		// A stored 0 is shown as 1, since progress 0 would read back as automatic.
		brightnessBar.setProgress(status.brightness == -1 ? 0 : Math.max(1, status.brightness));
		standTimeBar.setMax(STAND_TIMES.length - 1);
		// Times between offered steps round up; e.g. 45 seconds shows 60.
		standTimeBar.setProgress(standTimeIndex(status.standTime));
		gprsBox.setChecked(status.gprs);
		wifiBox.setChecked(status.wifi);
		blueBox.setChecked(status.bluetooth);
		syncBox.setChecked(status.sync);
		touchBox.setChecked(status.touch);
		showSeekBarTexts();

		SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				showSeekBarTexts();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		brightnessBar.setOnSeekBarChangeListener(seekListener);
		standTimeBar.setOnSeekBarChangeListener(seekListener);

		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View save = findViewById(R.id.save);
		// Built-in modes are read-only: every input is disabled and save is hidden.
		if (mode < 0) {
			View[] views = { nameEdit, brightnessBar, standTimeBar, gprsBox, wifiBox, blueBox,
					syncBox, touchBox };
			for (View view : views) {
				view.setEnabled(false);
			}
			save.setVisibility(View.GONE);
		} else {
			save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					save();
				}
			});
		}
	}

	/** The first offered time not shorter than seconds; never (the last) for -1 or longer. */
	private static int standTimeIndex(int seconds) {
		for (int i = 0; i < STAND_TIMES.length; i++) {
			// -1 matches nothing, and times above 1800 find no entry, so both end on never.
			if (seconds != -1 && STAND_TIMES[i] >= seconds) {
				return i;
			}
		}
		return STAND_TIMES.length - 1;
	}

	private void showSeekBarTexts() {
		int brightness = brightnessBar.getProgress();
		brightnessText.setText(brightness == 0 ? getString(R.string.switcher_brightness_auto)
				: brightness * 100 / 255 + "%");
		standTimeText.setText(STAND_TIME_NAMES[standTimeBar.getProgress()]);
	}

	private void save() {
		String name = nameEdit.getText().toString().trim();
		// Checked before any write, so a blank name leaves the mode unchanged.
		if (name.length() == 0) {
			Toast.makeText(this, R.string.edit_content_null, Toast.LENGTH_SHORT).show();
			return;
		}
		setProvide.setModeName(mode, name);
		// Progress 0 is saved as -1, the automatic value setBrightness expects.
		setProvide.setMyModeBrightness(mode, brightnessBar.getProgress() == 0 ? -1
				: brightnessBar.getProgress());
		setProvide.setMyModeStandTime(mode, STAND_TIMES[standTimeBar.getProgress()]);
		setProvide.setMyModeGPRS(mode, gprsBox.isChecked());
		setProvide.setMyModeWifi(mode, wifiBox.isChecked());
		setProvide.setMyModeBlue(mode, blueBox.isChecked());
		setProvide.setMyModeSync(mode, syncBox.isChecked());
		setProvide.setMyModeTouch(mode, touchBox.isChecked());
		if (isNewMode) {
			// The number given in onCreate is counted only once the mode is saved.
			setProvide.setMyModeNum(mode);
		}
		// The active mode is reapplied at once; otherwise the mode tab only redraws.
		if (setProvide.getCurMode() == mode) {
			ModeManager.setMode(this, mode);
		} else {
			TabTwoView.handler.sendEmptyMessage(TabTwoView.REFRESHVIEW);
		}
		finish();
	}
}
