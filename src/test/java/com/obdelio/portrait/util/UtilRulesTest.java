package com.obdelio.portrait.util;

import com.obdelio.portrait.PortraitTestCase;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UtilRulesTest extends PortraitTestCase {

    @Test
    public void signIgnoresOrderAndChangesWithAnyValue() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("ts", 100L);
        params.put("page", 1);
        params.put("keyWord", "头像");
        params.put("appId", "3");
        Map<String, Object> reversed = new LinkedHashMap<>();
        reversed.put("appId", "3");
        reversed.put("keyWord", "头像");
        reversed.put("page", 1);
        reversed.put("ts", 100L);
        String sign = RequestSigner.getInstance().generateSign(params);
        // MD5 of "appId=3&keyWord=头像&page=1&ts=100".
        assertEquals("c355b88e6c726e13a5643c02fb39425e", sign);
        assertEquals(sign, RequestSigner.getInstance().generateSign(reversed));
        for (String key : params.keySet()) {
            Map<String, Object> changed = new LinkedHashMap<>(params);
            changed.put(key, "2");
            assertNotEquals(key, sign, RequestSigner.getInstance().generateSign(changed));
        }
    }

    @Test
    public void phoneNumberIsElevenDigitMobile() {
        assertTrue(DensityUtil.isPhoneNumber("13812345678"));
        assertTrue(DensityUtil.isPhoneNumber("19912345678"));
        for (String no : new String[]{"1381234567", "138123456789", "12812345678", "23812345678",
                "1381234567a", "138 2345678", ""}) {
            assertFalse(no, DensityUtil.isPhoneNumber(no));
        }
    }

    @Test
    public void imageTypeFromFirstBytes() throws Exception {
        // PNG and JPEG are read in FeedbackActivityTest; here the other kinds and the failures.
        assertEquals("gif", typeOf("GIF89a\u0001\u0000".getBytes(StandardCharsets.ISO_8859_1)));
        assertEquals("bmp", typeOf("BM\u0036\u0000\u0000\u0000".getBytes(StandardCharsets.ISO_8859_1)));
        assertEquals("webp", typeOf("RIFF\u0024\u0000\u0000\u0000WEBPVP8 ".getBytes(StandardCharsets.ISO_8859_1)));
        assertNull(typeOf("RIFF\u0024\u0000\u0000\u0000WAVEfmt ".getBytes(StandardCharsets.ISO_8859_1)));
        assertNull(typeOf("hello, world".getBytes(StandardCharsets.ISO_8859_1)));
        assertNull(typeOf(new byte[]{(byte) 0xff, (byte) 0xd8}));
        assertNull(ImageFileUtils.getImageType(new File(Files.createTempDirectory("none").toFile(), "missing.png").getPath()));
    }

    private static String typeOf(byte[] head) throws Exception {
        File file = File.createTempFile("head", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), head);
        return ImageFileUtils.getImageType(file.getPath());
    }
}
