/*
 * Wraps the default shared preferences. Each typed getter and setter opens the default file, and
 * each write applies asynchronously. putSecret and getSecret add encryption on top of the same
 * string storage. Both get the AES key from secretKey, which creates it in the Android key store
 * on first use and returns the stored key after that.
 */
package vn.telbevik.app.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Reads and writes values in the app's default shared preferences.
 */
public class PreferenceUtils {

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String SECRET_KEY_ALIAS = "saved_login";
    private static final String SECRET_CIPHER = "AES/GCM/NoPadding";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get that follows
        // already sees the value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Keeps a secret, such as the saved password, as "iv:ciphertext" in Base64, sealed with an AES
     * key that never leaves the Android key store. A value that can't be sealed is not kept.
     */
    public static void putSecret(Context context, String key, String value) {
        try {
            // Each call uses a new cipher. In encrypt mode GCM picks a fresh random IV at init,
            // which is why the IV is stored with the text.
            Cipher cipher = Cipher.getInstance(SECRET_CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey());
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            putString(context, key, Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(sealed, Base64.NO_WRAP));
        } catch (GeneralSecurityException | IOException e) {
            // A failure also removes any earlier value, so a later getSecret returns its default
            // instead of an old secret.
            prefs(context).edit().remove(key).apply();
        }
    }

    /**
     * The secret putSecret kept under key, or defValue when there is none or it can't be opened.
     */
    public static String getSecret(Context context, String key, String defValue) {
        String stored = getString(context, key, "");
        // Base64 output never contains ':', so the first colon splits the two parts exactly. A
        // value without a colon, including one that was never stored, gives defValue.
        int split = stored.indexOf(':');
        if (split < 0) {
            return defValue;
        }
        try {
            Cipher cipher = Cipher.getInstance(SECRET_CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(),
                    new GCMParameterSpec(128, Base64.decode(stored.substring(0, split), Base64.NO_WRAP)));
            byte[] opened = cipher.doFinal(Base64.decode(stored.substring(split + 1), Base64.NO_WRAP));
            return new String(opened, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            return defValue;
        }
    }

    private static SecretKey secretKey() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        // load(null) is how the Android key store is opened; it takes no stream or password.
        keyStore.load(null);
        if (keyStore.containsAlias(SECRET_KEY_ALIAS)) {
            return (SecretKey) keyStore.getKey(SECRET_KEY_ALIAS, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        generator.init(new KeyGenParameterSpec.Builder(SECRET_KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }
}
