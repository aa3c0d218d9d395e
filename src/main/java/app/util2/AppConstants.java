/*
 * Holds app-wide constants: domain suffixes, a service phone string, three numeric status codes,
 * and label arrays that turn an integer code into display text by array index.
 */
package app.util2;

public class AppConstants {

    public static final String MALL_DOMAIN = ".mall.example";
    public static final String PORTAL_DOMAIN = ".portal.example";
    public static final String ORG_DOMAIN = ".org.example";
    public static final String AGENT_DOMAIN = ".agent.org.example";
    public static final String SERVICE_PHONE = "4001234567转2";

    public static final int STATUS_TYPE_1 = 1;
    public static final int STATUS_TYPE_2 = 2;
    public static final int STATUS_TYPE_3 = 3;

    public static final String[] CONTACT_STATUS_NAMES = new String[]{
            "未联系", "已联系", "已到访", "已购买正价课"
    };
    /**
     * Index 0 is an empty label, so refund and course codes start at 1 and use the code itself as
     * the index. Contact labels start at index 0.
     */
    public static final String[] REFUND_STATUS_NAMES = new String[]{
            "", "未核销", "已核销", "退款申请中", "退款中", "退款完成", "退款驳回", "已支付"
    };
    public static final String[] COURSE_TYPE_NAMES = new String[]{
            "", "班课", "视频课", "一对一", "虚拟", "音频"
    };
}
