package com.zenrora.sms;

import com.zenrora.infrastructure.context.Preference;
import com.zenrora.sms.check.SmsCheckException;
import com.zenrora.sms.check.SmsSendLimiter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.DigestUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NetbossSmsTest {

    private static final String SENT = "{\"code\":\"000\",\"msg\":\"ok\"}";

    private MockWebServer server;

    @BeforeEach
    void startServer() throws IOException {
        server = new MockWebServer();
        server.start();
        String settings = "sms.endpoint.netboss=" + server.url("/SMSPublish/SendSMSv2");
        Preference.current().loadFile(new ByteArrayResource(settings.getBytes(StandardCharsets.UTF_8)));
    }

    @AfterEach
    void stopServer() throws IOException {
        server.shutdown();
    }

    private SmsService service() {
        SmsService service = SmsServiceFactory.getService(SmsService.AvailableSmsService.netboss);
        service.setUser("user");
        service.setPassword("pass");
        return service;
    }

    private boolean send(SmsService service, String receiver) throws SmsCheckException {
        Sms sms = service.getSmsBuilder().smsText("奖金 {prize}").fillText("prize", "$10").addReceivers(receiver).build();
        return service.getSmsSender().send(sms);
    }

    @Test
    void sendsSignedGetAndReadsTheAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody(SENT));
        server.enqueue(new MockResponse().setBody("{\"code\":\"101\",\"msg\":\"wrong sign\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        SmsService service = service();

        assertTrue(send(service, "13800000001"));
        HttpUrl url = server.takeRequest().getRequestUrl();
        assertEquals("/SMSPublish/SendSMSv2", url.encodedPath());
        assertEquals("user", url.queryParameter("username"));
        String expectedSign = DigestUtils.md5DigestAsHex(("userpass" + url.queryParameter("timestamp")).getBytes(StandardCharsets.UTF_8));
        assertEquals(expectedSign, url.queryParameter("sign"));
        assertEquals("13800000001", url.queryParameter("phonelist"));
        assertEquals("奖金 $10", url.queryParameter("msg"));

        assertFalse(send(service, "13800000001"));
        assertFalse(send(service, "13800000001"));
    }

    @Test
    void coolDownAndDailyLimitRefuse() throws Exception {
        server.enqueue(new MockResponse().setBody(SENT));
        server.enqueue(new MockResponse().setBody(SENT));
        server.enqueue(new MockResponse().setBody(SENT));
        SmsService cooled = service();
        cooled.setCoolerDuration(60);
        SmsService limited = service();
        limited.setSendLimit(2);

        assertTrue(send(cooled, "13800000002"));
        assertThrows(SmsCheckException.class, () -> send(cooled, "13800000002"));
        assertTrue(send(limited, "13800000003"));
        assertTrue(send(limited, "13800000003"));
        assertThrows(SmsCheckException.class, () -> send(limited, "13800000003"));
        assertEquals(3, server.getRequestCount());
    }

    @Test
    void dailyLimitCountsEverySendOfEachLimiter() throws Exception {
        SmsSendLimiter first = new SmsSendLimiter();
        first.setSentLimit(1);
        SmsSendLimiter second = new SmsSendLimiter();
        second.setSentLimit(1);
        Sms sms = new Sms();
        sms.setReceiver("13800000006");

        first.check(sms);
        second.check(sms);
        assertThrows(SmsCheckException.class, () -> first.check(sms));

        SmsSendLimiter shared = new SmsSendLimiter();
        shared.setSentLimit(4000);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<?>> checks = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            checks.add(pool.submit(() -> {
                for (int n = 0; n < 1000; n++) {
                    shared.check(sms);
                }
                return null;
            }));
        }
        for (Future<?> check : checks) {
            check.get();
        }
        pool.shutdown();
        assertThrows(SmsCheckException.class, () -> shared.check(sms));
    }

    @Test
    void headerAddedToNetbossSenderKeepsTheSend() throws Exception {
        server.enqueue(new MockResponse().setBody(SENT));
        SmsService service = service();
        service.getSmsSender().addHttpHeader("X-Trace", "1");

        assertTrue(send(service, "13800000004"));
        assertEquals(1, server.getRequestCount());
    }

    static class FormSender extends SmsSender {
        private final HttpInvocation invocation = new HttpInvocation();

        FormSender(String destination) {
            invocation.setHttpMethod(HttpMethod.POST);
            invocation.setMediaType(MediaType.APPLICATION_FORM_URLENCODED);
            invocation.setDestination(destination);
        }

        @Override
        protected String resolveSendUrl(Sms sms) {
            return null;
        }

        @Override
        protected Map<String, String> resolveSendData(Sms sms) {
            return Map.of("to", sms.getReceiver());
        }

        @Override
        protected boolean resolveResponseStatus(String body) {
            return "OK".equals(body);
        }

        @Override
        protected Authentication createAuthentication(String principal, String credential) {
            return null;
        }

        @Override
        protected HttpInvocation getHttpInvocation() {
            return invocation;
        }
    }

    @Test
    void headerReachesTheServerWithAFormPost() throws Exception {
        server.enqueue(new MockResponse().setBody("OK"));
        Sms sms = new Sms();
        sms.setReceiver("13800000005");

        assertTrue(new FormSender(server.url("/send").toString()).addHttpHeader("X-Api-Key", "k1").send(sms));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("k1", request.getHeader("X-Api-Key"));
        assertEquals("to=13800000005", request.getBody().readUtf8());
    }
}
