/*
 * Encrypts a string with AES in CBC mode, using a Base64 key read from the app's assets, and
 * returns the ciphertext as single-line Base64. Empty input, a null context and any caught failure
 * all yield an empty string, so callers cannot tell them apart.
 */
package kr.co.selvovan.pg.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import okio.Okio;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 암호화.
 */
public class AesEncryptor {
    /**
     * AES 암호화
     *
     * @param ctx       the context
     * @param inputText 암호화 할 텍스트
     * @return 암호화 된 텍스트
     */
    public static String encrypt(Context ctx, String inputText) {
        if (TextUtils.isEmpty(inputText) || ctx == null) {
            return "";
        }

        try {
            // assets/key.txt 파일을 읽는다.
            InputStream mInputStream;
            String inputKeyText;
            byte[] keyBytes;
            mInputStream = ctx.getAssets().open("key.txt");

            // Reads the whole asset as UTF-8 text, and the key file is read again on every call.
            inputKeyText = Okio.buffer(Okio.source(mInputStream)).readByteString().string(Charset.forName("utf-8"));
            keyBytes = Base64.decode(inputKeyText, Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            // The same decoded bytes also serve as the IV, so AES-CBC accepts the key only if it
            // decodes to exactly 16 bytes; other lengths fail in init and end in the empty-string
            // return.
            IvParameterSpec iv = new IvParameterSpec(keyBytes);

            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);

            byte[] encryptBytes = cipher.doFinal((inputText.getBytes("UTF-8")));

            // NO_WRAP keeps the Base64 output free of line breaks.
            byte[] base64Bytes = Base64.encode(encryptBytes, Base64.NO_WRAP);

            return new String(base64Bytes, "UTF-8");

        } catch (NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | IOException e) {
            System.out.println("예외 발생");
        }

        return "";
    }
}
