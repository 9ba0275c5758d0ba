/*
 * Produces MD5 digests as lowercase hex strings, either of a string's UTF-8 bytes or of a file's
 * contents read in 1 KB chunks.
 */
package net.ixrono.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /**
    * 自动对字符串进行mD5加密
    * @param val 要加密的字符串
    * @return 字符串经过MD5加密以后的字符串
    */
    public static String getMD5(String val) {
        try {
            MessageDigest digist = MessageDigest.getInstance("MD5");
            digist.update(val.getBytes("UTF-8"));
            byte[] encodeByte = digist.digest();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < encodeByte.length; i++) {
                // A byte under 0x10 prints as one hex digit, so a "0" is put in front to keep two
                // digits per byte and 32 characters in all.
                if (Integer.toHexString(0xFF & encodeByte[i]).length() == 1) {
                    buf.append("0").append(Integer.toHexString(0xFF & encodeByte[i]));
                } else {
                    buf.append(Integer.toHexString(0xFF & encodeByte[i]));
                }
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * 得到一个文件的md5校验值
     *
     * @param file
     */
    public static String getFileMd5(File file) {
        // Returns null for a directory or a path that does not exist, and also when opening or
        // reading the file fails.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        byte buffer[] = new byte[1024];
        int len;
        try (FileInputStream in = new FileInputStream(file)) {
            digest = MessageDigest.getInstance("MD5");
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 makes the digest read as a non-negative number. "%032x" pads it back to 32
        // digits, because BigInteger drops leading zero bytes.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

}
