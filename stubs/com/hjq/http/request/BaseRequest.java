/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves; written from the app's callers.
 */
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.hjq.http.EasyConfig;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestCache;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.DataException;
import com.hjq.http.exception.NetworkException;
import com.hjq.http.exception.ServerException;
import com.hjq.http.exception.TimeoutException;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.CacheMode;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A request to the server for one API: URL = server + API path; parameters = the API object's
 * fields plus the global parameters. The answer is parsed into the callback's type argument.
 */
public abstract class BaseRequest<T extends BaseRequest<?>> {

    /** Parses responses by the fields' own names (or their Gson annotations) */
    private static final Gson GSON = new Gson();

    /** Last good bodies for {@link CacheMode#USE_CACHE_AFTER_FAILURE}, by method, URL and parameters without the token */
    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    private final LifecycleOwner mLifecycleOwner;
    private Object mTag;
    private IRequestApi mRequestApi;

    public BaseRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        mTag = tag;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T api(IRequestApi api) {
        mRequestApi = api;
        return (T) this;
    }

    /**
     * Builds the request of this method from the URL and the parameters.
     */
    protected abstract Request createRequest(Request.Builder builder, String url, Map<String, String> params);

    /**
     * Sends the request on a background thread; the listener hears of it on the main thread.
     */
    @SuppressWarnings("unchecked")
    public void request(OnHttpListener<?> listener) {
        OnHttpListener<Object> callback = (OnHttpListener<Object>) listener;
        EasyConfig config = EasyConfig.getInstance();
        String url = config.getServer() + mRequestApi.getApi();
        Map<String, String> params = config.getParams();
        try {
            for (Class<?> clazz = mRequestApi.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
                for (Field field : clazz.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic() || field.getType() == CacheMode.class) {
                        continue;
                    }
                    field.setAccessible(true);
                    HttpRename rename = field.getAnnotation(HttpRename.class);
                    putParam(params, rename != null ? rename.value() : field.getName(), field.get(mRequestApi));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }

        Request request = createRequest(new Request.Builder().tag(mTag), url, params);
        String cacheKey = null;
        if (mRequestApi instanceof IRequestCache && ((IRequestCache) mRequestApi).getCacheMode() == CacheMode.USE_CACHE_AFTER_FAILURE) {
            Map<String, String> keyParams = new LinkedHashMap<>(params);
            keyParams.remove("token");
            cacheKey = request.method() + " " + url + " " + keyParams;
        }
        String key = cacheKey;
        Type type = getResultType(listener);

        Call call = config.getClient().newCall(request);
        HttpTask task = new HttpTask(mLifecycleOwner, call);
        task.start(() -> callback.onStart(call), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                answer(call, null, toException(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        answer(call, null, new ServerException("The server answered HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    answer(call, body.string(), null);
                } catch (IOException e) {
                    answer(call, null, toException(e));
                }
            }

            /**
             * Parses the body, or the cached body after a failed call, and hands the outcome to the main thread.
             */
            private void answer(Call call, String body, Exception error) {
                boolean cache = false;
                if (key != null && (error instanceof NetworkException || error instanceof ServerException || error instanceof TimeoutException)) {
                    // This stub keeps cached bodies only in a static in-memory map, which is empty
                    // again in each new process. EasyHttp instead reads and writes cached results
                    // through the app's request handler.
                    body = CACHE.get(key);
                    cache = body != null;
                }
                Object result = null;
                if (error == null || cache) {
                    try {
                        result = parse(body, type);
                        error = null;
                        if (key != null && !cache) {
                            CACHE.put(key, body);
                        }
                    } catch (Exception e) {
                        error = e;
                    }
                }
                Object data = result;
                Exception exception = error;
                boolean fromCache = cache;
                task.finish(() -> {
                    if (exception == null) {
                        callback.onSucceed(data, fromCache);
                    } else {
                        callback.onFail(exception);
                    }
                    callback.onEnd(call);
                });
            }
        });
    }

    /**
     * Adds a field value: a Map entry by entry under its own keys, arrays and lists as name[i].
     */
    private static void putParam(Map<String, String> params, String name, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putParam(params, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                putParam(params, name + "[" + i + "]", list.get(i));
            }
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                putParam(params, name + "[" + i + "]", Array.get(value, i));
            }
        } else {
            params.put(name, String.valueOf(value));
        }
    }

    /**
     * The type argument that the listener's class gives {@link HttpCallback} or {@link OnHttpListener},
     * through type variables of classes in between; a listener without one gets the parsed JSON tree.
     */
    private static Type getResultType(Object listener) {
        Map<TypeVariable<?>, Type> variables = new HashMap<>();
        for (Class<?> clazz = listener.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            List<Type> types = new ArrayList<>(Arrays.asList(clazz.getGenericInterfaces()));
            types.add(0, clazz.getGenericSuperclass());
            for (Type type : types) {
                if (!(type instanceof ParameterizedType)) {
                    continue;
                }
                Class<?> rawType = (Class<?>) ((ParameterizedType) type).getRawType();
                Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
                for (int i = 0; i < arguments.length; i++) {
                    Type argument = variables.get(arguments[i]);
                    variables.put(rawType.getTypeParameters()[i], argument != null ? argument : arguments[i]);
                }
                Type result = variables.get(rawType.getTypeParameters()[0]);
                if ((rawType == HttpCallback.class || rawType == OnHttpListener.class) && !(result instanceof TypeVariable)) {
                    return result;
                }
            }
        }
        return JsonElement.class;
    }

    /**
     * Parses a body with Gson and applies the app's success rule.
     */
    private static Object parse(String body, Type type) throws Exception {
        Object result;
        try {
            result = GSON.fromJson(body, type);
        } catch (JsonParseException e) {
            throw new DataException("The server's answer could not be parsed: " + e.getMessage(), e);
        }
        if (result == null) {
            throw new DataException("The server's answer is empty");
        }
        IRequestHandler handler = EasyConfig.getInstance().getHandler();
        return handler != null ? handler.requestSucceed(result) : result;
    }

    static Exception toException(IOException e) {
        String message = e.getMessage() != null ? e.getMessage() : e.toString();
        if (e instanceof SocketTimeoutException) {
            return new TimeoutException(message, e);
        }
        return new NetworkException(message, e);
    }
}
