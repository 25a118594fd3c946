package com.solronex.data;

/**
 * One installed app of the app tab. type: 0 app, else service; status: 0 not running,
 * 1 service running, 2 app running; processCPU: utime + stime in clock ticks; bitData: bytes
 * received and sent.
 */
public class ProgramBeans {

	private String name;
	private String packageName;
	/**
	 * Set to 1 only when a service runs and no process of that name does.
	 */
	private int type = 0;
	private int status = 0;
	/**
	 * Stays 0 when the process is not running or its /proc entry cannot be read.
	 */
	private long processCPU = 0;
	/**
	 * Stays 0 unless the uid's received plus sent total is positive.
	 */
	private long bitData = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getProcessCPU() {
		return processCPU;
	}

	public void setProcessCPU(long processCPU) {
		this.processCPU = processCPU;
	}

	public long getBitData() {
		return bitData;
	}

	public void setBitData(long bitData) {
		this.bitData = bitData;
	}
}
