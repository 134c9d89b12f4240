/*
 * Mutable holder describing how SmsSender reaches a provider. The HTTP method selects the GET or
 * POST branch in send, and mediaType chooses between a form post and a string body. destination is
 * the target only for form posts, and headers are applied only to form posts. Headers stay null
 * until set directly or created by addHttpHeader.
 */
package com.zenrora.sms;

import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

public class HttpInvocation {

    /**
     * 请求方法
     */
    private HttpMethod httpMethod;

    /**
     * 即 Endpoint
     */
    private String destination;

    /**
     * 仅遇 POST 方法有效
     */
    private MediaType mediaType;

    /**
     * 请求头
     */
    private Map<String, String> headers;

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public String getDestination() {
        return destination;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
