/*
 * Generates an image captcha through CageCaptchaService, prints its stored answer, which the true
 * flag also removes from the keeper, and writes the image bytes to a file.
 */
package com.zenrora;

import com.zenrora.captcha.Captcha;
import com.zenrora.captcha.CaptchaService;
import com.zenrora.captcha.image.CageCaptchaService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class ImageCaptchaDemo {

    public static void main(String[] args) throws IOException {
        CaptchaService service = new CageCaptchaService();
        Captcha cc = service.generate();

        System.out.println(service.retrieve(cc.getIdent(), true));

        FileOutputStream fos = new FileOutputStream("d:/captcha.jpg");
        FileChannel fc = fos.getChannel();
        // The cast holds because CageCaptcha returns its image as a byte array.
        ByteBuffer bb = ByteBuffer.wrap((byte[])cc.getPresentation());
        fc.write(bb);
        fc.close();
    }
}
