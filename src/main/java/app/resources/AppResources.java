/*
 * Integer identifier constants, grouped into nested holder classes by resource kind: layouts, a
 * back identifier, views, strings, dimensions and colors. Each field is a public static final int
 * with a literal initializer, so Java treats it as a compile-time constant. Code that reads it
 * gets the number copied in when it is compiled.
 */
package app.resources;

public final class AppResources {

	/**
	 * Layout identifiers. Callers compiled against these keep the old numbers until they are
	 * recompiled, so changing a value here alone does not reach them.
	 */
	public final static class LayoutIds {
		public final static int activity_monitor_hrbrid = 2131427359;
		
		public final static int monitor_list = 2131427432;
	}

	public final static class BackIds {
		public final static int back = 2131230820;
	}
	
	/**
	 * View identifiers, referenced by name. The numbers are opaque and no ordering or range among
	 * them is relied on here.
	 */
	public final static class ViewIds {
		public final static int about_version_code = 2131296262;

		public final static int auto_focus = 2131296302;

		public final static int decode = 2131296374;

		public final static int decode_failed = 2131296375;

		public final static int decode_succeeded = 2131296376;

		public final static int encode_failed = 2131296394;

		public final static int encode_succeeded = 2131296395;

		public final static int gridview = 2131296428;

		public final static int launch_product_query = 2131296463;

		public final static int quit = 2131296554;

		public final static int restart_preview = 2131296577;

		public final static int return_scan_result = 2131296578;

		public final static int search_book_contents_failed = 2131296603;

		public final static int search_book_contents_succeeded = 2131296604;

		public final static int split = 2131296631;

		public final static int webview = 2131296733;

		public static final int localResourceFetchHistoryDescTv = 2131296483;
		public static final int moduleNumTv = 2131296496;
		public static final int moduleTv = 2131296497;
		public static final int swicthDecTv = 2131296650;
		public static final int swicthTv = 2131296651;
		public static final int urlTv = 2131296721;
		
		public static final int hrbirdHistoryListView = 2131296438;
		public final static int leftIv = 2131296466;
	}

	/**
	 * String identifiers, one constant per entry.
	 */
	public final static class StringIds {
		public final static int action_settings = 2131623968;

		public final static int app_name = 2131623973;
		
		public final static int hello_world = 2131624056;
		
		public final static int title_activity_hhc = 2131624170;
	}
	
	/**
	 * Dimension identifiers for the two activity margins.
	 */
	public final static class DimenIds {
		public final static int activity_horizontal_margin = 2131165258;
		public final static int activity_vertical_margin = 2131165259;
	}
	
	/**
	 * Color identifiers. The names are kept as they stand, since callers compile against them and
	 * a rename breaks those call sites.
	 */
	public final static class ColorIds {
		public final static int activity_background_color = 2131099716;

		public final static int background_tab_pressed = 2131099723;

		public final static int btn_color = 2131099731;

		public final static int btn_press_color = 2131099732;

		public final static int divider_line = 2131099760;

		public final static int main_color_black = 2131099775;

		public final static int main_color_gray = 2131099776;
		public final static int main_color_gray_f2f2f2 = 2131099777;
		
		public final static int main_color_line = 2131099778;

		public final static int main_color_red = 2131099779;

		public final static int possible_result_points = 2131099808;

		public final static int result_view = 2131099820;

		public final static int tab_divider_line_wide = 2131099836;

		public final static int tab_text_color_normal = 2131099837;

		public final static int tab_text_color_press = 2131099838;

		public final static int viewfinder_mask = 2131099847;
		
	}
	
}
