// Small replacement for afinal's FinalHttp (not the original library): runs through the xUtils replacement's HTTP code.
package net.tsz.afinal;

import java.nio.charset.StandardCharsets;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.ByteArrayEntity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class FinalHttp {
	public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		String query = params == null ? "" : params.getParamString();
		if (query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		send(HttpRequest.HttpMethod.GET, url, null, callBack);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		RequestParams body = new RequestParams();
		body.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
		body.setBodyEntity(new ByteArrayEntity((params == null ? "" : params.getParamString())
				.getBytes(StandardCharsets.UTF_8)));
		send(HttpRequest.HttpMethod.POST, url, body, callBack);
	}

	private <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final AjaxCallBack<T> callBack) {
		// Only success and failure reach the AjaxCallBack; onStart and onLoading are never called,
		// unlike afinal, which calls onStart before a request.
		new HttpUtils().send(method, url, params, new RequestCallBack<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				callBack.onSuccess((T) responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				callBack.onFailure(error, error.getExceptionCode(), msg);
			}
		});
	}
}
