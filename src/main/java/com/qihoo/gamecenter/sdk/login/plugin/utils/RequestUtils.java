package com.qihoo.gamecenter.sdk.login.plugin.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.StringJoiner;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/** Builds the requests to the SDK's servers: params, DES with a fresh key, error answers. */
public final class RequestUtils {
    private static final String SDK_VERSION = "1.0.0";
    private static final SecureRandom random = new SecureRandom();

    public static final class Param {
        public final String name;
        public final String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public static String createNonce() {
        // A negative long prints as its two's-complement bits, so the nonce is always 16 hex
        // digits.
        return String.format("%016x", random.nextLong());
    }

    /** Eight characters: a DES key's eight bytes. */
    public static String createDesKey() {
        // An int in %08x is always eight hex characters, for example 0x1a2b gives 00001a2b. As
        // ASCII they make the eight bytes a DES key takes.
        return String.format("%08x", random.nextInt());
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /** The base url with params and moreParams as its query; the values of those in encrypted go encrypted with desKey. */
    public static String buildUrl(String base, List<Param> params, List<Param> moreParams, List<Param> encrypted, String desKey) {
        StringJoiner query = new StringJoiner("&");
        // params come first and moreParams after them, each list in its own order.
        for (List<Param> list : Arrays.asList(params, moreParams)) {
            for (Param param : list) {
                // Param has no equals, so contains matches only the very same objects.
                String value = encrypted.contains(param) ? encrypt(param.value, desKey) : param.value;
                // Encoding comes after encryption, because Base64 can hold +, / and =.
                query.add(param.name + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8));
            }
        }
        // No separator is added here, so base must already end with the query's start.
        return base + query;
    }

    /** DES of the text with the key, in Base64. */
    public static String encrypt(String text, String desKey) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, desKey).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text that encrypt gave; null for null or for what the key does not decrypt. */
    public static String decrypt(String text, String desKey) {
        if (text == null) {
            return null;
        }
        try {
            // trim drops whitespace around the body before decoding.
            return new String(cipher(Cipher.DECRYPT_MODE, desKey).doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String desKey) throws GeneralSecurityException {
        // ECB gives the same output for the same text and key.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(desKey.getBytes(StandardCharsets.UTF_8), "DES"));
        return cipher;
    }

    public static String buildErrorJson(int errno, String errmsg) {
        // quote escapes errmsg. errno goes in bare, as a JSON number.
        return "{\"errno\":" + errno + ",\"errmsg\":" + JSONObject.quote(errmsg) + "}";
    }
}
