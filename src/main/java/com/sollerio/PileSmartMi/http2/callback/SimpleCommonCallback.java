/*
 * Sequence per request: onBefore fills in activity and may show a progress dialog, convertSuccess
 * reads the body and parses it, and onError or onAfter close the dialog. The parse target is found
 * by walking the subclass chain to see what T was bound to, and one static Gson instance serves
 * every callback. setShowProgress has to be called before the request starts, because only
 * onBefore reads it.
 */
package com.sollerio.PileSmartMi.http2.callback;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;
import com.sollerio.PileSmartMi.http2.HttpX;

import java.io.IOException;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkGo callback that turns the reply body into T with Gson, T being the type argument given by
 * the subclass (String gives the raw body). Optionally shows a progress dialog while running;
 * a failure is shown as a toast.
 */
public abstract class SimpleCommonCallback<T> extends AbsCallback<T> {

    /** Gson that also reads fastjson JSONObject/JSONArray values. */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapterFactory(new FastJsonAdapterFactory())
            .create();

    /**
     * Protected so subclasses can use it. It can be null when built from a fragment that was not
     * yet attached, and onBefore tries again.
     */
    protected Activity activity;
    private Fragment fragment;
    /**
     * False by default, so no progress dialog is shown unless it is requested.
     */
    private boolean showProgress;
    /**
     * Non-null only between onBefore and dismissProgress. Setting it back to null means the
     * dismiss in onError and the one in onAfter close it only once.
     */
    private KProgressHUD progress;

    public SimpleCommonCallback(Activity activity) {
        this.activity = activity;
    }

    public SimpleCommonCallback(Fragment fragment) {
        this.fragment = fragment;
        // getActivity returns null for a fragment that is not attached, which onBefore handles
        // later.
        this.activity = fragment.getActivity();
    }

    /**
     * Returns this so it can be chained onto construction.
     */
    public SimpleCommonCallback<T> setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        // a fragment may be attached only after the callback was made
        if (activity == null && fragment != null) {
            activity = fragment.getActivity();
        }
        // No dialog is shown when there is no activity or the activity is finishing, since a
        // dialog cannot be added to a closing window.
        if (showProgress && activity != null && !activity.isFinishing()) {
            progress = HttpX.showProgressDialog(activity);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public T convertSuccess(Response response) throws Exception {
        ResponseBody body = response.body();
        // A null body becomes an empty string. string() reads the whole body once, so the body
        // cannot be read again afterwards.
        String text = body == null ? "" : body.string();
        // Worked out by reflection on every reply, from the runtime class of this callback.
        Type type = resultType();
        // String callers get the raw text even when it is not JSON, without going through Gson.
        if (type == String.class) {
            return (T) text;
        }
        // Gson returns null for an empty text, and throws from here for malformed JSON or JSON
        // that does not fit the type.
        return GSON.fromJson(text, type);
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        dismissProgress();
        if (activity != null) {
            // An IOException (connection or timeout) gets a fixed network message. Any other
            // exception shows a fixed prefix followed by its own message.
            String message = e instanceof IOException ? "网络连接失败，请检查网络" : "请求失败：" + e.getMessage();
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAfter(T t, Exception e) {
        // Runs after both success and error, so this dismiss covers the success path, and the
        // second call after an error does nothing.
        super.onAfter(t, e);
        dismissProgress();
    }

    private void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    /** Finds what T stands for, following type arguments down from the concrete class. */
    private Type resultType() {
        // Maps each generic class's type variable to what its subclass passed. For example, with A
        // extends ListPageCallback<List<Site>>: the first pass binds ListPageCallback's T to
        // List<Site>, and the second reads SimpleCommonCallback<T> from ListPageCallback and
        // resolves that T to List<Site>.
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Class<?> c = getClass();
        // Stops at SimpleCommonCallback itself, so only classes below it add bindings.
        while (c != null && c != SimpleCommonCallback.class) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) superType;
                TypeVariable<?>[] vars = ((Class<?>) p.getRawType()).getTypeParameters();
                Type[] args = p.getActualTypeArguments();
                for (int i = 0; i < vars.length; i++) {
                    // Resolving against bindings made so far works because the walk goes from
                    // subclass to superclass, so a variable is always bound before it is used.
                    bindings.put(vars[i], resolve(args[i], bindings));
                }
            }
            c = c.getSuperclass();
        }
        // If no subclass bound T (raw use), this falls back to T's bound, Object, and Gson then
        // builds plain maps and lists.
        return resolve(SimpleCommonCallback.class.getTypeParameters()[0], bindings);
    }

    private static Type resolve(Type type, Map<TypeVariable<?>, Type> bindings) {
        if (type instanceof TypeVariable) {
            Type bound = bindings.get(type);
            if (bound != null) {
                return bound;
            }
            // unbound (raw use): fall back to the declared bound
            return resolve(((TypeVariable<?>) type).getBounds()[0], bindings);
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Type[] args = p.getActualTypeArguments();
            Type[] resolved = new Type[args.length];
            for (int i = 0; i < args.length; i++) {
                resolved[i] = resolve(args[i], bindings);
            }
            // The type is rebuilt with resolved arguments so that Gson sees concrete element
            // types, for example List<Site> rather than List<T>.
            return TypeToken.getParameterized(p.getRawType(), resolved).getType();
        }
        if (type instanceof WildcardType) {
            // ? extends X becomes X, and a bare ? becomes Object.
            return resolve(((WildcardType) type).getUpperBounds()[0], bindings);
        }
        if (type instanceof GenericArrayType) {
            // A generic array such as T[] is rebuilt around its resolved component type.
            return TypeToken.getArray(resolve(((GenericArrayType) type).getGenericComponentType(), bindings)).getType();
        }
        // Plain classes are already concrete and are returned unchanged.
        return type;
    }

    /** Reads a JSON value into fastjson's JSONObject / JSONArray. */
    private static class FastJsonAdapterFactory implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <A> TypeAdapter<A> create(Gson gson, TypeToken<A> typeToken) {
            final Class<? super A> raw = typeToken.getRawType();
            // Compares exact classes, so subclasses of JSONObject or JSONArray are not handled
            // here.
            if (raw != JSONObject.class && raw != JSONArray.class) {
                // Returning null tells Gson to use its other adapters for this type.
                return null;
            }
            // The cast holds because A can only be JSONObject or JSONArray here, and both are JSON
            // subclasses.
            return (TypeAdapter<A>) new TypeAdapter<JSON>() {
                @Override
                public void write(JsonWriter out, JSON value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                    } else {
                        // jsonValue writes fastjson's text as raw JSON without quoting it again.
                        out.jsonValue(value.toJSONString());
                    }
                }

                @Override
                public JSON read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    // Reads the whole value into a Gson tree and then back into text, so fastjson
                    // parses the value a second time.
                    String json = JsonParser.parseReader(in).toString();
                    // The shape must match the requested class; asking for an array when the JSON
                    // is an object makes fastjson throw.
                    return raw == JSONObject.class ? JSON.parseObject(json) : JSON.parseArray(json);
                }
            };
        }
    }
}
