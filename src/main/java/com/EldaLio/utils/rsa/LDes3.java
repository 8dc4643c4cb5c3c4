/*
 * Encrypts and decrypts text for the server protocol: encode turns UTF-8 text into Base64
 * ciphertext, decode reverses it with a strict UTF-8 decoder, and both derive the key the same way
 * through secretKey.
 */
package com.EldaLio.utils.rsa;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 服务器协议的 3DES（DESede/ECB/PKCS5Padding），密文为 Base64 文本。
 * 密钥取口令的 UTF-8 字节，截取或补 0 到 24 字节。
 */
public class LDes3 {
    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    public static String encode(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
        // PKCS5 pads to a multiple of 8 bytes: a 10-byte plaintext becomes 16 bytes, or 24 Base64
        // characters.
        byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * 密钥不对时抛出异常（填充错误或明文不是合法 UTF-8），调用方据此换另一个口令再试。
     */
    public static String decode(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
        byte[] plain = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
        // REPORT makes bad bytes throw rather than turn into replacement characters.
        return StandardCharsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(plain)).toString();
    }

    private static javax.crypto.SecretKey secretKey(String key) throws Exception {
        // Example: eight three-byte characters give exactly 24 bytes; a 30-byte passphrase keeps
        // only its first 24.
        byte[] bytes = Arrays.copyOf(String.valueOf(key).getBytes(StandardCharsets.UTF_8), DESedeKeySpec.DES_EDE_KEY_LEN);
        return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESedeKeySpec(bytes));
    }
}
