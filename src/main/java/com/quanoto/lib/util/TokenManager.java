package com.quanoto.lib.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes login tokens on the device.
 */
public class TokenManager {
    private static TokenManager instance;

    public static TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    /** MD5 (32 hex digits) of the tel, the password and the current time. */
    public String generatorToken(String tel, String password) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((tel + ":" + password + ":" + System.currentTimeMillis()).getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
