/*
 * Keeps string values in a private preferences file, encrypted with AES-GCM under one key held in
 * the Android keystore, behind get, set and clear commands. set encrypts with a fresh cipher and
 * writes the IV and ciphertext as one Base64 string under the caller's key. get decodes and
 * decrypts that string, and clear just deletes the entry. get and set both obtain the key through
 * key(), which creates it on first use, so the key itself is never written to the preferences
 * file.
 */
package ai.dratero.client;

import android.app.Activity;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONObject;

import kotlin.collections.ArraysKt;
import kotlin.text.Charsets;

@TauriPlugin
public final class SecureStorePlugin extends Plugin {
    /**
     * All values share this one alias. If its keystore entry is lost, key() makes a new key,
     * earlier values no longer decrypt, and get rejects for them.
     */
    private static final String KEY_ALIAS = "dratero_terminal_secrets";
    private static final String PREFERENCES_NAME = "dratero_secure_store";

    private final Activity activity;
    private final SharedPreferences prefs;

    public SecureStorePlugin(Activity activity) {
        super(activity);
        this.activity = activity;
        this.prefs = activity.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE);
    }

    @Command
    public void get(Invoke invoke) {
        KeyArgs args = invoke.parseArgs(KeyArgs.class);
        // An absent entry resolves with value null instead of rejecting, so callers can tell "not
        // stored" apart from a read failure.
        String encodedValue = prefs.getString(args.getKey(), null);
        JSObject result = new JSObject();
        if (encodedValue == null) {
            result.put("value", JSONObject.NULL);
            invoke.resolve(result);
            return;
        }
        try {
            // Stored payload is the 12-byte GCM IV followed by the ciphertext.
            byte[] payload = Base64.decode(encodedValue, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(
                Cipher.DECRYPT_MODE,
                key(),
                new GCMParameterSpec(128, ArraysKt.copyOfRange(payload, 0, 12))
            );
            // doFinal checks the 128-bit GCM tag; altered data or a different key makes it throw,
            // which lands in the catch below.
            byte[] plainText = cipher.doFinal(ArraysKt.copyOfRange(payload, 12, payload.length));
            result.put("value", new String(plainText, Charsets.UTF_8));
            invoke.resolve(result);
        } catch (Exception error) {
            // Only the exception's simple class name goes into the message, never the stored
            // value.
            invoke.reject("secure storage could not read " + args.getKey() + ": " + error.getClass().getSimpleName());
        }
    }

    @Command
    public void set(Invoke invoke) {
        SetArgs args = invoke.parseArgs(SetArgs.class);
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed, so the cipher picks its own and getIV returns it, giving each call
            // a new IV. Example: "abc" yields 3 ciphertext bytes plus a 16-byte tag, so with a
            // 12-byte IV the payload is 31 bytes, or 44 Base64 characters.
            cipher.init(Cipher.ENCRYPT_MODE, key());
            byte[] iv = cipher.getIV();
            byte[] plainText = args.getValue().getBytes(Charsets.UTF_8);
            byte[] encrypted = cipher.doFinal(plainText);
            byte[] payload = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, payload, iv.length, encrypted.length);
            boolean stored = prefs
                .edit()
                .putString(args.getKey(), Base64.encodeToString(payload, Base64.NO_WRAP))
                .commit();
            if (stored) {
                invoke.resolve();
            } else {
                invoke.reject("secure storage could not save " + args.getKey());
            }
        } catch (Exception error) {
            invoke.reject("secure storage could not save " + args.getKey() + ": " + error.getClass().getSimpleName());
        }
    }

    @Command
    public void clear(Invoke invoke) {
        KeyArgs args = invoke.parseArgs(KeyArgs.class);
        boolean cleared = prefs.edit().remove(args.getKey()).commit();
        if (cleared) {
            invoke.resolve();
        } else {
            invoke.reject("secure storage could not clear " + args.getKey());
        }
    }

    private SecretKey key() throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
        NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android keystore must be loaded before entries can be read; it takes no stream or
        // password, hence null.
        keyStore.load(null);
        Key key = keyStore.getKey(KEY_ALIAS, null);
        // An existing key is reused so values written earlier still decrypt; otherwise one is
        // generated below.
        if (key instanceof SecretKey) {
            return (SecretKey) key;
        }
        KeyGenerator generator = KeyGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_AES,
            "AndroidKeyStore"
        );
        // The key is restricted to GCM with no padding at 256 bits, matching the transformation
        // that get and set request.
        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(
            KEY_ALIAS,
            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build();
        generator.init(spec);
        return generator.generateKey();
    }
}
