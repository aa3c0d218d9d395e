/*
 * Aggregates three nested records: one OperateInfo, one CommentInfo and a list of ActivityInfo.
 * Each nested class is static, so it can be created on its own and then attached through the
 * matching setter. Nothing is validated or defaulted: every reference starts null, and every
 * value, numbers and rates included, is held as a String, so readers must handle null and do any
 * parsing themselves.
 */
package data.model;

import java.util.List;

public class HomeData {
    /**
     * The qualified HomeData.X names resolve to the same nested types as the bare names would
     * inside this class.
     */
    private HomeData.OperateInfo operateinfo;
    private HomeData.CommentInfo commentinfo;
    /**
     * No list is created here, so getActivityinfo returns null until setActivityinfo has been
     * called; callers that iterate it must check first.
     */
    private List<HomeData.ActivityInfo> activityinfo ;

    public HomeData.OperateInfo getOperateinfo() {
        return operateinfo;
    }

    public void setOperateinfo(HomeData.OperateInfo  operateinfo) {
        this.operateinfo = operateinfo;
    }

    public HomeData.CommentInfo getCommentinfo() {
        return commentinfo;
    }

    public void setCommentinfo(HomeData.CommentInfo commentinfo) {
        this.commentinfo = commentinfo;
    }

    public List<HomeData.ActivityInfo> getActivityinfo() {
        return activityinfo;
    }

    /**
     * Stores the caller's list object itself, not a copy, so elements added to or removed from
     * that list later are visible through getActivityinfo, and changes made through the getter's
     * result reach the caller's list too.
     */
    public void setActivityinfo(List<HomeData.ActivityInfo> activityinfo) {
        this.activityinfo = activityinfo;
    }

    /**
     * Five String fields with plain accessors; id is a String as well, so comparing two activities
     * by id needs equals rather than ==, and no numeric ordering of ids is implied.
     */
    public static class ActivityInfo{
        private String id;
        private String title;
        private String subtitle;
        /**
         * pic and link are stored exactly as given; nothing in this class checks that they are
         * well formed or non-empty.
         */
        private String pic;
        private String link;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * Three independent String values; nothing ties them together, so no total is kept and nothing
     * checks that they parse as numbers or add up to anything.
     */
    public static class CommentInfo{
        private String good;
        private String medium;
        private String bad;

        public String getGood() {
            return good;
        }

        public void setGood(String good) {
            this.good = good;
        }

        public String getMedium() {
            return medium;
        }

        public void setMedium(String medium) {
            this.medium = medium;
        }

        public String getBad() {
            return bad;
        }

        public void setBad(String bad) {
            this.bad = bad;
        }
    }

    /**
     * Thirty-six String fields, each with its own getter and setter. Five measures, order_num,
     * turnover, comment_num, visit_num and recommend_num, each come in today, yesterday and
     * nearseven forms, and each form has a _rate companion; transfor has a rate and a before_rate
     * for the same three periods.
     */
    public static class OperateInfo{
        /**
         * The yesterday and nearseven transfor fields are declared first, while the two today ones
         * sit at the end of the field list; their accessors are split the same way, with the today
         * pair in the middle and these four last.
         */
        private String yesterday_transfor_rate;
        private String yesterday_transfor_before_rate;
        private String nearseven_transfor_rate;
        private String nearseven_transfor_before_rate;

        /**
         * Each plain field and its _rate field are separate strings; no code here derives one from
         * the other, so setting one never updates the other.
         */
        private String today_order_num ;
        private String today_order_num_rate ;
        private String yesterday_order_num;
        private String yesterday_order_num_rate ;
        private String nearseven_order_num ;
        private String nearseven_order_num_rate ;

        /**
         * turnover is held as text like the rest, so its precision and formatting are exactly what
         * the setter received.
         */
        private String today_turnover ;
        private String today_turnover_rate ;
        private String yesterday_turnover ;
        private String yesterday_turnover_rate ;
        private String nearseven_turnover ;
        private String nearseven_turnover_rate;

        private String today_comment_num ;
        private String today_comment_num_rate ;
        private String yesterday_comment_num ;
        private String yesterday_comment_num_rate;
        private String nearseven_comment_num;
        private String nearseven_comment_num_rate ;

        /**
         * The visit_num accessors are scattered: the today pair follows the comment accessors,
         * while the yesterday and nearseven pairs follow the order_num accessors further down.
         */
        private String today_visit_num ;
        private String today_visit_num_rate ;
        private String yesterday_visit_num ;
        private String yesterday_visit_num_rate ;
        private String nearseven_visit_num ;
        private String nearseven_visit_num_rate ;

        private String today_recommend_num ;
        private String today_recommend_num_rate ;
        private String yesterday_recommend_num;
        private String yesterday_recommend_num_rate ;
        private String nearseven_recommend_num ;
        private String nearseven_recommend_num_rate ;

