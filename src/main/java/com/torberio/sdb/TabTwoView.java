/*
 * Builds the mode-selection tab. It shows a list of four fixed modes, the user's own modes and a
 * trailing my-mode label. Above the list, a header shows the current mode name and either a
 * charging estimate or a standby estimate. getWidget rebuilds all of this from SettingProvide each
 * time it runs. It is re-run from the handler's REFRESHVIEW message, from the adapter's refresh
 * callback and from the mode-changed broadcast receiver. getView must be called first since
 * getWidget reads the inflated view, and destory unregisters the receiver that getView registered.
 */
package com.torberio.sdb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solronex.data.ModeStatus;
import com.solronex.data.SettingProvide;
import com.solronex.model.BatteryInfo;
import com.solronex.model.ModeManager;
import com.solronex.model.ModeSelectListAdapter;
import com.solronex.model.SwitcherManager;
import com.solronex.utils.Configs;
import com.solronex.utils.StaticClasses;
import com.solronex.utils.XMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//模式View
public class TabTwoView {
	public static final int REFRESHVIEW = 0;
	
	/**
	 * Static so that the static destory can unregister the receiver with the same context.
	 */
	private static Context context = null;
	private View view;
	private TextView modeInfoCurMode,
	modeInfoTimeTitle, 
	modeInfoLeftTime, 
	modeInfoAddTime;
	private Resources res;
	private ListView modeList = null;
	private ModeSelectListAdapter modeListAdapter = null;
	private List< HashMap<String,Object> > modeListItem = null;
	private SettingProvide setProvide;
	/**
	 * Number of user-defined modes; they take mode values 1 to myModeNum.
	 */
	private int myModeNum = 1;
	/**
	 * Current mode value; -4 to -1 are the fixed modes, positive values are user modes.
	 */
	private int curMode = 1;
	private ModeSelectListAdapter.RefListener listener;
	
	/**
	 * Replaced by the constructor's handler, whose REFRESHVIEW message rebuilds the widgets only
	 * once getView has set view.
	 */
	public static Handler handler = new Handler();
	/**
	 * Static so that destory can reach the receiver registered by getView.
	 */
	private static MyRefListener myRefListener = null;
			
