package com.cynotro.tools.client.newlog;

/**
 * One key/value of an event log line.
 */
public class NameValuePair {
	/**
	 * Both values are fixed at construction; there are no setters.
	 */
	private String name;
	private String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