        /**
         * These two belong with the transfor group at the top, completing rate and before_rate for
         * today.
         */
        private String today_transfor_rate ;
        private String today_transfor_before_rate ;

        /**
         * Accessors do not follow declaration order: the yesterday order_num pair comes first,
         * then turnover, comment_num, today visit and recommend, the today transfor pair, the
         * other order_num pairs and the rest, so find an accessor by name rather than by position.
         */
        public String getYesterday_order_num() {
            return yesterday_order_num;
        }

        public void setYesterday_order_num(String yesterday_order_num) {
            this.yesterday_order_num = yesterday_order_num;
        }

        public String getYesterday_order_num_rate() {
            return yesterday_order_num_rate;
        }

        public void setYesterday_order_num_rate(String yesterday_order_num_rate) {
            this.yesterday_order_num_rate = yesterday_order_num_rate;
        }

        /**
         * Each getter returns the stored String as is, or null if its setter was never called;
         * there is no default value such as "0".
         */
        public String getToday_turnover() {
            return today_turnover;
        }

        /**
         * Setters accept any String, including null or text that is not a number, and overwrite
         * the previous value without any check.
         */
        public void setToday_turnover(String today_turnover) {
            this.today_turnover = today_turnover;
        }

        /**
         * A _rate value is opaque text here; whether it carries a percent sign or a sign prefix
         * depends entirely on what was set.
         */
        public String getToday_turnover_rate() {
            return today_turnover_rate;
        }

        public void setToday_turnover_rate(String today_turnover_rate) {
            this.today_turnover_rate = today_turnover_rate;
        }

        public String getYesterday_turnover() {
            return yesterday_turnover;
        }

        public void setYesterday_turnover(String yesterday_turnover) {
            this.yesterday_turnover = yesterday_turnover;
        }

        public String getYesterday_turnover_rate() {
            return yesterday_turnover_rate;
        }

        public void setYesterday_turnover_rate(String yesterday_turnover_rate) {
            this.yesterday_turnover_rate = yesterday_turnover_rate;
        }

        /**
         * The nearseven accessors mirror the today and yesterday ones; a caller showing all three
         * periods reads three separate fields, any of which may be null on its own.
         */
        public String getNearseven_turnover() {
            return nearseven_turnover;
        }

        public void setNearseven_turnover(String nearseven_turnover) {
            this.nearseven_turnover = nearseven_turnover;
        }

        public String getNearseven_turnover_rate() {
            return nearseven_turnover_rate;
        }

        public void setNearseven_turnover_rate(String nearseven_turnover_rate) {
            this.nearseven_turnover_rate = nearseven_turnover_rate;
        }

        public String getToday_comment_num() {
            return today_comment_num;
        }

        public void setToday_comment_num(String today_comment_num) {
            this.today_comment_num = today_comment_num;
        }

        public String getToday_comment_num_rate() {
            return today_comment_num_rate;
        }

        public void setToday_comment_num_rate(String today_comment_num_rate) {
            this.today_comment_num_rate = today_comment_num_rate;
        }

        public String getYesterday_comment_num() {
            return yesterday_comment_num;
        }

        public void setYesterday_comment_num(String yesterday_comment_num) {
            this.yesterday_comment_num = yesterday_comment_num;
        }

        public String getYesterday_comment_num_rate() {
            return yesterday_comment_num_rate;
        }

        public void setYesterday_comment_num_rate(String yesterday_comment_num_rate) {
            this.yesterday_comment_num_rate = yesterday_comment_num_rate;
        }

        public String getNearseven_comment_num() {
            return nearseven_comment_num;
        }

        public void setNearseven_comment_num(String nearseven_comment_num) {
            this.nearseven_comment_num = nearseven_comment_num;
        }

        public String getNearseven_comment_num_rate() {
            return nearseven_comment_num_rate;
        }

        public void setNearseven_comment_num_rate(String nearseven_comment_num_rate) {
            this.nearseven_comment_num_rate = nearseven_comment_num_rate;
        }

        public String getToday_visit_num() {
            return today_visit_num;
        }

        public void setToday_visit_num(String today_visit_num) {
            this.today_visit_num = today_visit_num;
        }

        public String getToday_visit_num_rate() {
            return today_visit_num_rate;
        }

        public void setToday_visit_num_rate(String today_visit_num_rate) {
            this.today_visit_num_rate = today_visit_num_rate;
        }


        /**
         * Only the today recommend pair sits here; the yesterday and nearseven recommend accessors
         * come near the end, before the transfor ones.
         */
        public String getToday_recommend_num() {
            return today_recommend_num;
        }

        public void setToday_recommend_num(String today_recommend_num) {
            this.today_recommend_num = today_recommend_num;
        }

        public String getToday_recommend_num_rate() {
            return today_recommend_num_rate;
        }

