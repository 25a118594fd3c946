package com.cynotro.tools.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cynotro.tools.client.utils.HttpUtils;
import com.cynotro.tools.client.utils.XMLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendManager {
	private static RecommendManager instance;
	
	private static String adsFile=".ads.dat";
	
	private static int connectTimeout = 20000;
	private static int readTimeout = 20000;
	
	private RecommendManager(){}
	
	public static RecommendManager getInstance(){
		if(instance == null){
			instance = new RecommendManager();
		}
		return instance;
	}
	
	/**
	 * 获取未安装的应用列表
	 */
	public List<Recommend> getUninstalledRecommends(Context ct) {		
		return getRecommends(ct, false);
	}
	
	/**
	 * 获取所有的应用列表
	 */
	public List<Recommend> getRecommendsAll(Context ct) {		
		return getRecommends(ct, true);
	}
	
	/**
	 * Reads the cache file first and falls back to the bundled asset. Then it starts a background
	 * refresh of the cache, which only affects later calls. Returns an empty list, never null,
	 * when neither source yields entries.
	 */
	private List<Recommend> getRecommends(Context ct, boolean isAll){
		List<Recommend> retList = new ArrayList<Recommend>();
		List<Recommend> recommendList = null;
		
		//从sdcard中获取
		try {
			// The cache file is in getFilesDir(), the app's internal storage.
			recommendList = getRecommendFromFile(new FileInputStream(new File(ct.getFilesDir(), adsFile)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		//本地assets中获取
		if(recommendList == null || recommendList.size() == 0){
			try {
				recommendList = getRecommendFromFile(ct.getAssets().open("ads.txt"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if(recommendList != null && recommendList.size() > 0){
			// Filtering costs one package manager lookup per entry.
			if(!isAll){
				//只保留未安装的应用
				for(Recommend ads : recommendList){
					if(!isSoftInstalled(ct, ads.getPackName())){
						retList.add(ads);
					}
				}
			}else{
				retList.addAll(recommendList);
			}
		}
		
		//更新sdcard数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				saveOnlineRecommendToFile(ct);
			}
		}).start();
		return retList;
	}
	
	/**
	 * Returns an empty list on a read or JSON error. On a JSON error, entries parsed before the
	 * bad item are kept. Closing the reader also closes the given stream.
	 */
	private List<Recommend> getRecommendFromFile(InputStream inputStream){
		List<Recommend> recommendList = null;
		BufferedReader br = null;
		
		try {
			br = new BufferedReader(new InputStreamReader(inputStream));

			recommendList = new ArrayList<Recommend>();											
			StringBuilder sb = new StringBuilder();
			String str = null;
			while(true){
				str = br.readLine();
				if(str == null){
					break;
				}
				// The line breaks are only whitespace to the JSON parser.
				sb.append(str).append("\r\n");
			}
			try {
				JSONArray jsonArray = new JSONArray(sb.toString());
				JSONObject jsonItem;
				String pack_name;
				Recommend ads;
				for(int i = 0; i < jsonArray.length(); ++ i){
					jsonItem = jsonArray.getJSONObject(i);
					// getString throws if resType is missing, which stops parsing of the rest of
					// the array.
					if(jsonItem.getString("resType").equals("download")){
						//兼容解析
						try{
							// A missing "pkg" becomes "" instead of dropping the entry. The other
							// fields are required and throw if absent.
							pack_name = jsonItem.getString("pkg");
						}catch (Exception e) {
							pack_name = "";
						}
						ads = new Recommend();
						ads.setPackName(pack_name);
						ads.setName(jsonItem.getString("resTitle"));
						ads.setDesc(jsonItem.getString("resDesc"));
						ads.setIconUrl(jsonItem.getString("resIcon"));
						ads.setDownloadUrl(jsonItem.getString("url"));
						
						recommendList.add(ads);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(br != null){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return recommendList;
	}
	
	private void saveOnlineRecommendToFile(Context context){
		try {
			EnvInfo envInfo = EnvInfo.getEnvInfo(context);
			if(envInfo == null)
				return;
			String requestUrl = "https://update.vendor.example:9080/operate/Recommend?" +
					"packageName=" + envInfo.getPkgName()+ "&versionCode=" + envInfo.getVersionCode() +
					"&chanId=" + envInfo.getAppKey();

			XMLog.v("requestUrl:" + requestUrl);
			
			String retStr = HttpUtils.getWebContentByGet(requestUrl,connectTimeout,readTimeout);
			// A blank response leaves the previous cache untouched. Otherwise FileWriter truncates
			// the file and writes the response unchecked.
			if(retStr != null && retStr.trim().length()> 0){
				File file = new File(context.getFilesDir(), adsFile);
				BufferedWriter bw=null;
				try {
					bw = new BufferedWriter(new FileWriter(file));
					bw.write(retStr);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(bw != null){
						try {
							bw.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断某个应用是否已安装
	 * @return true： 已安装；false： 未安装
	 */
	private boolean isSoftInstalled(Context ct, String pack_name){
		boolean isInstalled = false;
		PackageInfo packageInfo = null;
		
        try {
        	// Flag 0 requests no extra data. Only whether the lookup throws matters.
        	packageInfo = ct.getPackageManager().getPackageInfo(pack_name, 0);
        }catch(PackageManager.NameNotFoundException e){
        }
        
        if(packageInfo != null){
        	isInstalled =  true;
        }
        
        return isInstalled;
	}
	
}
