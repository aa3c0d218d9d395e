package app.response;

public interface ResponseCallback<T> {

    /**
     * 是否显示错误信息,如果显示需要返回
     *
     * @param response 响应
     * @return 是否显示错误信息
     */
    boolean shouldShowError(T response);

    /**
     * 重新登录ResultCode值
     *
     * @return 重新登录ResultCode值
     */
    int getReLoginCode();

    /**
     * 成功值
     *
     * @return 成功值
     */
    int getSuccessCode();

    /**
     * 成功回调
     *
     * @param response 响应
     */
    void onRespSuccess(T response);
}
