/*
 * Loads settings from config.properties on the classpath and sends one SMS whose text comes from
 * the sms.text.netboss setting, with the "prize" placeholder filled and a single receiver added.
 */
package com.zenrora;

import com.zenrora.infrastructure.context.ContextService;
import com.zenrora.infrastructure.context.Preference;
import com.zenrora.infrastructure.filewatch.DirectoryWatch;
import com.zenrora.sms.Sms;
import com.zenrora.sms.SmsBuilder;
import com.zenrora.sms.SmsSender;
import com.zenrora.sms.SmsService;
import com.zenrora.sms.SmsServiceFactory;
import com.zenrora.sms.check.SmsCheckException;

import java.io.IOException;

import org.springframework.core.io.ClassPathResource;

public class SmsServiceDemo {

    public static void main(String[] args) throws SmsCheckException {
        Preference p = Preference.current();
        try {
            // A failed load only prints the trace; the demo goes on and each getString call below
            // is given null as its default.
            p.loadFile(new ClassPathResource("config.properties"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        SmsService service = SmsServiceFactory.getService(SmsService.AvailableSmsService.netboss);
        service.setUser(p.getString("sms.security.username.netboss", null));
        service.setPassword(p.getString("sms.security.password.netboss", null));
        
		// The reference is replaced here, so the builder and sender come from this bean rather
		// than from the factory-made service set up above.
		service = ContextService.getBean("netbossPhoneSmsService", SmsService.class);
		
		final SmsBuilder builder = service.getSmsBuilder();
		final Sms sms = builder
				.smsText(p.getString("sms.text.netboss", null))
				.fillText("prize", "$10000")
				.addReceivers("13800000000")
				.build();

		final SmsSender sender = service.getSmsSender();
		sender.send(sms);

    	DirectoryWatch.watching = false;
    }
}
