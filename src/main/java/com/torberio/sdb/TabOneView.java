/*
 * Builds the main tab of a battery screen and keeps it up to date. It shows a battery gauge with a
 * percentage, the remaining idle or charging time, the per-use time strings XMUtils formats for
 * the current mode, and four switches for Wi-Fi, GPRS, brightness and ringtone. The constructor
 * stores the context and creates two handlers. getView then inflates the layout, starts
 * MainService, registers a receiver for the refresh broadcast, finds the widgets and wires their
 * clicks, so messages and broadcasts only redraw once getView has run. Switch clicks go to
 * SwitcherManager along with switcherhandler, whose replies recolor icons and show toasts, while
 * the charging animation is a Timer that posts frame messages to handler.
 */
package com.torberio.sdb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torberio.sdb.service.MainService;
import com.torberio.sdb.service.ReceiveBroadcastService;
import com.solronex.data.MainSharedPreferences;
import com.solronex.data.ModeStatus;
import com.solronex.data.SettingProvide;
import com.solronex.model.BatteryInfo;
import com.solronex.model.SwitcherManager;
import com.solronex.utils.Configs;
import com.solronex.utils.StatUtils;
import com.solronex.utils.XMUtils;
import com.solronex.view.BattaryPopupWindows;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The handlers built in the constructor are anonymous inner classes, so each holds a reference to
 * this instance and its views.
 */
@SuppressLint("HandlerLeak")
public class TabOneView {

    private View view;
    private BattaryPopupWindows battaryPopupWindows;
    /**
     * Static so that correctBatteryHeight, isStartBattaryAnimation and destory can use it; every
     * new instance overwrites it, and correctBatteryHeight casts it to Activity, so it must be
     * one.
     */
    public static Context context = null;
    /**
     * Set in getView and read by destory, so getView must have run before destory is called.
     */
    private static MainSharedPreferences mainSharedPreferences = null;
    private SettingProvide settingProvide = null;
    /**
     * Mode number last read from SettingProvide in refMainPhoneInfo; it holds 1 only until then.
     */
    private int curMode = 1;

    private DisplayMetrics dm = null;

