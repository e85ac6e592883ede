/*
 * Static string helpers used by the share logging: a random alphanumeric id generator, a blank
 * check that trims first, a prefix truncator and a map formatter for log lines.
 */
package com.velrizo.gshare.util;

import java.util.Map;
import java.util.Random;

/**
 * @ClassName: StringUtils
 * @Description: 处理字符串某些内容，如空字符串，固定流程字符串获取
 **/
public class StringUtils {


    /**
     * 随机生成一串固定长度的字符串
     *
     * @param length 字符串的长度
     * @return 一串字符串
     */
    public static String createFlowId(int length) {
        String val = "";
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        try {
            Random random = new Random();
            StringBuffer sb = new StringBuffer();
            // base holds 62 characters, and each position is picked with nextInt(62). A length of
            // zero or less skips the loop and yields "".
            for (int i = 0; i < length; i++) {
                int number = random.nextInt(base.length());
                sb.append(base.charAt(number));
            }
            val = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the result is the decimal text of a random long, so the requested
            // length is not kept.
            val = String.valueOf(new Random().nextLong() + 1);
        }
        return val;
    }

    /**
     * Whitespace-only strings count as empty, so "  " gives true, as does null.
     */
    public static boolean isEmpty(String charSequence) {

        if (charSequence == null) {
            return true;
        } else {

            if (charSequence.trim().length() > 0) {
                return false;
            }
        }

        return true;
    }

    public static String getSubString(String str, int length) {
        // Null passes through unchanged, and so does any string no longer than length. Longer
        // strings keep only their first length characters.
        if (str != null && str.length() > length) {
            return str.substring(0, length);
        }
        return str;
    }

    public static String mapToString(Map<String, Object> map) {
        StringBuffer sb = new StringBuffer();
        sb.append("( ");
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            sb.append(entry.getKey());
            sb.append(":");
            sb.append(entry.getValue());
            sb.append(" , ");
        }
        // Each entry appends " , ", so the last comma is always the trailing one. For a:1 and b:2
        // the result is "( a:1 , b:2  )". An empty map has no comma to remove and gives "( )".
        int lastComma = sb.lastIndexOf(",");
        if (lastComma >= 0) {
            sb.deleteCharAt(lastComma);
        }
        sb.append(")");
        return sb.toString();
    }
}
