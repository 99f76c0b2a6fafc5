/*
 * Builds a request signature from a parameter map. Entries are sorted by key and joined as
 * key=value pairs with '&', then the text is hashed with MD5 into lowercase hex. The single shared
 * instance keeps no state, so the same map always gives the same sign.
 */
package com.obdelio.portrait.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * @desc: 请求签名：参数按 key 排序拼成 key=value&key=value，取 MD5（32 位小写十六进制）
 */
public class RequestSigner {
    private static final RequestSigner INSTANCE = new RequestSigner();

    public static RequestSigner getInstance() {
        return INSTANCE;
    }

    /**
     * Signs every entry of params, so the sign itself must be put after this call.
     */
    public String generateSign(Map<String, Object> params) {
        StringBuilder text = new StringBuilder();
        // Copying into a TreeMap orders the keys by String order, so {b=2, a=1} signs the text
        // a=1&b=2 whatever order the input map has. String.valueOf writes a null value as the text
        // null.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(String.valueOf(entry.getValue()));
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder sign = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so %02x always gives two digits:
                // -1 becomes ff. The 16 digest bytes give 32 chars.
                sign.append(String.format("%02x", b & 0xff));
            }
            return sign.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
