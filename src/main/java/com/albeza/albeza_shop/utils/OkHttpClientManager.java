package com.albeza.albeza_shop.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * http请求 (OkHttp 2). Callbacks run on the main thread. Parameters whose value is null are not
 * sent. When the preference core_url is set, a URL starting with ApiUtil.API_HOST_URL goes to
 * core_url + the rest of the URL, the same replacement ShopFragment makes. When the preference
 * log_url is set, a request to ApiUtil.app_log_url goes to log_url.
 */
public class OkHttpClientManager {

	private static final OkHttpClient mOkHttpClient = new OkHttpClient();
	private static final Handler mHandler = new Handler(Looper.getMainLooper());
	private static final Gson mGson = new Gson();

	/**
	 * 表单post
	 */
	public static void postAsyn(String url, Map<String, String> params, ResultCallback callback) {
		postAsyn(url, params, callback, null);
	}

	public static void postAsyn(String url, Map<String, String> params, ResultCallback callback, Object tag) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() != null) {
				builder.add(entry.getKey(), entry.getValue());
			}
		}
		enqueue(new Request.Builder().url(realUrl(url)).post(builder.build()).tag(tag).build(), callback);
	}

	/**
	 * 文件上传: fileKeys[i] is the form field name of files[i].
	 */
	public static void postAsyn(String url, File[] files, String[] fileKeys, Map<String, String> params,
								ResultCallback callback) throws IOException {
		postAsyn(url, files, fileKeys, params, callback, null);
	}

	/**
	 * Nothing is thrown here; a file that cannot be read fails the request and reaches onError.
	 */
	public static void postAsyn(String url, File[] files, String[] fileKeys, Map<String, String> params,
								ResultCallback callback, Object tag) throws IOException {
		MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() != null) {
				builder.addFormDataPart(entry.getKey(), entry.getValue());
			}
		}
		for (int i = 0; i < files.length; i++) {
			builder.addFormDataPart(fileKeys[i], files[i].getName(),
					RequestBody.create(MediaType.parse("application/octet-stream"), files[i]));
		}
		enqueue(new Request.Builder().url(realUrl(url)).post(builder.build()).tag(tag).build(), callback);
	}

	public static void getAsyn(String url, ResultCallback callback, Object tag) {
		enqueue(new Request.Builder().url(realUrl(url)).tag(tag).build(), callback);
	}

	/**
	 * Synchronous GET despite the name (call it off the main thread); the caller reads the body.
	 */
	public static Response getAsyn(String url, Object tag) throws IOException {
		return mOkHttpClient.newCall(new Request.Builder().url(realUrl(url)).tag(tag).build()).execute();
	}

	/**
	 * 取消请求. A cancelled request calls back neither onError nor onResponse.
	 */
	public static void cancel(Object tag) {
		mOkHttpClient.cancel(tag);
	}

	private static String realUrl(String url) {
		String coreUrl = PreferenceUtils.getStringParam("core_url");
		if (!TextUtils.isEmpty(coreUrl) && url.startsWith(ApiUtil.API_HOST_URL)) {
			return coreUrl + url.substring(ApiUtil.API_HOST_URL.length());
		}
		String logUrl = PreferenceUtils.getStringParam("log_url");
		if (!TextUtils.isEmpty(logUrl) && url.equals(ApiUtil.app_log_url)) {
			return logUrl;
		}
		return url;
	}

	private static void enqueue(Request request, final ResultCallback callback) {
		final Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				sendError(call, request, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				try {
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("HTTP " + response.code());
					}
					String body = response.body().string();
					Object result = String.class.equals(callback.mType) ? body : mGson.fromJson(body, callback.mType);
					sendResponse(call, result, callback);
				} catch (Exception e) {
					sendError(call, response.request(), e, callback);
				}
			}
		});
	}

	private static void sendError(final Call call, final Request request, final Exception e, final ResultCallback callback) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!call.isCanceled()) {
					callback.onError(request, e);
				}
			}
		});
	}

	private static void sendResponse(final Call call, final Object result, final ResultCallback callback) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!call.isCanceled()) {
					callback.onResponse(result);
				}
			}
		});
	}

	/**
	 * A T other than String is parsed with Gson; a parse error or a non-2xx status goes to onError.
	 */
	public static abstract class ResultCallback<T> {
		Type mType;

		public ResultCallback() {
			Type superclass = getClass().getGenericSuperclass();
			mType = superclass instanceof ParameterizedType
					? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
		}

		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}
}
