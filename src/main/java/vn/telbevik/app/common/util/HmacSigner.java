/*
 * Signs a string with HMAC-SHA256 under a UTF-8 key and returns the MAC in Base64. An empty input
 * or key, or any failure inside, returns an empty string.
 */
package vn.telbevik.app.common.util;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {

    public static String hmacSha256Base64(String image, String key) throws Exception {
        if (TextUtils.isEmpty(image) || TextUtils.isEmpty(key)) {
            return "";
        }

        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes("UTF-8"), sha256_HMAC.getAlgorithm());
            sha256_HMAC.init(secret_key);
            // The MAC is computed over the Base64 text of the input's default-charset bytes, not
            // over the raw bytes.
            String imageBase64 = Base64.encodeToString(image.getBytes(), Base64.NO_WRAP);
            // DEFAULT flags append a line break. A 32-byte MAC encodes to 44 characters plus that
            // trailing newline.
            return Base64.encodeToString(sha256_HMAC.doFinal(imageBase64.getBytes()), Base64.DEFAULT);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return "";
    }
}
