package ai.dratero.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Base64;

import app.tauri.plugin.Invoke;

import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import keystore.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureStorePluginTest {
    static {
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SecureStorePlugin plugin = new SecureStorePlugin(activity);
    private final SharedPreferences prefs = activity.getSharedPreferences("dratero_secure_store", Activity.MODE_PRIVATE);
    private final List<String> answers = new ArrayList<>();

    private Invoke invoke(String json) {
        return new Invoke(json, (result, error) -> answers.add(error == null ? result.toString() : error));
    }

    private String last() {
        return answers.get(answers.size() - 1);
    }

    @Test
    public void setThenGetRoundTripsEncryptedValues() {
        plugin.set(invoke("{\"key\":\"token\",\"value\":\"abc123\"}"));
        plugin.set(invoke("{\"key\":\"name\",\"value\":\"Zoë ✓\"}"));
        plugin.get(invoke("{\"key\":\"token\"}"));
        plugin.get(invoke("{\"key\":\"name\"}"));
        assertEquals(List.of("{}", "{}", "{\"value\":\"abc123\"}", "{\"value\":\"Zoë ✓\"}"), answers);

        byte[] payload = Base64.decode(prefs.getString("token", null), Base64.NO_WRAP);
        assertEquals(12 + "abc123".length() + 16, payload.length);
        assertFalse(new String(payload, StandardCharsets.ISO_8859_1).contains("abc123"));
        String first = prefs.getString("token", null);
        plugin.set(invoke("{\"key\":\"token\",\"value\":\"abc123\"}"));
        assertNotEquals(first, prefs.getString("token", null));
    }

    @Test
    public void unsetAndClearedKeysGiveNull() {
        plugin.get(invoke("{\"key\":\"never\"}"));
        assertEquals("{\"value\":null}", last());
        plugin.set(invoke("{\"key\":\"k\",\"value\":\"v\"}"));
        plugin.clear(invoke("{\"key\":\"k\"}"));
        plugin.get(invoke("{\"key\":\"k\"}"));
        assertEquals("{\"value\":null}", last());
    }

    @Test
    public void anAlteredValueRejectsOnRead() {
        plugin.set(invoke("{\"key\":\"k\",\"value\":\"v\"}"));
        byte[] payload = Base64.decode(prefs.getString("k", null), Base64.NO_WRAP);
        payload[payload.length - 1] ^= 1;
        prefs.edit().putString("k", Base64.encodeToString(payload, Base64.NO_WRAP)).commit();
        plugin.get(invoke("{\"key\":\"k\"}"));
        assertEquals("secure storage could not read k: AEADBadTagException", last());
    }

    @Test
    public void setWithoutAValueRejectsAndStoresNothing() {
        plugin.set(invoke("{\"key\":\"k\"}"));
        assertEquals("secure storage could not save k: UninitializedPropertyAccessException", last());
        assertTrue(prefs.getAll().isEmpty());
    }
}
