package app.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.entity.StringEntity;

/**
 * 以JSON为请求体的POST请求
 */
public class JsonPoster {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void postJson(Context context, String url, String json,
			AsyncHttpResponseHandler responseHandler) {
		StringEntity entity = new StringEntity(json, "UTF-8");
		client.post(context, url, entity, "application/json", responseHandler);
	}
}
