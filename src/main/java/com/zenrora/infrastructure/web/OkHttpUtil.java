package com.zenrora.infrastructure.web;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 共用一个 OkHttpClient 发送请求
 */
public class OkHttpUtil {

    private static final OkHttpClient client = new OkHttpClient();

    public static Content get(String url) throws IOException {
        return execute(new Request.Builder().url(url).get().build());
    }

    /**
     * 以表单方式 POST
     */
    public static Content post(String url, Map<String, String> form) throws IOException {
        return post(url, Collections.emptyMap(), form);
    }

    public static Content post(String url, Map<String, String> headers, Map<String, String> form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        form.forEach(body::add);
        return execute(new Request.Builder().url(url).headers(Headers.of(headers)).post(body.build()).build());
    }

    public static Content post(String url, String mediaType, String body) throws IOException {
        return execute(new Request.Builder().url(url).post(RequestBody.create(MediaType.get(mediaType), body)).build());
    }

    private static Content execute(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            return new Content(response.code(), response.body().string());
        }
    }

    /**
     * 响应码与响应体，响应关闭前已读出
     */
    public static class Content {

        private final int httpCode;
        private final String body;

        Content(int httpCode, String body) {
            this.httpCode = httpCode;
            this.body = body;
        }

        public int getHttpCode() {
            return httpCode;
        }

        public String string() {
            return body;
        }
    }
}
