/*
 * Encrypts and decrypts text with AES in CBC mode. secretKey turns any key text into a 32-byte key
 * by SHA-256, and both directions must use the same key text. encrypt puts a fresh random IV in
 * front of the cipher text, and decrypt reads it back from the first 16 bytes, so the IV is stored
 * nowhere else.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of short texts such as the sign-in token. The AES key is the SHA-256 digest of
 * the given key text; the result is Base64 of a random 16-byte IV followed by the cipher text.
 */
public class TokenCipher {

    public static String encrypt(String key, String plain) throws Exception {
        // A new random IV on each call makes two encryptions of the same text differ. For example,
        // a 5-byte text pads to one 16-byte block, so out holds 32 bytes and the Base64 result is
        // 44 characters.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Reverses encrypt; "" for an empty input. A text not made by encrypt with the same key
     * throws.
     */
    public static String decrypt(String key, String encoded) throws Exception {
        if (encoded == null || encoded.isEmpty()) {
            return "";
        }
        byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
        // Anything of 16 bytes or fewer holds at most the IV and no cipher block.
        if (data.length <= 16) {
            throw new IllegalArgumentException("cipher text too short");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(data, 0, 16));
        byte[] plain = cipher.doFinal(data, 16, data.length - 16);
        return new String(plain, StandardCharsets.UTF_8);
    }

    public static SecretKeySpec secretKey(String key) throws Exception {
        // The 32-byte SHA-256 digest gives an AES-256 key, so key text of any length maps to a
        // valid key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
