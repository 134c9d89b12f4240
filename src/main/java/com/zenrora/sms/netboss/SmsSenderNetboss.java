/*
 * Sends a message as one GET request whose query string carries username, timestamp, sign,
 * receiver list and text, each URL-encoded as UTF-8. Both timestamp and sign come from the
 * message's dateStr, so the sign matches only if the authentication was secured with this same
 * Sms. A reply counts as success only when the code field of its JSON equals 000.
 */
package com.zenrora.sms.netboss;

import com.alibaba.fastjson.JSON;
import com.zenrora.infrastructure.context.Preference;
import com.zenrora.sms.Authentication;
import com.zenrora.sms.HttpInvocation;
import com.zenrora.sms.Sms;
import com.zenrora.sms.SmsSender;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

public class SmsSenderNetboss extends SmsSender {

	private static final Logger log = LoggerFactory.getLogger(SmsSenderNetboss.class);

	private static final String END_POINT = "http://sms.netboss.cn/SMSPublish/SendSMSv2";

	@Override
	protected String resolveSendUrl(Sms sms) {
		StringBuilder sb = new StringBuilder(getHttpInvocation().getDestination());
		sb.append('?');

		sb.append("username=").append(encodeParam(authentication.getPrincipal())).append('&');
		sb.append("timestamp=").append(encodeParam(sms.getParameters().get("dateStr"))).append('&');
		sb.append("sign=").append(encodeParam(authentication.getCredential())).append('&');
		sb.append("phonelist=").append(encodeParam(sms.getReceiver())).append('&');
		sb.append("msg=").append(encodeParam(sms.getText()));

		return sb.toString();
	}

	private static String encodeParam(String value) {
		// A null value is sent as the literal text null rather than being left out, so every key
		// is always present in the URL.
		if (value == null) {
			return "null";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected Map<String, String> resolveSendData(Sms sms) {
		// all parameters are sent in the GET url, no request body
		return null;
	}

	@Override
	protected boolean resolveResponseStatus(String responseText) {
		log.debug("Response from SMS endpoint: {}", responseText);

		SmsResponseNetboss response = JSON.parseObject(responseText, SmsResponseNetboss.class);

		return response.getCode().equals("000");
	}

	@Override
	protected Authentication createAuthentication(String principal, String credential) {
		return new AuthenticationImpl(principal, credential);
	}

	private HttpInvocation hi;

	@Override
	protected HttpInvocation getHttpInvocation() {
		// Built once on first use. The endpoint comes from the sms.endpoint.netboss preference,
		// falling back to END_POINT, and later changes to that preference are not read.
		if (null == hi) {
			hi = new HttpInvocation();
			hi.setDestination(Preference.current().getString("sms.endpoint.netboss", END_POINT));
			hi.setHttpMethod(HttpMethod.GET);
		}
		return hi;
	}

}
