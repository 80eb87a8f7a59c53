/*
 * Decodes a Retrofit response body as a JSON envelope: a nonzero "code" raises an ApiError with
 * its "message", otherwise "data" is parsed by the Gson adapter into T. Any exception surfaces as
 * a RuntimeException wrapping an ApiError.
 */
package com.solriza.eartheye.api;

import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

public class DecoderResponseConverter<T> implements Converter<ResponseBody, T> {
    private TypeAdapter<T> adapter;

    public DecoderResponseConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) {
        try {
            String s = value.string();
            JSONObject object = new JSONObject(s);
            // A missing code reads as 0, so the response counts as success.
            int code = object.optInt("code");
            if (code != 0) {
                String message = object.optString("message");
                throw new RuntimeException(new ApiError(code, message, null));
            }
            String data = object.optString("data");
            if ("null".equals(data)) {
                // 当返回数据为null时候 会走成功请求
                JsonObject dataObject=new JsonObject();
                dataObject.addProperty("data","解决数据为null不走请求数据成功的bug");
                return adapter.fromJson(dataObject.toString());
            }
            return adapter.fromJson(data);
        } catch (Exception e) {
            // Keeps the ApiError thrown for a nonzero code, rather than replacing it with code -1
            // and "unknown".
            Throwable cause = e.getCause();
            if (cause instanceof ApiError) {
                throw new RuntimeException(cause);
            }
            throw new RuntimeException(new ApiError(-1, "unknown", e));
        } finally {
            value.close();
        }
    }
}
