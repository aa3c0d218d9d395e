/*
 * Holds string key constants shared across the app, each name mapping to one fixed string. They
 * are grouped loosely by feature: auto-use flows, user and page navigation, downloads and updates,
 * album and crop settings, previews, and orders and comments.
 */
package app.util2;

public class IntentKeys {

	public static final String KEY_FROM_AUTO_USE = "from_auto_use";
    public static final String KEY_FROM_STAR_AUTO_USE = "from_star_auto_use";
	public static final String KEY_AUTO_USE_BEAN = "auto_use_bean";

	public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_INDEX = "index";
    public static final String KEY_CMD = "cmd";
    public static final String KEY_SCHEME = "scheme";
    public static final String KEY_PAGE_ID = "pageId";
    public static final String KEY_FRAGMENT = "fragment";
	public static final String KEY_ORIGINAL_EVENT_ID = "original_eventId";
	public static final String KEY_USER_INFO = "user_info";
	public static final String KEY_VISIT = "visit_key";
	public static final String KEY_INTERCEPTOR_URL = "interceptor_url";
    public static final String KEY_DOWNLOAD_URL = "download_url";
    public static final String KEY_DOWNLOAD_VERSION_CODE = "download_version_code";
    public static final String KEY_APP_UPDATE_INFO = "app_update_info";
    public static final String KEY_SET_ALIAS_STATUS = "set_alias_status";
    public static final String KEY_ALBUM_MAX_COUNT = "album_max_count";
    public static final String KEY_BBS_CALL_COMPONENT_NAME = "bbs_call_component_name";
    /**
     * The X and Y values differ in letter case, and keys must match exactly. Writers and readers
     * should therefore both use these constants rather than typed literals.
     */
    public static final String KEY_BITMAP_CROP_ASPECT_X = "bitmap_crop_aspectx";
    public static final String KEY_BITMAP_CROP_ASPECT_Y = "bitmap_crop_aspectY";
	public static final String KEY_USER_STATUS = "user_status";
	public static final String KEY_USER_ID = "user_id";
    public static final String KEY_PREVIEW_INDEX = "preview_index";
    public static final String KEY_PREVIEW_IMAGES = "preview_images";
    public static final String KEY_VORDER_ID = "vorder_id";
	public static final String KEY_COMMENT_ID = "comment_id";
	public static final String KEY_REPLY = "reply";
	public static final String KEY_HAVE_REPLY = "have_reply";
	/**
	 * These two fields are not final, so any code can reassign them at runtime, and every later
	 * reader sees the new value.
	 */
	public static String KEY_HTTP_OPEN = "key_http_open";
	public static String KEY_DOMAIN = "key_domain";
}
