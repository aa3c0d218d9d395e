/*
 * Posts a JSON string as the body of a request.
 */
package app.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.entity.StringEntity;

/**
 * 以JSON为请求体的POST请求。请求在调用线程上执行（调用方是后台线程，例如埋点上报线程），
 * 回调也在该线程上运行。
 */
public class JsonPoster {

	public static void postJson(Context context, String url, String json,
			AsyncHttpResponseHandler responseHandler) {
		// SyncHttpClient blocks until the response is handled.
		AsyncHttpClient client = new SyncHttpClient();
		// The body is encoded as UTF-8.
		StringEntity entity = new StringEntity(json, "UTF-8");
		client.post(context, url, entity, "application/json", responseHandler);
	}
}
