/*
 * Computes an MD5 signature over sorted parameters. sign copies the map into a TreeMap so keys
 * come out in natural order, then concatenates each key and value between two copies of the
 * secret. It hashes the UTF-8 bytes and renders the digest as 32 upper-case hex characters through
 * toHex.
 */
package com.taobao.locallife.joybaselib.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    public static String sign(Map params, String appSecret) {
        // TreeMap needs mutually comparable, non-null keys; the cast below also requires them to
        // be Strings.
        Map map = new TreeMap(params);

        StringBuilder strbuilder = new StringBuilder(appSecret);
        // Example: params {b=2, a=1} with secret s produce the string sa1b2s.
        for (Iterator itr = map.entrySet().iterator(); itr.hasNext();){
            Map.Entry entry = (Map.Entry) itr.next();
            strbuilder.append((String) entry.getKey());
            // Values are appended through String.valueOf, so a null value becomes the text null.
            strbuilder.append(entry.getValue());
        }
        strbuilder.append(appSecret);

        String sign;
        try {
            sign = md5Hex(strbuilder.toString().getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException ex) {
            throw new RuntimeException("Charset not supported...", ex);
        }

        return sign;
    }

    private static MessageDigest getMd5Digest()
    {
        try
        {
            return MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * convert binary stream to hex array
     */
    public static char[] toHex(byte[] input)
    {
        int l = input.length;
        // Each byte yields two characters, so the output is twice the input length.
        char[] out = new char[l << 1];

        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++)
        {
            // Masking before the shift avoids sign extension: the byte 0xAB gives indexes 10 and
            // then 11, which is AB.
            out[j++] = HEX_CHARS[(0xF0 & input[i]) >>> 4];
            out[j++] = HEX_CHARS[0x0F & input[i]];
        }

        return out;
    }

    private static final char[] HEX_CHARS =
    {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    private static String md5Hex(byte[] input)
    {
        return new String(toHex(getMd5Digest().digest(input)));
    }
}
