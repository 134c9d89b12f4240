/*
 * Prints one token from a YCage generator, the kind of text the image captchas draw.
 */
package com.zenrora.captcha.image;

import com.github.cage.Cage;
import com.github.cage.YCage;

public class Test {

    public static void main(String[] args) {
        Cage c = new YCage();

        System.out.println(c.getTokenGenerator().next());
    }
}