    /**
     * Runs on the Timer's own thread, where views must not be touched, so it only posts
     * REFRESHBATTARY2 and the handler's thread draws the frame.
     */
    private static class AnimationTimer extends TimerTask {

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = REFRESHBATTARY2;
            // The static field is read at each run, so frames go to the handler built by the
            // latest constructor; before any constructor runs it is a plain Handler that ignores
            // them.
            handler.sendMessage(msg);
        }
    }

    /**
     * Replaced in the constructor by the handler that understands REFRESHVIEW, REFRESHBATTARY and
     * REFRESHBATTARY2.
     */
    public static Handler handler = new Handler();
    /**
     * Receives SwitcherManager replies: what is the switch code passed to SwitcherChange (0 GPRS,
     * 1 Wi-Fi, 10 ringtone, 11 brightness) and arg1 is the reported state.
     */
    public static Handler switcherhandler;
    /**
     * Keeps a second Timer from being started while one is already scheduling frames.
     */
    private static boolean isTimerRunning = false;

    /**
     * Static so that the static destory can unregister it.
     */
    private static MyRefListener myRefListener = null;

    private TextView mainPower = null;
    private TextView remainderHourTextView = null;
    private TextView remainderMinTextView = null;
    private TextView timeLableTextView = null;
    private TextView mainMusicTimeTextView = null;
    private TextView mainReadTimeTextView = null;
    private TextView mainCallTimeTextView = null;
    private TextView mainInternetTimeTextView = null;
    private TextView mainVideoTimeTextView = null;

    private Button currentModeBtn = null;

    /**
     * The gauge images are static because the static correctBatteryHeight and
     * isStartBattaryAnimation resize and show or hide them.
     */
    private static ImageView progressBar1 = null;
    private static ImageView mainBatImgImageView = null;
    private static ImageView mainBatImgAnimImageView = null;
    private static ImageView mainBatImgTopImageView = null;

    private ImageView wifiStateChangeImageView = null;
    private ImageView gprsStateChangeImageView = null;
    private ImageView brigthnessChangeImageView = null;
    private ImageView ringtoneStateChangeImageView = null;

    /**
     * The whole layout of each switch is the click target; the image and text inside only show its
     * state.
     */
    private RelativeLayout wifiStateChangeLayout = null;
    private RelativeLayout gprsStateChangeLayout = null;
    private RelativeLayout brigthnessChangeLayout = null;
    private RelativeLayout ringtoneStateChangeLayout = null;

    private TextView wifiStaTextView = null;
    private TextView gprsStaTextView = null;
    private TextView brightnessTextView = null;
    private TextView ringtoneStateTextView = null;


    /**
     * Message codes for handler: redraw everything, step the filling gauge, or show the next
     * charging animation frame.
     */
    public static final int REFRESHVIEW = 0;
    public static final int REFRESHBATTARY = 1;
    public static final int REFRESHBATTARY2 = 2;

    private Message msg = null;

    /**
     * Resolved once in the constructor; green marks a switch that is on or high, gray one that is
     * off or low.
     */
    private int greenColor;
    private int grayColor;




    /**
     * Extra fill drawn on top of the real level by REFRESHBATTARY; it grows by 0.1 per message and
     * drops back to zero once the gauge reaches full.
     */
    private float addRate = 0.0f;

    private boolean isShowRecomandApps = true;

    private ImageView showRecomandAppImageView = null;

    /**
     * Animation frame counter; only its value modulo 14 matters.
     */
    int curPosition = 0;

    private SwitcherManager switcherManager;

    /**
     * Only stores state and creates handlers; no widget exists until getView, so the view-refresh
     * cases return early until then.
     */
    public TabOneView(Context ctx) {
        context = ctx;
        switcherManager = SwitcherManager.getInstance(context);

        greenColor = context.getResources().getColor(R.color.green_font);
        grayColor = context.getResources().getColor(R.color.gray_font);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case REFRESHVIEW:
                    // Messages that arrive before getView has inflated the layout are dropped
                    // here.
                    if (view == null) {
                        return;
                    }

                    refMainPhoneInfo();
                    // Draws the real level with no extra fill, replacing any partial fill drawn by
                    // REFRESHBATTARY.
                    correctBatteryHeight(BatteryInfo.getBatteryEnergy(context));

                    break;

                case REFRESHBATTARY:
                    if (view == null) {
                        return;
                    }

                    // At full charge there is nothing to animate, so the gauge is drawn full and
                    // addRate is left unchanged.
                    if (BatteryInfo.getBatteryEnergy(context) == 1.0f) {
                        correctBatteryHeight(1.0f);
                        break;
                    }

                    // Draws level plus extra, then steps the extra. With a level of 0.75 the
                    // messages draw about 0.75, 0.85 and 0.95; addRate 0.3 then overshoots and is
                    // clamped to 0.25, the next message draws 1.0, and addRate returns to 0 so the
                    // climb starts again.
                    correctBatteryHeight(BatteryInfo.getBatteryEnergy(context)
                            + addRate);

                    if (addRate + BatteryInfo.getBatteryEnergy(context) == 1.0f) {
                        addRate = 0.0f;
                    } else {
                        // The double 0.1 is narrowed back to float by the compound assignment.
                        addRate += 0.1;
                        // The clamp keeps level plus extra at 1.0 at most, so the bar never grows
                        // past a full gauge.
                        if ((BatteryInfo.getBatteryEnergy(context) + addRate) >= 1.0f) {
                            addRate = (1.0f - BatteryInfo
                                    .getBatteryEnergy(context));
                        }
                    }

                    break;
                case REFRESHBATTARY2:
                    if (view == null) {
                        return;
                    }
                    // Pre-increment followed by modulo cycles frames 1 to 14: curPosition 1
                    // selects flash2, 13 selects flash14 and 14 selects flash1.
                    mainBatImgAnimImageView
                            .setBackgroundResource(getBattaryAnimBgId(context,
                                    ((++curPosition) % 14) + 1));
                    break;
                default:
                    break;
                }

                super.handleMessage(msg);
            }
        };

        // Each reply either shows a progress or refusal toast, or reports a final state and also
        // recolors the matching switch; arg1 values not handled below leave Wi-Fi, ringtone and
        // brightness unchanged.
        switcherhandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0:
                    // -1 and -2 are refusals (no SIM, flight mode) and 2 and 3 mean a change is in
                    // progress; 0 is off, and every other value is treated as on.
                    if (-1 == msg.arg1) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.switcher_gprs_no_sim),
                                Toast.LENGTH_SHORT).show();
                    } else if (-2 == msg.arg1) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.please_exit_fly),
                                Toast.LENGTH_SHORT).show();
                    } else if (2 == msg.arg1) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.turning_on_gprs),
                                Toast.LENGTH_SHORT).show();
                    } else if (3 == msg.arg1) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.turning_off_gprs),
                                Toast.LENGTH_SHORT).show();
                    } else if (msg.arg1 == 0) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.gprs_is_off),
                                Toast.LENGTH_SHORT).show();
                        gprsStateChangeImageView
                                .setBackgroundResource(R.drawable.widget_switchers_gprs_off);
                        gprsStaTextView.setTextColor(grayColor);

                    } else {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.gprs_is_on),
                                Toast.LENGTH_SHORT).show();
                        gprsStateChangeImageView
                                .setBackgroundResource(R.drawable.widget_switchers_gprs_on);
                        gprsStaTextView.setTextColor(greenColor);

                    }
                    break;
                case 1:

                    // Unlike GPRS, only 1 counts as on here; any unlisted value shows no toast and
                    // keeps the icon.
                    if (2 == msg.arg1) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.turning_on_wifi),
                                Toast.LENGTH_SHORT).show();
                    } else if (3 == msg.arg1) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.turning_off_wifi),
                                Toast.LENGTH_SHORT).show();
                    } else if (msg.arg1 == 0) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.wifi_is_off),
                                Toast.LENGTH_SHORT).show();
                        wifiStateChangeImageView
                                .setBackgroundResource(R.drawable.widget_switchers_wifi_off);
                        wifiStaTextView.setTextColor(grayColor);
                    } else if (1 == msg.arg1) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.wifi_is_on),
                                Toast.LENGTH_SHORT).show();
                        wifiStateChangeImageView
                                .setBackgroundResource(R.drawable.widget_switchers_wifi_on);
                        wifiStaTextView.setTextColor(greenColor);
                    } else if (-2 == msg.arg1) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.please_exit_fly),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 10:
                    // Only 0 (silent) and 2 (normal) are handled; other values leave the icon as
                    // it is.
                    if (msg.arg1 == 0) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.tonemode_is_silent),
                                Toast.LENGTH_SHORT).show();
                        ringtoneStateChangeImageView
                                .setBackgroundResource(R.drawable.widget_switchers_tone_silent);
                        ringtoneStateTextView.setTextColor(grayColor);

                    } else if (2 == msg.arg1) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.tonemode_is_normal),
                                Toast.LENGTH_SHORT).show();
                        ringtoneStateChangeImageView
                                .setBackgroundResource(R.drawable.widget_switchers_tone_on);
                        ringtoneStateTextView.setTextColor(greenColor);
                    }
                    break;
                case 11:
                    // Matched exactly against 50, 128, 180 and -1 (auto), which fall in the low,
                    // half and full bands refMainPhoneInfo uses; any other value keeps the current
                    // icon, and no toast is shown for brightness.
                    if (50 == msg.arg1) {
                        brigthnessChangeImageView
                                .setBackgroundResource(R.drawable.widget_switches_brightness_nor);
                        brightnessTextView.setTextColor(grayColor);
                    } else if (128 == msg.arg1) {
                        brigthnessChangeImageView
                                .setBackgroundResource(R.drawable.widget_switches_brightness_half);
                        brightnessTextView.setTextColor(grayColor);
                    } else if (180 == msg.arg1) {
                        brigthnessChangeImageView
                                .setBackgroundResource(R.drawable.widget_switches_brightness_full);
                        brightnessTextView.setTextColor(greenColor);
                    } else if (-1 == msg.arg1) {
                        brigthnessChangeImageView
                                .setBackgroundResource(R.drawable.widget_switchers_brightness_auto);
                        brightnessTextView.setTextColor(greenColor);

                    }
                    break;

                default:
                    break;
                }
                // Runs after every reply, whatever its code or arg1.
                XMUtils.refreshAllView(context);
                super.handleMessage(msg);
            }

        };
    }

    /**
     * Resolves the drawable by name in the app's own package; getIdentifier returns 0 when no
     * drawable of that name exists there.
     */
    private static int getBattaryAnimBgId(Context context, int frame) {

        return context.getResources().getIdentifier("flash" + frame,
                "drawable", context.getPackageName());
    }

    /**
     * Inflates a new layout on every call and replaces view; it must run before any message or
     * static gauge method touches a widget, since initView fills those fields.
     */
    public View getView() {
        view = LayoutInflater.from(context).inflate(R.layout.tab_view_main,
                null);
        Configs.init(context);
        mainSharedPreferences = MainSharedPreferences.getInstance(context);
        settingProvide = SettingProvide.getInstance(context);

        dm = context.getResources().getDisplayMetrics();
        settingProvide.setDensity(dm.densityDpi);
        // The first launch only clears the flag and turns the low-power state on; every later
        // launch shows the XMUtils dialog instead.
        if (mainSharedPreferences.getIsFirstUse()) {
            mainSharedPreferences.setIsFirstUse(false);
            settingProvide.setLowPoweState(true);
        } else {
            XMUtils.showNewDialog(context);

        }

        Intent intent = new Intent(context, MainService.class);
        // Starting a service that is already running only delivers another start request to it, so
        // repeating this on each call does not create a second service.
        context.startService(intent);

        // A new receiver replaces the static field, and destory unregisters only the one stored
        // last.
        myRefListener = new MyRefListener();
        myRefListener.regBroadcaster(context, myRefListener);

        initView();
        setViewListener();

        // The gauge starts full whatever the real level is, though its colors already follow the
        // real level; the true height appears on the next REFRESHVIEW or refresh broadcast.
        refMainPhoneInfo();
        correctBatteryHeight(1.0f);
        return view;
    }

    /**
     * Needs initView to have run, since every listener is attached to a field it fills.
     */
    private void setViewListener() {
        mainBatImgImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                battaryPopupWindows.showPopupWindow(mainBatImgImageView);

            }
        });
        showRecomandAppImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, PushApps.class);
                context.startActivity(intent);
            }
        });


        currentModeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Message.obtain takes a pooled Message addressed to TabActivity.handler, with
                // what 0 and no payload.
                Message msg = Message.obtain(TabActivity.handler,
                        0, null);
                TabActivity.handler.sendMessage(msg);

            }
        });

        wifiStateChangeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each switch passes its own code with switcherhandler, so the reply lands in the
                // switcherhandler case of the same number.
                switcherManager.SwitcherChange(1, switcherhandler);

            }
        });
        gprsStateChangeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switcherManager.SwitcherChange(0, switcherhandler);
            }
        });
        brigthnessChangeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switcherManager.SwitcherChange(11, switcherhandler);

            }
        });
        ringtoneStateChangeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switcherManager.SwitcherChange(10, switcherhandler);

            }
        });
    }

    /**
     * Every lookup depends on the layout inflated in getView; four of the gauge images go into
     * static fields.
     */
    private void initView() {

        remainderHourTextView = (TextView) view
                .findViewById(R.id.time_remainder_hour);
        remainderMinTextView = (TextView) view
                .findViewById(R.id.time_remainder_min);
        progressBar1 = (ImageView) view.findViewById(R.id.batProgressBar1);

        mainPower = (TextView) view.findViewById(R.id.main_power);
        mainMusicTimeTextView = (TextView) view.findViewById(R.id.main_music_time);
        mainReadTimeTextView = (TextView) view.findViewById(R.id.main_read_time);
        mainCallTimeTextView = (TextView) view.findViewById(R.id.main_call_time);
        mainInternetTimeTextView = (TextView) view
                .findViewById(R.id.main_internet_time);
        mainBatImgImageView = (ImageView) view.findViewById(R.id.bat_img);
        mainBatImgAnimImageView = (ImageView) view.findViewById(R.id.bat_anim_bg);
        mainBatImgTopImageView = (ImageView) view.findViewById(R.id.battary_top);
        currentModeBtn = (Button) view.findViewById(R.id.btn_current_mode);
        mainVideoTimeTextView = (TextView) view.findViewById(R.id.main_video_time);
        wifiStateChangeImageView = (ImageView) view
                .findViewById(R.id.switches_wifi_img);
        gprsStateChangeImageView = (ImageView) view
                .findViewById(R.id.switches_gprs_img);
        brigthnessChangeImageView = (ImageView) view
                .findViewById(R.id.switches_brightness_img);
        showRecomandAppImageView = (ImageView) view.findViewById(R.id.image_recomandApp);
        ringtoneStateChangeImageView = (ImageView) view
                .findViewById(R.id.switches_ringtone_img);

        wifiStateChangeLayout = (RelativeLayout) view
                .findViewById(R.id.switches_wifi_layout);
        gprsStateChangeLayout = (RelativeLayout) view
                .findViewById(R.id.switches_gprs_layout);
        brigthnessChangeLayout = (RelativeLayout) view
                .findViewById(R.id.switches_brightness_layout);
        ringtoneStateChangeLayout = (RelativeLayout) view
                .findViewById(R.id.switches_ringtone_layout);

        wifiStaTextView = (TextView) view.findViewById(R.id.switches_wifi_tv);
        gprsStaTextView = (TextView) view.findViewById(R.id.switches_gprs_tv);
        brightnessTextView = (TextView) view
                .findViewById(R.id.switches_brightness_tv);
        ringtoneStateTextView = (TextView) view.findViewById(R.id.switches_tone_tv);


        timeLableTextView = (TextView) view.findViewById(R.id.time_lable);

        // Created here and shown from the battery image's click listener.
        battaryPopupWindows = new BattaryPopupWindows(context);

        // INVISIBLE rather than GONE, so the recommend-apps image still keeps its space in the
        // layout.
        if (!StatUtils.isShowRecomandApp(context)) {
            showRecomandAppImageView.setVisibility(View.INVISIBLE);
        } else {
            showRecomandAppImageView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sizes the gauge for a fill rate from 0 to 1, scaling sizes designed for an 800-pixel-tall
     * screen to the real display height.
     */
    private static void correctBatteryHeight(float rate) {
        // Below 30% charge the red drawables are applied, above it the green ones of the layout.
        if (BatteryInfo.getBatteryEnergy(context) < 0.3) {
            // The color follows the real level, not rate, so a battery at 0.25 stays red even
            // while REFRESHBATTARY draws it above 0.3.
            mainBatImgTopImageView.setBackgroundResource(R.drawable.battary_top_red);
            progressBar1.setBackgroundResource(R.drawable.battary_red1);
            mainBatImgImageView.setBackgroundResource(R.drawable.battery_bg_red);
        } else {
            mainBatImgTopImageView.setBackgroundResource(R.drawable.battary_top);
            progressBar1.setBackgroundResource(R.drawable.battary_green);
            mainBatImgImageView.setBackgroundResource(R.drawable.battery_bg_green);
        }
        // context must be an Activity here; the cast fails for any other Context.
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        double scaleHeight = display.getHeight() / 800.0;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar1
                .getLayoutParams();
        // Example: a 1280-pixel-tall display gives a scale of 1.6, so a rate of 0.5 makes the bar
        // round(203 × 0.5 × 1.6) = round(162.4) = 162 pixels and the body round(260 × 1.6) = 416.
        layoutParams.height = (int) Math.round(203 * rate * scaleHeight);
        // With rate 0 the bar is only hidden, and neither its new height nor the body height is
        // applied.
        if (rate == 0.0f) {
            progressBar1.setVisibility(View.INVISIBLE);
        } else {
            progressBar1.setLayoutParams(layoutParams);

            android.widget.FrameLayout.LayoutParams battaryBglayoutParams = (android.widget.FrameLayout.LayoutParams) mainBatImgImageView
                    .getLayoutParams();
            battaryBglayoutParams.height = (int) Math.round(260 * scaleHeight);
            mainBatImgImageView.setLayoutParams(battaryBglayoutParams);
        }

        // The animation overlay is resized on every call, whatever the rate.
        RelativeLayout.LayoutParams battaryBgAnimlayoutParams = (RelativeLayout.LayoutParams) mainBatImgAnimImageView
                .getLayoutParams();
        battaryBgAnimlayoutParams.height = (int) Math.round(260 * scaleHeight);
        mainBatImgAnimImageView.setLayoutParams(battaryBgAnimlayoutParams);

    }

    /**
     * Reads the current mode and all switch states afresh and redraws every text and switch icon;
     * it needs settingProvide from getView and the widgets from initView.
     */
    private void refMainPhoneInfo() {
        curMode = settingProvide.getCurMode();
        ModeStatus mode = ModeStatus.getMode(context, curMode);

        mainMusicTimeTextView.setText(XMUtils.MusicTimeString(context, mode));
        mainCallTimeTextView.setText(XMUtils.DialingTimeString(context, mode));
        mainInternetTimeTextView.setText(XMUtils.WebBrowsingTimeString(context,
                mode));
        mainReadTimeTextView.setText(XMUtils.ReadTimeString(context, mode));
        mainVideoTimeTextView.setText(XMUtils.VideoTimeString(context, mode));

        remainderHourTextView.setText(XMUtils.getIdleOrChargingTimeHour(context));
        remainderMinTextView.setText(XMUtils.getIdleOrChargingTimeMin(context));

        // While charging on AC or USB the remaining-time label reads as charging time.
        if (BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_AC
                || BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_USB) {
            timeLableTextView.setText(context.getResources().getString(
                    R.string.mode_sel_info_time_charging));
        } else {
            timeLableTextView.setText(context.getResources().getString(
                    R.string.mode_sel_info_time_left));
        }

        // The level is truncated, not rounded: 0.756 shows as 75%.
        mainPower.setText(((int) (BatteryInfo.getBatteryEnergy(context) * 100))
                + "%");
        currentModeBtn.setText(settingProvide.getModeName(curMode));

        // Only status 2 counts as ringing; every other value draws the silent icon.
        if (2 == switcherManager.ToneModeStatus()) {
            ringtoneStateChangeImageView
                    .setBackgroundResource(R.drawable.widget_switchers_tone_on);
            ringtoneStateTextView.setTextColor(greenColor);
        } else {
            ringtoneStateChangeImageView
                    .setBackgroundResource(R.drawable.widget_switchers_tone_silent);
            ringtoneStateTextView.setTextColor(grayColor);
        }

        if (switcherManager.WiFiStatus()) {
            wifiStateChangeImageView
                    .setBackgroundResource(R.drawable.widget_switchers_wifi_on);
            wifiStaTextView.setTextColor(greenColor);
        } else {
            wifiStateChangeImageView
                    .setBackgroundResource(R.drawable.widget_switchers_wifi_off);
            wifiStaTextView.setTextColor(grayColor);
        }

        if (switcherManager.GPRSStatus()) {
            gprsStateChangeImageView
                    .setBackgroundResource(R.drawable.widget_switchers_gprs_on);
            gprsStaTextView.setTextColor(greenColor);
        } else {
            gprsStateChangeImageView
                    .setBackgroundResource(R.drawable.widget_switchers_gprs_off);
            gprsStaTextView.setTextColor(grayColor);
        }

        int brightness = switcherManager.BrightnessStatus();

        // Bands: -1 is auto, up to 74 is low, 75 to 142 is half and above 142 is full; the 50, 128
        // and 180 sent to switcherhandler land in low, half and full.
        if (-1 == brightness) {
            brigthnessChangeImageView
                    .setBackgroundResource(R.drawable.widget_switchers_brightness_auto);
            brightnessTextView.setTextColor(greenColor);
        } else if (74 >= brightness) {
            brigthnessChangeImageView
                    .setBackgroundResource(R.drawable.widget_switches_brightness_nor);
            brightnessTextView.setTextColor(grayColor);
        } else if (142 >= brightness) {
            brigthnessChangeImageView
                    .setBackgroundResource(R.drawable.widget_switches_brightness_half);
            brightnessTextView.setTextColor(grayColor);
        } else {
            brigthnessChangeImageView
                    .setBackgroundResource(R.drawable.widget_switches_brightness_full);
            brightnessTextView.setTextColor(greenColor);
        }

    }

    /**
     * Starts the charging animation unless it is already running; a stop request stops it.
     * The first frame comes after 1 second and later frames every 500 ms. Nothing happens until
     * initView has found the animation image.
     */
    public static void isStartBattaryAnimation(boolean isStart) {

        // Before initView has run the call does nothing, and isTimerRunning is not changed.
        if (mainBatImgAnimImageView != null) {
            if (isStart && !isTimerRunning) {
                mainBatImgAnimImageView.setVisibility(View.VISIBLE);
                // A non-daemon Timer, whose thread keeps running until cancel is called.
                timer = new Timer(false);
                timer.schedule(new AnimationTimer(), 1000, 500);
                isTimerRunning = true;
            } else if (!isStart) {
                if (timer != null) {
                    timer.cancel();
                    mainBatImgAnimImageView.setVisibility(View.GONE);
                    timer = null;
                }
                isTimerRunning = false;
            }

        }

    }

    /**
     * The single animation timer shared by all instances; it is null whenever no animation is
     * scheduled.
     */
    private static Timer timer;

    /**
     * Inner rather than static, so onReceive redraws through the TabOneView that created it;
     * getView registers it and destory removes it.
     */
    public class MyRefListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the refresh action is handled, and the filter registered below lets nothing
            // else through.
            if (intent.getAction().equals("com.solronex.action.SDB_REF_MAIN")) {
                refMainPhoneInfo();
                // Uses the context passed to onReceive to read the level.
                correctBatteryHeight(BatteryInfo.getBatteryEnergy(context));
            }
        }

        public void regBroadcaster(Context context,
                BroadcastReceiver myBroadcastReceiver) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.solronex.action.SDB_REF_MAIN");
            // Registered with the given context, so unRegBroadcaster must be given that same
            // context.
            context.registerReceiver(myBroadcastReceiver, intentFilter);
        }

        public void unRegBroadcaster(Context context,
                BroadcastReceiver myBroadcastReceiver) {
            context.unregisterReceiver(myBroadcastReceiver);
        }
    }

    /**
     * Needs getView to have run first, since mainSharedPreferences is set there.
     */
    protected static void destory() {
        // ReceiveBroadcastService is stopped only when the stored started state is false;
        // otherwise it keeps running.
        if (!mainSharedPreferences.getStartedState()) {
            Intent intent = new Intent(context, ReceiveBroadcastService.class);
            context.stopService(intent);
        }
        if (myRefListener != null) {
            myRefListener.unRegBroadcaster(context, myRefListener);
            // Clearing the field makes a second call skip unregisterReceiver, which throws
            // IllegalArgumentException for a receiver that is not registered.
            myRefListener = null;
        }
    }

}
