/*
 * Data holder for app version info: version code and name, description, download link and two int
 * flags, each with a plain getter and setter and no logic.
 */
package updateinfo;

/**
 * App version info from version2B.json, the "androidupdateinfo" object.
 */
public class AppUpdateInfo {
	private int versioncode;
	private String versionname;
	private String desc;
	private String downlink;
	/**
	 * forceupdate and vcforce are 0 until set; nothing here interprets their values.
	 */
	private int forceupdate;
	private int vcforce;

	public int getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDownlink() {
		return downlink;
	}

	public void setDownlink(String downlink) {
		this.downlink = downlink;
	}

	public int getForceupdate() {
		return forceupdate;
	}

	public void setForceupdate(int forceupdate) {
		this.forceupdate = forceupdate;
	}

	public int getVcforce() {
		return vcforce;
	}

	public void setVcforce(int vcforce) {
		this.vcforce = vcforce;
	}
}
