/*
 * Describes one cached resource: its URL, local file name, MIME type, owning module, text encoding
 * and a date string.
 */
package app.meta;

import util.UrlUtils;

/**
 * 资源元数据信息
 * 
 */
public class ResourceMeta {
	
	private String url;
	
	private String filename;
	
	private String mime;
	
	private String module;
	
	/**
	 * Defaults to UTF-8 when the parsed data gives no encoding.
	 */
	private String encoding = "UTF-8";
	
	private String date;
	
	
	
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getMime() {
		return mime;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getUrl() {
		
		// Each read passes the stored URL through UrlUtils.normalizeUrl and writes the result back
		// into the field, so the getter also changes the object.
		url = UrlUtils.normalizeUrl(url);
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
