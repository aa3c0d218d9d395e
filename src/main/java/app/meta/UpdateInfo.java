/*
 * Carries a module update response: the Last-Modified and ETag validators plus a list of modules.
 * Each ModuleInfo records where to download a module, its version, whether it must download off
 * WiFi, a retry count and an index that orders downloads.
 */
package app.meta;

import java.util.List;

/**
 * 模块更新信息
 * 
 */
public class UpdateInfo {

	/**
	 * Kept for later conditional requests, which send it as If-Modified-Since.
	 */
	private String lastModifiedTime;
	
	/**
	 * Kept for later conditional requests, which send it as If-None-Match.
	 */
	private String eTag;
	
	private ModuleList data;
	
	public UpdateInfo() {
		
	}
	
	

    public String getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(String lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public String geteTag() {
		return eTag;
	}

	public void seteTag(String eTag) {
		this.eTag = eTag;
	}

	public ModuleList getData() {
		return data;
	}

	public void setData(ModuleList data) {
		this.data = data;
	}


	/**
     * 模块实体对象
     * 
     */
    public static class ModuleInfo implements Comparable {


		private String downloadURL;
		
		private String name;
		
		private String version;
		
		private String date;

		
		/**
		 * 是否强制更新，0:非强制更新 1:强制更新
		 */
		private int forseupdate = 1;
		
		/**
		 * 重试次数
		 */
		public int retry = 0;	
		
		/**
		 * Sort key for download order; lower values are downloaded first.
		 */
		private int index = 0;
		
		public ModuleInfo(){
			
		}

		

		public String getDownloadURL() {
			return downloadURL;
		}



		public void setDownloadURL(String downloadURL) {
			this.downloadURL = downloadURL;
		}



		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}



		public String getVersion() {
			return version;
		}



		public void setVersion(String version) {
			this.version = version;
		}



		public int getForseupdate() {
			return forseupdate;
		}



		public void setForseupdate(int forseupdate) {
			this.forseupdate = forseupdate;
		}



		public int getRetry() {
			return retry;
		}



		public void setRetry(int retry) {
			this.retry = retry;
		}



		public int getIndex() {
			return index;
		}



		public void setIndex(int index) {
			this.index = index;
		}



		public String getDate() {
			return date;
		}



		public void setDate(String date) {
			this.date = date;
		}



		/**
		 * Orders ascending by index through subtraction: indexes 2 and 5 give -3, so 2 sorts
		 * first. The argument must be a ModuleInfo or the cast throws.
		 */
		@Override
		public int compareTo(Object another) {
			ModuleInfo m = (ModuleInfo)another;       
	         return (this.index - m.getIndex());   
		}
    	
    }
    
    /**
     * 模块列表实体对象
     * 
     */
    public static class ModuleList {

    	/**
    	 * May stay null if the parsed data has no module list.
    	 */
    	private List<ModuleInfo> moduleList;

		public List<ModuleInfo> getModuleList() {
			return moduleList;
		}

		public void setModuleList(List<ModuleInfo> moduleList) {
			this.moduleList = moduleList;
		}


    	

    }
    

}
