/*
 * A service's config starts from a stored copy, or a new instance, and is then refreshed from the
 * server. checkConfigUpdate fetches it; a success replaces and stores it, and failures are retried
 * before the service gives up. Other calls go through postRequest, which reads the result type
 * from the handler's type argument. Every request runs on a shared cached thread pool. onAnswer
 * then sorts its answer on the main thread into success, failure or server error.
 */
package com.valrera.android.xsbusi.service;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.utils.Utils;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A service whose config T comes from the game's server. Requests are JSON POSTs to the server
 * address in the manifest (XSBUSI_SERVER); the answer is {code, msg, data}, code "0" being
 * success. Requests run off the main thread and every answer is handed back on it.
 */
public abstract class BaseService<T> {
    /**
     * Each service stores its config under this prefix plus its simple class name.
     */
    private static final String KEY_CONFIG = "service_config_";
    private static final int CONFIG_TRIES = 3;
    private static final long CONFIG_RETRY_DELAY = 1000;
    private static final ExecutorService requestExecutor = Executors.newCachedThreadPool();

    /**
     * Starts as the stored copy or a new instance; each successful fetch replaces it.
     */
    protected T config;
    private final Class<T> configClass;
    /**
     * True until the first successful fetch, and nothing shown sets it back.
     */
    private boolean configExpired = true;
    /**
     * Set when all tries fail and cleared by a later success; reportConfigError reads it.
     */
    private boolean configError;

    @SuppressWarnings("unchecked")
    public BaseService() {
        // The concrete service must extend BaseService with a concrete type argument directly,
        // e.g. a class extending BaseService<WithdrawConfigV3> gets WithdrawConfigV3; otherwise
        // this cast fails.
        configClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // A new service starts from the config that restoreConfig stored, if any.
        String storedConfig = DataCenter.getString(KEY_CONFIG + getClass().getSimpleName(), null);
        try {
            // A stored JSON copy wins; when there is none, the config class needs a no-arg
            // constructor.
            config = storedConfig != null ? JSON.parseObject(storedConfig, configClass) : configClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create the config of " + getClass().getName(), e);
        }
    }

    protected boolean isExpired() {
        return configExpired;
    }

    protected abstract String getRequestAction();

    protected Map<String, Object> getRequestParams() {
        return new HashMap<>();
    }

    /**
     * A subclass that overrides this must call super, or the flags stay set and the new config is
     * not stored.
     */
    protected void onUpdateConfigSuccess() {
        configExpired = false;
        configError = false;
        restoreConfig();
    }

    protected void onUpdateConfigFailOver() {
        configError = true;
    }

    /**
     * Fetches the config, trying up to CONFIG_TRIES times a second apart before it gives up.
     */
    public void checkConfigUpdate() {
        // With 3 tries, a failure retries with 2, then with 1, and a third failure calls
        // onUpdateConfigFailOver: at most three requests, with two one-second waits.
        fetchConfig(CONFIG_TRIES);
    }

    private void fetchConfig(final int tries) {
        request(getRequestAction(), getRequestParams(), configClass, new RequestHandler<T>() {
            @Override
            public void onPostRequestSuccess(String action, T result, String msg) {
                // Replaced before onUpdateConfigSuccess, so the stored copy is the new one.
                config = result;
                onUpdateConfigSuccess();
            }

            @Override
            public void onPostRequestFail(String action, int code, String msg) {
                retryConfig(tries);
            }

            @Override
            public void onPostRequestServerError(String action, String code, String msg) {
                retryConfig(tries);
            }
        });
    }

    private void retryConfig(final int tries) {
        if (tries > 1) {
            // Posted to the main looper, where the answer callbacks already run.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchConfig(tries - 1);
                }
            }, CONFIG_RETRY_DELAY);
        } else {
            onUpdateConfigFailOver();
        }
    }

    /**
     * Logs an error event when the last config fetch gave up.
     */
    protected void reportConfigError() {
        if (configError) {
            XSSDKDebug.onError("CONFIG_ERROR_" + getRequestAction());
        }
    }

    protected void restoreConfig() {
        DataCenter.putString(KEY_CONFIG + getClass().getSimpleName(), JSON.toJSONString(config));
    }

    /**
     * The answer is parsed as the type argument of the handler.
     */
    protected <R> void postRequest(String action, Map<String, Object> params, RequestHandler<R> handler) {
        // Read from the handler's first interface, e.g. new RequestHandler<WithdrawRecordList>()
        // {...} gives WithdrawRecordList; the handler's class must name the type argument, or the
        // cast fails.
        Type resultType = ((ParameterizedType) handler.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        request(action, params, resultType, handler);
    }

    private <R> void request(final String action, final Map<String, Object> params, final Type resultType, final RequestHandler<R> handler) {
        // The leading slash of action is dropped and no slash is added, so /config becomes config
        // appended straight to the XSBUSI_SERVER value.
        final String url = Utils.getMetaData("XSBUSI_SERVER") + action.replaceFirst("^/", "");
        final String body = JSON.toJSONString(params);
        // Bound to the main looper, so the answer arrives on the main thread whichever thread made
        // the call.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        requestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 if the connection fails before a response code is read.
                int httpCode = -1;
                String answer = null;
                String error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    httpCode = connection.getResponseCode();
                    // Only a 200 body is read; any other status becomes an error text carrying its
                    // code, and an exception becomes a generic network error.
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        answer = readText(connection.getInputStream());
                    } else {
                        error = "网络异常(" + httpCode + ")";
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    error = "网络异常，请稍后再试";
                }
                final int code = httpCode;
                final String text = answer;
                final String errorMsg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAnswer(action, code, text, errorMsg, resultType, handler);
                    }
                });
            }
        });
    }

    private static <R> void onAnswer(String action, int httpCode, String text, String error, Type resultType, RequestHandler<R> handler) {
        JSONObject json = null;
        R result = null;
        if (text != null) {
            try {
                // The text is parsed twice: once as a plain JSONObject for code and msg, and once
                // as the result type. If either fails, both are dropped and a data error is
                // reported.
                json = JSON.parseObject(text);
                result = JSON.parseObject(text, resultType);
            } catch (Exception e) {
                json = null;
                error = "数据异常";
            }
        }
        // No JSON means failure, reported with the HTTP code: -1, a non-200 status, or 200 when
        // the data would not parse. Code "0" is success with the result and msg; e.g.
        // {"code":"5","msg":"x"} goes to onPostRequestServerError.
        if (json == null) {
            handler.onPostRequestFail(action, httpCode, error);
        } else if ("0".equals(json.getString("code"))) {
            handler.onPostRequestSuccess(action, result, json.getString("msg"));
        } else {
            handler.onPostRequestServerError(action, json.getString("code"), json.getString("msg"));
        }
    }

    private static String readText(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the stream in 4096-byte chunks, decodes it as UTF-8 and closes it.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * Each request ends in exactly one of these three calls, on the main thread.
     */
    public interface RequestHandler<R> {
        void onPostRequestSuccess(String action, R result, String msg);

        void onPostRequestFail(String action, int code, String msg);

        void onPostRequestServerError(String action, String code, String msg);
    }
}
