/*
 * Two-level wrapper: getData().getAndroidupdateinfo() reaches the AppUpdateInfo, and either step
 * returns null when that level was never set.
 */
package updateinfo;

/**
 * Body of version2B.json: {"data":{"androidupdateinfo":{...}}}.
 */
public class UpdateResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Static nested, so it can be created without an enclosing UpdateResponse.
	 */
	public static class Data {
		private AppUpdateInfo androidupdateinfo;

		public AppUpdateInfo getAndroidupdateinfo() {
			return androidupdateinfo;
		}

		public void setAndroidupdateinfo(AppUpdateInfo androidupdateinfo) {
			this.androidupdateinfo = androidupdateinfo;
		}
	}
}
