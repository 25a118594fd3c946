package unnamed;

import java.io.Serializable;

/**
 * A pushed message: shown by PushDialogActivity and handed to CounterService.
 */
public class PushMessage implements Serializable {
	/**
	 * Fixed, so serialized messages still read back while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String desc;
	private String iconUrl;
	private String content;

	public PushMessage(String title, String desc, String iconUrl, String content) {
		this.title = title;
		this.desc = desc;
		this.iconUrl = iconUrl;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getContent() {
		return content;
	}
}
