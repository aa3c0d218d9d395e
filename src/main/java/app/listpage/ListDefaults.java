/*
 * Fixed default settings for paged lists: paging starts at 1, refresh and load-more are on, and
 * empty views are clickable.
 */
package app.listpage;

public class ListDefaults {
    public static final int START_PAGE = 1;
    public static final boolean REFRESH_ENABLED = true;
    public static final boolean LOAD_MORE_ENABLED = true;
    public static final boolean LOAD_ONCE = false;
    public static final boolean EMPTY_CLICKABLE = true;
    public static final boolean EMPTY_CAN_REFRESH = false;
}
