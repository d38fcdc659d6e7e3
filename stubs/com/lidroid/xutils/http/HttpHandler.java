// Small replacement for xUtils 2 (not the original library): runs one request on a background thread, callbacks on the main thread.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> implements Runnable {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final String method;
	private final String url;
	private final RequestParams params;
	private final File target;
	private final boolean raw;
	private final RequestCallBack<T> callBack;
	private volatile boolean cancelled;

	public HttpHandler(String method, String url, RequestParams params, File target, boolean raw, RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target;
		this.raw = raw;
		this.callBack = callBack;
		post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		Thread thread = new Thread(this, "HttpHandler");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Cancelling here only stops the download loop and silences later callbacks, while xUtils also
	 * calls the callback's onCancelled, which this stub's RequestCallBack lacks.
	 */
	public void cancel() {
		cancelled = true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		try {
			String u = url;
			if (u.startsWith("https://") && System.getProperty("http.proxyHost") != null) {
				u = "http://" + u.substring(8);
			}
			java.net.http.HttpRequest.Builder builder = java.net.http.HttpRequest
					.newBuilder(URI.create(new URI(u).toASCIIString())).timeout(Duration.ofSeconds(30));
			byte[] body = null;
			String contentType = null;
			if (params != null) {
				boolean typed = false;
				for (String[] h : params.headers) {
					builder.header(h[0], h[1]);
					typed |= h[0].equalsIgnoreCase("Content-Type");
				}
				if (params.bodyEntity != null) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					params.bodyEntity.writeTo(out);
					body = out.toByteArray();
					if (params.bodyEntity.getContentType() != null) {
						contentType = params.bodyEntity.getContentType().getValue();
					}
				} else if (!params.bodyParams.isEmpty()) {
					StringBuilder form = new StringBuilder();
					for (String[] p : params.bodyParams) {
						form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(p[0], params.charset))
								.append('=').append(URLEncoder.encode(p[1] == null ? "" : p[1], params.charset));
					}
					body = form.toString().getBytes(params.charset);
					contentType = "application/x-www-form-urlencoded; charset=" + params.charset;
				}
				if (!typed && contentType != null) {
					builder.header("Content-Type", contentType);
				}
			}
			builder.method(method, body == null ? BodyPublishers.noBody() : BodyPublishers.ofByteArray(body));
			// This client keeps the java.net.http default of not following redirects, so a 3xx
			// reply ends in onFailure below, unlike xUtils, whose handler follows redirects.
			HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
					.proxy(ProxySelector.getDefault()).connectTimeout(Duration.ofSeconds(15)).build();
			HttpResponse<InputStream> response = client.send(builder.build(), BodyHandlers.ofInputStream());
			InputStream in = response.body();
			try {
				int status = response.statusCode();
				if (status >= 300) {
					String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					fail(new HttpException(status, "HTTP " + status + " " + u), text.length() > 0 ? text : "HTTP " + status);
				} else if (target != null) {
					save(in, response.headers().firstValueAsLong("Content-Length").orElse(-1));
				} else {
					byte[] bytes = in.readAllBytes();
					succeed((T) (raw ? bytes : new String(bytes, StandardCharsets.UTF_8)));
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			HttpException error = new HttpException(e);
			fail(error, error.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	private void save(InputStream in, final long total) throws Exception {
		File parent = target.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		long current = 0;
		long last = 0;
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while (!cancelled && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				current += n;
				if (System.currentTimeMillis() - last >= 100) {
					last = System.currentTimeMillis();
					loading(total, current);
				}
			}
		} finally {
			out.close();
		}
		if (!cancelled) {
			loading(total < 0 ? current : total, current);
			succeed((T) target);
		}
	}

	private void loading(final long total, final long current) {
		post(new Runnable() {
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void succeed(final T result) {
		post(new Runnable() {
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	private void fail(final HttpException error, final String msg) {
		post(new Runnable() {
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	private void post(final Runnable r) {
		main.post(new Runnable() {
			public void run() {
				if (!cancelled) {
					r.run();
				}
			}
		});
	}
}
