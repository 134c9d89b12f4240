package com.zenrora.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrora.captcha.SmsCheckCodeService;
import com.zenrora.infrastructure.context.Preference;
import com.zenrora.message.templated.SendMessageException;
import com.zenrora.message.templated.sms.AbstractSmsTemplatedMessageService;
import com.zenrora.message.templated.weixin.AbstractWeixinTemplatedMessageService;
import com.zenrora.security.Authentication;
import com.zenrora.sms.SmsService;
import com.zenrora.sms.SmsServiceFactory;
import com.zenrora.weixin.WeixinCom;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.ByteArrayResource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TemplatedMessageTest {

    private static final String SENT = "{\"code\":\"000\",\"msg\":\"ok\"}";

    private MockWebServer server;

    @BeforeEach
    void startServer() throws IOException {
        server = new MockWebServer();
        server.start();
        String settings = "sms.endpoint.netboss=" + server.url("/SMSPublish/SendSMSv2") + '\n'
                + "message.weixin.endpoint=" + server.url("/cgi-bin/message/template/send") + '\n'
                + "weixin.token.endpoint=" + server.url("/cgi-bin/token") + '\n'
                + "message.sms.template.check_code=验证码 {check_code}\n"
                + "message.weixin.template.notice.id=tpl-1\n"
                + "message.weixin.template.notice.colors=first:#173177, remark\n"
                + "weixin.appid=app-1\n"
                + "weixin.secret=secret-1\n";
        Preference.current().loadFile(new ByteArrayResource(settings.getBytes(StandardCharsets.UTF_8)));
    }

    @AfterEach
    void stopServer() throws IOException {
        server.shutdown();
    }

    static class PhoneMessageService extends AbstractSmsTemplatedMessageService {
        Authentication current;

        @Override
        protected String getDestinationFromPrincipal(Object principal) {
            return principal instanceof Authentication ? ((Authentication) principal).getName() : principal.toString();
        }

        @Override
        protected Authentication getCurrentAuthentication() {
            return current;
        }
    }

    private PhoneMessageService phoneMessageService() {
        SmsService smsService = SmsServiceFactory.getService(SmsService.AvailableSmsService.netboss);
        smsService.setUser("user");
        smsService.setPassword("pass");
        PhoneMessageService service = new PhoneMessageService();
        service.setSmsService(smsService);
        service.afterPropertiesSet();
        return service;
    }

    private String sentText() throws InterruptedException {
        return server.takeRequest().getRequestUrl().queryParameter("msg");
    }

    @Test
    void checkCodeSentBySmsVerifies() throws Exception {
        server.enqueue(new MockResponse().setBody(SENT));
        SmsCheckCodeService codes = new SmsCheckCodeService(phoneMessageService());
        codes.setTemplate("check_code");

        codes.sendCode("13900000001");
        String code = sentText().replace("验证码 ", "");

        assertTrue(code.matches("\\d{4}"));
        assertTrue(codes.verify("13900000001", code));
        assertFalse(codes.verify("13900000001", "0000"));
        assertFalse(codes.verify("13900000001", ""));
    }

    @Test
    void nonMobileDestinationIsRejected() {
        assertThrows(IllegalArgumentException.class,
                () -> phoneMessageService().sendMessage("12345", "check_code", null, Map.of()));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    void sendingToOneselfNeedsALogin() throws Exception {
        PhoneMessageService service = phoneMessageService();
        assertThrows(SendMessageException.class, () -> service.sendMessage("check_code", null, Map.of("check_code", "1")));

        server.enqueue(new MockResponse().setBody(SENT));
        service.current = () -> "13900000002";
        assertTrue(service.sendMessage("check_code", null, Map.of("check_code", "1")));
        assertEquals("13900000002", server.takeRequest().getRequestUrl().queryParameter("phonelist"));
    }

    @Test
    void sendingToManyReturnsTheFailedOnes() throws Exception {
        server.enqueue(new MockResponse().setBody(SENT));
        server.enqueue(new MockResponse().setBody("{\"code\":\"102\",\"msg\":\"failed\"}"));
        server.enqueue(new MockResponse().setBody(SENT));
        String[] destinations = {"13900000003", "13900000004", "13900000005"};

        Object[] fails = phoneMessageService().sendMessage(destinations, "check_code", null, Map.of("check_code", "7"));

        assertArrayEquals(new Object[]{"13900000004"}, fails);
        assertEquals("验证码 7", sentText());
    }

    static class OpenidMessageService extends AbstractWeixinTemplatedMessageService {
        @Override
        protected String getDestinationFromPrincipal(Object principal) {
            return principal.toString();
        }

        @Override
        protected Authentication getCurrentAuthentication() {
            return null;
        }
    }

    private OpenidMessageService openidMessageService() {
        OpenidMessageService service = new OpenidMessageService();
        service.setWeixinCom(new WeixinCom());
        service.afterPropertiesSet();
        return service;
    }

    @Test
    void weixinMessageCarriesTokenTemplateAndData() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"tok-1\",\"expires_in\":7200}"));
        server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"errmsg\":\"ok\"}"));

        assertTrue(openidMessageService().sendMessage("openid-1", "notice", null, Map.of("first", "您好")));

        HttpUrl tokenUrl = server.takeRequest().getRequestUrl();
        assertEquals("client_credential", tokenUrl.queryParameter("grant_type"));
        assertEquals("app-1", tokenUrl.queryParameter("appid"));
        assertEquals("secret-1", tokenUrl.queryParameter("secret"));
        RecordedRequest post = server.takeRequest();
        assertEquals("/cgi-bin/message/template/send", post.getRequestUrl().encodedPath());
        assertEquals("tok-1", post.getRequestUrl().queryParameter("access_token"));
        JSONObject body = JSON.parseObject(post.getBody().readUtf8());
        assertEquals("openid-1", body.getString("touser"));
        assertEquals("tpl-1", body.getString("template_id"));
        assertEquals("您好", body.getJSONObject("data").getJSONObject("first").getString("value"));
        assertEquals("#173177", body.getJSONObject("data").getJSONObject("first").getString("color"));
        assertEquals("", body.getJSONObject("data").getJSONObject("remark").getString("color"));
    }

    @Test
    void weixinErrorAnswerIsAFailure() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"tok-1\",\"expires_in\":7200}"));
        server.enqueue(new MockResponse().setBody("{\"errcode\":40003,\"errmsg\":\"invalid openid\"}"));
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"tok-2\",\"expires_in\":7200}"));
        server.enqueue(new MockResponse().setResponseCode(503));
        OpenidMessageService service = openidMessageService();

        assertFalse(service.sendMessage("openid-1", "notice", null, Map.of("first", "您好")));
        assertFalse(service.sendMessage("openid-1", "notice", null, Map.of("first", "您好")));
    }

    @Test
    void blankWeixinTokenIsRefused() {
        server.enqueue(new MockResponse().setBody("{\"errcode\":40013,\"errmsg\":\"invalid appid\"}"));

        assertThrows(SendMessageException.class,
                () -> openidMessageService().sendMessage("openid-1", "notice", null, Map.of("first", "您好")));
        assertEquals(1, server.getRequestCount());
    }
}
