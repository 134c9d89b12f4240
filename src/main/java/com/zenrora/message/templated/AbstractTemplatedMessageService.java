package com.zenrora.message.templated;

import com.zenrora.security.Authentication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 模板消息服务的抽象实现
 *
 */
public abstract class AbstractTemplatedMessageService implements TemplatedMessageService {

    private static final Logger log = LoggerFactory.getLogger(AbstractTemplatedMessageService.class);

    /**
     * 发送模板消息给自己，用户身份由上下文决定
     */
    @Override
    public boolean sendMessage(String template, String title, Map<String, String> variables) throws SendMessageException {
        // With no current login this fails instead of sending; otherwise the authentication object
        // itself is turned into the destination address.
        Authentication auth = getCurrentAuthentication();
        if(null == auth){
            throw new SendMessageException("无法获取当前登录用户的身份");
        }
        log.debug("当前登录者: {}", auth.getName());
        String destination = getDestinationFromPrincipal(auth);

        return sendMessage(destination,template,title,variables);
    }

    /**
     * 发送模板消息给一群人
     * @return 发送失败的对象
     */
    @Override
    public Object[] sendMessage(String[] destinations, String template, String title, Map<String, String> variables) throws SendMessageException {
        List<Object> fails = new ArrayList<>();
        int counter = 0;
        // Every fifth recipient (5th, 10th, ...) waits 100 ms before its send. An interrupt keeps
        // the thread's interrupt status and stops the remaining recipients.
        for(Object principal:destinations){
            counter++;
            // 每5次休眠100毫秒
            if(counter % 5 == 0){
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new SendMessageException("发送被中断");
                }
            }
            // Each recipient is sent with the caller's title. A thrown SendMessageException stops the
            // remaining recipients.
            if(!sendMessage(getDestinationFromPrincipal(principal),template,title,variables)) {
                // 记录发送失败的对象
                fails.add(principal);
            }
        }
        // Holds the original principal objects, not converted addresses; empty when every send
        // reported true.
        return fails.toArray();
    }

    /**
     * 将接受者对象转换为可辨别的地址，通常是电话号码或微信码,或其他
     */
    protected abstract String getDestinationFromPrincipal(Object principal);


    /**
     * 获取当前登录用户的身份
     */
    protected abstract Authentication getCurrentAuthentication();
}