	public TabTwoView(Context ctx) {
		context = ctx;
		handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case REFRESHVIEW:
                    	if(view != null)
                    		getWidget();
                            break;
                    }                         
                    super.handleMessage(msg);
            }
		};
		
	}
		
	public View getView(){
		view = LayoutInflater.from(context).inflate(R.layout.mode_select_list, null);
		//初始化设置
		Configs.init(context);
		setProvide = SettingProvide.getInstance(context);
			
		getWidget();
		
		//注册广播
		myRefListener = new MyRefListener();
		// The field keeps only the latest receiver, which is the one destory unregisters.
		myRefListener.regBroadcaster(context, myRefListener);
				
		return view;
	}
	
	protected static void destory(){

		if(myRefListener != null){
			myRefListener.unRegBroadcaster(context, myRefListener);
			// Cleared so a second destory call does not try to unregister again.
			myRefListener = null;
		}
	}	

	/**
	 * Re-reads settings and battery state and replaces the list items, adapter and click listener,
	 * so repeated calls reflect changed settings.
	 */
	public void getWidget() {
		//Ui控件赋予实例
		res = context.getResources();
		modeInfoCurMode = (TextView)view.findViewById(R.id.mode_sel_info_cur_mode);
		modeInfoTimeTitle = (TextView)view.findViewById(R.id.mode_sel_info_left_time_title);
		modeInfoLeftTime = (TextView)view.findViewById(R.id.mode_sel_info_left_time);
		modeInfoAddTime = (TextView)view.findViewById(R.id.mode_sel_info_get_time);
		modeList = (ListView) view.findViewById(R.id.mode_select_list);		
		myModeNum = SettingProvide.getInstance(context).getMyModeNum();
		curMode = SettingProvide.getInstance(context).getCurMode();
		modeListItem = new ArrayList<HashMap<String,Object>>();
		
		// Values run -4..-1 then 1..myModeNum, so fixed modes sit at positions 0-3 and user mode k
		// at position k+3; with myModeNum 2 the rows are -4,-3,-2,-1,1,2, then the label 0 at
		// position 6.
		for(int i = -4; i <= myModeNum; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			//0 为“我的模式”标签，不放入listItem。
			if (i == 0)
				continue;
			// The keys my_mode (mode value) and current_mode (matches curMode) make up each row
			// passed to the adapter.
			map.put("my_mode", i);
			switch(i)
			{
			case -4:
				if (curMode == i){
					map.put("current_mode", true);
					// A matching fixed mode also writes its name into the header.
					modeInfoCurMode.setText(res.getString(R.string.mode_name_ordinary));
				}
				else
					map.put("current_mode", false);
				break;
			case -1:
				if (curMode == i){
					map.put("current_mode", true);
					modeInfoCurMode.setText(res.getString(R.string.mode_name_offnet));
				}
				else
					map.put("current_mode", false);	
				break;
			case -2:
				if (curMode == i){
					map.put("current_mode", true);
					modeInfoCurMode.setText(res.getString(R.string.mode_name_nighttime));
				}
				else
					map.put("current_mode", false);	
				break;
			case -3:
				if (curMode == i){
					map.put("current_mode", true);
					modeInfoCurMode.setText(res.getString(R.string.mode_name_standby));
				}
				else
					map.put("current_mode", false);	
				break;
			default:
				if (curMode == i){
					map.put("current_mode", true);
					String name = SettingProvide.getInstance(context).getModeName(i);						
					// A missing name is created only for the current mode, then stored so later
					// calls find it.
					if( name == null ){
						// Mode 1 gets the initial name, and the present switch states are saved as
						// its settings before it is applied through ModeManager.
						if ( 1 == i){
							//初次给模式1命名
							 name = res.getString(R.string.mode_name_init_mode);
							//若模式1的内容还未保存，要将选项保存
							SwitcherManager switcherManager = SwitcherManager.getInstance(context);
							setProvide.setMyModeBrightness(i, switcherManager.BrightnessStatus());
							setProvide.setMyModeStandTime(i, switcherManager.LockScreenStatus());
							setProvide.setMyModeGPRS(i, switcherManager.GPRSStatus());
							setProvide.setMyModeWifi(i, switcherManager.WiFiStatus());
							setProvide.setMyModeBlue(i, switcherManager.BluetoothStatus());
							setProvide.setMyModeSync(i, switcherManager.SyncStatus());
							setProvide.setMyModeTouch(i, switcherManager.TouchVibratorStatus());
							ModeManager.setMode(context,i);
						}
						else
							name = res.getString(R.string.mode_name_my_mode)+(i-1);
						
						// For any other mode i the suffix is i-1, e.g. mode 3 gets the my-mode
						// string followed by 2.
						SettingProvide.getInstance(context).setModeName(i, name);
					}
					//当签名为默认模式名称，并且语言变化时		
					if(name.equals( "默认模式" ) && !XMUtils.isChinese() )
						name = "My mode";
					else if( name.equals( "My mode" ) && XMUtils.isChinese() )
						name = "默认模式";
					// Before display the stored default name is swapped between its Chinese form
					// and My mode to match the current language; only these two exact strings are
					// affected.
					modeInfoCurMode.setText(name);
				}
				else{
					map.put("current_mode", false);	
				}
			}		
		
			
			
			modeListItem.add(map);
		}
		
		//添加标签“我的模式”，但是其名称是从数据库中取得
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The label row goes last with value 0, so its position is myModeNum + 4.
		map.put("my_mode", 0);
		map.put("current_mode", false);
		modeListItem.add(map);
	
		//获取电池电量
		int power = (int) (BatteryInfo.getBatteryEnergy(context) * 100);
		//根据当前充电状态显示信息
		if (BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_AC){
			modeInfoTimeTitle.setText(context.getResources().getString(R.string.mode_sel_info_time_charging));
			// power is the percentage truncated to an int, so only exactly 100 shows the full
			// message; otherwise the remaining minutes are the missing fraction times 120 on AC,
			// e.g. 40% gives (1-0.4)*120 = 72.
			if (power == 100)
				modeInfoLeftTime.setText(context.getResources().getString(R.string.mode_already_charge_full));
			else
				modeInfoLeftTime.setText(StaticClasses.SysUtil.minToStr(context,(int) ((1 - BatteryInfo.getBatteryEnergy(context)) * 120)));
		}
		else if (BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_USB){

			modeInfoTimeTitle.setText(context.getResources().getString(R.string.mode_sel_info_time_charging));
			// Same estimate with factor 240 over USB, so 40% gives 144.
			if (power == 100)
				modeInfoLeftTime.setText(context.getResources().getString(R.string.mode_already_charge_full));
			else
				modeInfoLeftTime.setText(StaticClasses.SysUtil.minToStr(context,(int) ((1 - BatteryInfo.getBatteryEnergy(context)) * 240)));
		}
		else{
			//未充电时，显示估算待机时间
			modeInfoTimeTitle.setText(context.getResources().getString(R.string.mode_sel_info_time_left));
			// Standby estimate computed by XMUtils.Idle from the current mode's settings.
			double newidle = XMUtils.Idle(context, ModeStatus.getMode(context, setProvide.getCurMode()));
			// Divided by 60 and shown with one decimal, e.g. 390 becomes 6.5.
			modeInfoLeftTime.setText(String.format("%.1f", newidle/60.0)+context.getResources().getString(R.string.s));
		}
		
		//参数初始化调用"将ListView中子项按钮点击刷新事件方法"的类
		listener = new ModeSelectListAdapter.RefListener(){
			@Override
			public void RefActivity() {
				// Given to the adapter so an action inside a row can rebuild the whole tab.
				getWidget();
			}
		};
		//开启适配器
		modeList.setAdapter(modeListAdapter = new ModeSelectListAdapter(context, modeListItem, listener));
		//增加点击事件监听，第3项为“离网模式”，最后一项为“我的模式”标签。
		modeList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//跳转到对应模式设置页面,传递所选模式数值
				Intent intent = new Intent( context, MyModeSetActivity.class );
				// Maps the row back to its mode value: user-mode rows give position-3 (position 4
				// gives 1), the last row (myModeNum+4) gives 0, and positions 0-2 give position-4,
				// that is -4 to -2.
				int tmpCurMode = position - 3;
				//“离网模式”跳转到单独的设置页面，“我的模式”标签数值为0，前三项数值为position-4
				if (3 == position){
					tmpCurMode = position - 4;
					intent = new Intent( context, ModeOffNetSetActivity.class );
				}
				else if (position == myModeNum + 4)
					tmpCurMode = 0;
				else if (position <= 2)
					tmpCurMode = position - 4;
				//将数据append到intent
				intent.putExtra( "current_mode", tmpCurMode );	
				//开启
				context.startActivity(intent);
			}
		});		
	}

	private class MyRefListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the mode-changed action shows the gained time; getWidget below runs for every
			// delivered broadcast.
			if(intent.getAction().equals("com.solronex.action.SDB_MODE_CHANGED")){
				//若在充电中时不显示，否则
				if (BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_AC 
						|| BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_USB
						){
					// While charging over AC or USB the gained-time text is hidden.
					modeInfoAddTime.setVisibility(View.GONE);
				}
				else{
					//获得模式改变后与默认模式的时间差
					double addTime = XMUtils.Idle(context, ModeStatus.getMode(context, setProvide.getCurMode()))-XMUtils.Idle(context,ModeStatus.getDefMode());
					//在显示估算待机时间的后面补充显示 延长多久待机时间文字
					modeInfoAddTime.setText("("+context.getResources().getString(R.string.mode_sel_info_add_time) + String.format("%.1f", addTime/60.0) + context.getResources().getString(R.string.s)+")");
					//显示控件
					modeInfoAddTime.setVisibility(View.VISIBLE);
					//固定延迟之后隐藏
					Runnable r = new Runnable(){
						public void run(){
							modeInfoAddTime.setVisibility(View.GONE);
						}
					};
					// The text shows the current mode's Idle value minus the default mode's,
					// divided by 60, and stays visible for 4000 ms; e.g. 480 and 300 show 3.0.
					new Handler().postDelayed(r, 4000L);
				}

			}
			// Rebuilds the header and list so the current-mode flag follows the change.
			getWidget();
		}
		
		public void regBroadcaster(Context context, BroadcastReceiver myBroadcastReceiver){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.solronex.action.SDB_MODE_CHANGED");
			// Listens only for the mode-changed action.
			context.registerReceiver(myBroadcastReceiver, intentFilter);
		}
		
		public void unRegBroadcaster(Context context, BroadcastReceiver myBroadcastReceiver){
			context.unregisterReceiver(myBroadcastReceiver);
		}
	}

}
