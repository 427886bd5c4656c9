/*
 * Opens a named private SharedPreferences file and loads or creates one 256-bit AES key kept in a
 * separate key file that every instance shares. readEncryptedValue and writeEncryptedValue convert
 * strings to Base64 of the IV followed by the GCM ciphertext, and back again. Values read through
 * getPreferences are that Base64 text, not plain strings.
 */
package com.calvodex.mes_utils.common.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One SharedPreferences file whose values are stored AES/GCM encrypted (a fresh IV per value) with an
 * app-private key kept in its own file, so clearing a preferences file leaves the key in place.
 */
public class PreferencesUtil {

    private static final String KEY_FILE = "mes_utils_preferences_key";
    private static final String KEY_NAME = "aes_key";
    /**
     * The 12-byte GCM IV is stored as the first 12 bytes of every value.
     */
    private static final int IV_LENGTH = 12;

    private final SharedPreferences preferences;
    private final SecretKey secretKey;

    public PreferencesUtil(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        secretKey = loadKey(context);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /** The stored value decrypted, or defaultValue when the key is absent or the value unreadable. */
    public String readEncryptedValue(String key, String defaultValue) {
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return defaultValue;
        }
        try {
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The tag length of 128 bits must match the one used on write; the IV is read from the
            // front of the decoded bytes.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, data, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad Base64, a value shorter than the IV, a different key or a failed tag check all
            // end here with defaultValue.
            return defaultValue;
        }
    }

    /** Stores value encrypted and returns the plain value. */
    public String writeEncryptedValue(String key, String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // The layout is the IV, then the ciphertext with its 16-byte tag: for "abc" that is 12
            // + 3 + 16 = 31 bytes, which Base64 turns into 44 characters.
            byte[] data = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, data, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
            // apply writes to disk in the background; the new value can be read from memory at
            // once.
            preferences.edit().putString(key, Base64.encodeToString(data, Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            throw new IllegalStateException("Could not encrypt the value of " + key, e);
        }
        return value;
    }

    /**
     * Synchronized on the class, so two instances created at the same time cannot each generate
     * and store a different key.
     */
    private static synchronized SecretKey loadKey(Context context) {
        SharedPreferences keyFile = context.getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        String encoded = keyFile.getString(KEY_NAME, null);
        if (encoded != null) {
            return new SecretKeySpec(Base64.decode(encoded, Base64.NO_WRAP), "AES");
        }
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            SecretKey key = generator.generateKey();
            // commit writes synchronously, so the key is stored before any value is encrypted with
            // it.
            keyFile.edit().putString(KEY_NAME, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
            return key;
        } catch (Exception e) {
            throw new IllegalStateException("Could not create the preferences key", e);
        }
    }
}
