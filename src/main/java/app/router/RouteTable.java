/*
 * Maps route names to fully qualified activity class names for RouterChain, which asks each of its
 * resolvers in turn; ActivityRouter then loads the class it gets and starts it. The table is
 * filled once in the constructor and only read afterwards. resolve returns null for any name that
 * is not registered. Adding a screen means adding a constant to RouteNames and a matching put in
 * registerRoutes.
 */
package app.router;

import com.quarinex.czjorg.base.ImagePreviewActivity;
import com.quarinex.czjorg.scan.activity.CaptureActivity;
import com.quarinex.czjorg.ui.comment.activity.CommentDetailActivity;
import com.quarinex.czjorg.ui.comment.activity.CommentListActivity;
import com.quarinex.czjorg.ui.home.activity.HomeActivity;
import com.quarinex.czjorg.ui.login.activity.LoginActivity;
import com.quarinex.czjorg.ui.message.activity.MessageActivity;
import com.quarinex.czjorg.ui.order.activity.OrderActivity;
import com.quarinex.czjorg.ui.order.activity.OrderAutoUseActivity;
import com.quarinex.czjorg.ui.order.activity.OrderDetailActivity;
import com.quarinex.czjorg.ui.splash.activity.SplashActivity;
import com.quarinex.czjorg.ui.usermanager.activity.UserManagerActivity;

import java.util.HashMap;

public class RouteTable implements RouteResolver {

    /**
     * The string values, not the constant names, are what a cmd parameter or router call must
     * carry; they are case-sensitive because lookup is a plain HashMap.
     */
    public static class RouteNames {

        public static final String SPLASH = "orgSplash";                    // 开启页面
        public static final String HOME = "orgHome";                        // 主页
        public static final String LOGIN = "orgLogin";                              // 登录
        public static final String QRCODE = "orgQRcode";                            // 扫一扫
        public static final String PHOTO_PREVIEW = "orgPhotoPreview";               // 图片预览
        public static final String COMMENT_LIST = "orgCommentList";               // 评价列表
        public static final String COMMENT_DETAIL = "orgCommentDetail";          // 评价详情
        /**
         * VERIFICATION resolves to OrderAutoUseActivity.
         */
        public static final String VERIFICATION = "orgVerification";                // 核销自动填写
        public static final String MESSAGE = "orgMessage";                          // 消息列表

        public static final String ORDER_LIST = "orgOrderList";                     // 订单列表
        public static final String ORDER_INFO = "orgOrderInfo";                     // 订单详情
        public static final String USER_MANAGE = "orgUserManage";                     // 机构帐号管理

    }

    /**
     * 路由表
     */
    private HashMap<String, String> routes;

    public RouteTable() {
        // The map must exist before registerRoutes fills it, so the order of these two lines
        // matters.
        routes = new HashMap<>();
        registerRoutes();
    }

    /**
     * 根据路由名称从路由表中获取具体的类实现
     *
     * @param name 路由名称
     * @return 具体类的名称
     */
    @Override
    public String resolve(String name) {
        // Returns null for an unknown or null name, which lets RouterChain move on to its next
        // resolver.
        return routes.get(name);
    }

    /**
     * 注册路由表
     */
    private void registerRoutes() {

        // Each name maps to one class; a second put for the same name would replace the first
        // class.
        routes.put(RouteNames.HOME, HomeActivity.class.getName());
        routes.put(RouteNames.SPLASH, SplashActivity.class.getName());
        routes.put(RouteNames.LOGIN, LoginActivity.class.getName());
        routes.put(RouteNames.QRCODE, CaptureActivity.class.getName());
        routes.put(RouteNames.PHOTO_PREVIEW, ImagePreviewActivity.class.getName());
        routes.put(RouteNames.COMMENT_LIST, CommentListActivity.class.getName());
        routes.put(RouteNames.COMMENT_DETAIL, CommentDetailActivity.class.getName());
        routes.put(RouteNames.VERIFICATION, OrderAutoUseActivity.class.getName());
        routes.put(RouteNames.MESSAGE, MessageActivity.class.getName());

        // ORDER_LIST opens OrderActivity and USER_MANAGE opens UserManagerActivity; the names and
        // classes do not always match word for word.
        routes.put(RouteNames.ORDER_LIST, OrderActivity.class.getName());
        routes.put(RouteNames.ORDER_INFO, OrderDetailActivity.class.getName());
        routes.put(RouteNames.USER_MANAGE, UserManagerActivity.class.getName());

    }
}
