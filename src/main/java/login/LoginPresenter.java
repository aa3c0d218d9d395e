package login;

import api.ApiServiceImpl;
import app.network.HttpApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs the org in with its phone number and password. The server answers a DataResponse whose
 * data is the org's UserInfo, token included.
 */
public class LoginPresenter extends ApiServiceImpl {

    public void login(String phone, String password, HttpApi.Callback callback) {
        Map<String, String> maps = new HashMap<>();
        maps.put("phone", phone);
        maps.put("password", password);
        post("https://api.service.example/org.business/login", maps, callback);
    }

    public void destroy() {
        cancel();
    }
}
