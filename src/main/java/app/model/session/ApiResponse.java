/*
 * Plain data holder for a response made of three string fields, result, msg and data, each read
 * and written only through its getter and setter; it adds nothing to BaseBean beyond them.
 */
package app.model.session;

import com.quarinex.component.base.BaseBean;

public class ApiResponse extends BaseBean {

    /**
     * result
     */
    private String result;


    private String msg;

    /**
     * data
     */
    private String data;


    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
