/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as single-line Base64, and computes MD5 hex digests. encode and decode build the key and IV the
 * same way from UTF-8 bytes, so text encoded with one key/IV pair decodes only with that same
 * pair.
 */
package net.ixrono.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtils {
    public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";
    /**
     * 加密
     *
     * @param key 密钥，长度至少8字节
     * @param iv 初始化向量
     * @param src 数据源
     * @return 返回加密后的数据
     * @throws Exception
     */
    public static String encode(String key,String iv,String src) throws Exception {
            return encode(key, iv, src.getBytes("UTF-8"));
    }

    private static String encode(String key,String iv,byte[] src) throws Exception {
        // DESKeySpec takes the first 8 bytes of the key and throws InvalidKeyException when fewer
        // are given.
        DESKeySpec dks = new DESKeySpec(key.getBytes("UTF-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(dks);
        
        // The IV must be exactly 8 bytes, the DES block size, or cipher.init throws.
        IvParameterSpec paramSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
        
        Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
        cipher.init(Cipher.ENCRYPT_MODE, securekey, paramSpec);
        return Base64.encodeToString(cipher.doFinal(src), Base64.NO_WRAP);
    }

    /**
     * 解密
     *
     * @param key 解密的密钥
     * @param iv 初始化向量
     * @param desDecodeString 要解密的数据
     * @return 解密后的数据
     * @throws Exception
     */
    public static String decode(String key,String iv,String desDecodeString) throws Exception {
        DESKeySpec dks = new DESKeySpec(key.getBytes("UTF-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(dks);
        
        IvParameterSpec paramSpec = new IvParameterSpec(iv.getBytes("UTF-8"));//初始化向量
        
        Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
        cipher.init(Cipher.DECRYPT_MODE, securekey, paramSpec);
        // The Base64 is undone before decryption. The plaintext bytes are turned back into text
        // with the platform default charset, which is UTF-8 on Android and so matches encode.
        return new String(cipher.doFinal(Base64.decode(desDecodeString.getBytes("UTF-8"), Base64.NO_WRAP)));
    }


    public static String getMD5(String val) {
        try {
            MessageDigest digist = MessageDigest.getInstance("MD5");
            digist.update(val.getBytes("UTF-8"));
            byte[] encodeByte = digist.digest();

            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < encodeByte.length; i++) {
                // A byte below 0x10 prints as one hex digit and gets a leading zero, so the digest
                // is always 32 lowercase hex characters. If the algorithm or charset is missing,
                // the result is an empty string.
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
}
