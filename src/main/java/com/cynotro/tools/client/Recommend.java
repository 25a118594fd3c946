package com.cynotro.tools.client;

/**
 * One recommended app of RecommendManager's list.
 */
public class Recommend {
	/**
	 * All fields start null and are set one at a time; PushAppListAdapter reads name, desc and
	 * downloadUrl.
	 */
	private String packName;
	private String name;
	private String desc;
	private String iconUrl;
	private String downloadUrl;

	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