        public void setToday_recommend_num_rate(String today_recommend_num_rate) {
            this.today_recommend_num_rate = today_recommend_num_rate;
        }

        /**
         * today_transfor_rate and today_transfor_before_rate are independent fields; neither
         * getter computes a difference or ratio between them.
         */
        public String getToday_transfor_rate() {
            return today_transfor_rate;
        }

        public void setToday_transfor_rate(String today_transfor_rate) {
            this.today_transfor_rate = today_transfor_rate;
        }

        public String getToday_transfor_before_rate() {
            return today_transfor_before_rate;
        }

        public void setToday_transfor_before_rate(String today_transfor_before_rate) {
            this.today_transfor_before_rate = today_transfor_before_rate;
        }

        /**
         * The today and nearseven order_num accessors come after the transfor pair, apart from the
         * yesterday pair at the head of the accessor list.
         */
        public String getToday_order_num() {
            return today_order_num;
        }

        public void setToday_order_num(String today_order_num) {
            this.today_order_num = today_order_num;
        }

        public String getToday_order_num_rate() {
            return today_order_num_rate;
        }

        public void setToday_order_num_rate(String today_order_num_rate) {
            this.today_order_num_rate = today_order_num_rate;
        }

        public String getNearseven_order_num() {
            return nearseven_order_num;
        }

        public void setNearseven_order_num(String nearseven_order_num) {
            this.nearseven_order_num = nearseven_order_num;
        }

        public String getNearseven_order_num_rate() {
            return nearseven_order_num_rate;
        }

        public void setNearseven_order_num_rate(String nearseven_order_num_rate) {
            this.nearseven_order_num_rate = nearseven_order_num_rate;
        }

        public String getYesterday_visit_num() {
            return yesterday_visit_num;
        }

        public void setYesterday_visit_num(String yesterday_visit_num) {
            this.yesterday_visit_num = yesterday_visit_num;
        }

        public String getYesterday_visit_num_rate() {
            return yesterday_visit_num_rate;
        }

        public void setYesterday_visit_num_rate(String yesterday_visit_num_rate) {
            this.yesterday_visit_num_rate = yesterday_visit_num_rate;
        }

        public String getNearseven_visit_num() {
            return nearseven_visit_num;
        }

        public void setNearseven_visit_num(String nearseven_visit_num) {
            this.nearseven_visit_num = nearseven_visit_num;
        }

        public String getNearseven_visit_num_rate() {
            return nearseven_visit_num_rate;
        }

        public void setNearseven_visit_num_rate(String nearseven_visit_num_rate) {
            this.nearseven_visit_num_rate = nearseven_visit_num_rate;
        }

        public String getYesterday_recommend_num() {
            return yesterday_recommend_num;
        }

        public void setYesterday_recommend_num(String yesterday_recommend_num) {
            this.yesterday_recommend_num = yesterday_recommend_num;
        }

        public String getYesterday_recommend_num_rate() {
            return yesterday_recommend_num_rate;
        }

        public void setYesterday_recommend_num_rate(String yesterday_recommend_num_rate) {
            this.yesterday_recommend_num_rate = yesterday_recommend_num_rate;
        }

        public String getNearseven_recommend_num() {
            return nearseven_recommend_num;
        }

        public void setNearseven_recommend_num(String nearseven_recommend_num) {
            this.nearseven_recommend_num = nearseven_recommend_num;
        }

        public String getNearseven_recommend_num_rate() {
            return nearseven_recommend_num_rate;
        }

        public void setNearseven_recommend_num_rate(String nearseven_recommend_num_rate) {
            this.nearseven_recommend_num_rate = nearseven_recommend_num_rate;
        }

        /**
         * The four remaining transfor accessors close the class; with the today pair they cover
         * rate and before_rate for all three periods.
         */
        public String getYesterday_transfor_rate() {
            return yesterday_transfor_rate;
        }

        public void setYesterday_transfor_rate(String yesterday_transfor_rate) {
            this.yesterday_transfor_rate = yesterday_transfor_rate;
        }

        public String getYesterday_transfor_before_rate() {
            return yesterday_transfor_before_rate;
        }

        public void setYesterday_transfor_before_rate(String yesterday_transfor_before_rate) {
            this.yesterday_transfor_before_rate = yesterday_transfor_before_rate;
        }

        public String getNearseven_transfor_rate() {
            return nearseven_transfor_rate;
        }

        public void setNearseven_transfor_rate(String nearseven_transfor_rate) {
            this.nearseven_transfor_rate = nearseven_transfor_rate;
        }

        public String getNearseven_transfor_before_rate() {
            return nearseven_transfor_before_rate;
        }

        public void setNearseven_transfor_before_rate(String nearseven_transfor_before_rate) {
            this.nearseven_transfor_before_rate = nearseven_transfor_before_rate;
        }
    }
}
