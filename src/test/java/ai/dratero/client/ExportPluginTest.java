package ai.dratero.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.tauri.plugin.Invoke;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ExportPluginTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ExportPlugin plugin = new ExportPlugin(activity);
    private final List<String> answers = new ArrayList<>();

    @Before
    public void forgetProviderRootsOfEarlierTests() {
        // FileProvider caches each authority's roots statically, and each test has its own cache dir.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private void share(String json) {
        plugin.shareTextFile(new Invoke(json, (result, error) -> answers.add(error == null ? "resolved" : error)));
    }

    @Test
    public void sharesEachReportFromItsOwnDirectoryThroughTheFileProvider() throws Exception {
        share("{\"contents\":\"Grüße 1\",\"fileName\":\"report.txt\",\"mimeType\":\"text/plain\"}");
        share("{\"contents\":\"Grüße 2\",\"fileName\":\"../a/report.txt\",\"mimeType\":\"text/csv\"}");
        assertEquals(List.of("resolved", "resolved"), answers);

        File[] shares = new File(activity.getCacheDir(), "exports").listFiles();
        assertEquals(2, shares.length);
        // Robolectric hands the started activities back newest first.
        for (int i = 2; i > 0; i--) {
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            assertEquals(i == 1 ? "report.txt" : "../a/report.txt", chooser.getStringExtra(Intent.EXTRA_TITLE));
            assertEquals(i == 1 ? "text/plain" : "text/csv", send.getType());
            assertTrue((chooser.getFlags() & send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
            assertEquals("content", uri.getScheme());
            assertEquals("ai.dratero.client.fileprovider", uri.getAuthority());
            assertTrue(uri.getPath().endsWith("/report.txt"));
            try (InputStream stream = activity.getContentResolver().openInputStream(uri)) {
                assertArrayEquals(("Grüße " + i).getBytes(StandardCharsets.UTF_8), stream.readAllBytes());
            }
        }
        assertNotEquals(shares[0].getName(), shares[1].getName());
        for (File share : shares) {
            assertEquals(List.of("report.txt"), List.of(share.list()));
        }
    }

    @Test
    public void deletesExportsOlderThanADayWholeAndKeepsNewerOnes() throws Exception {
        File exports = new File(activity.getCacheDir(), "exports");
        File old = new File(exports, "old/sub");
        old.mkdirs();
        Files.writeString(new File(old, "inner.txt").toPath(), "x");
        Files.writeString(new File(old.getParentFile(), "report.txt").toPath(), "x");
        old.getParentFile().setLastModified(System.currentTimeMillis() - 24 * 60 * 60 * 1_000L - 60_000);
        File recent = new File(exports, "recent");
        recent.mkdirs();
        recent.setLastModified(System.currentTimeMillis() - 23 * 60 * 60 * 1_000L);

        share("{\"contents\":\"c\",\"fileName\":\"r.txt\",\"mimeType\":\"text/plain\"}");

        assertFalse(old.getParentFile().exists());
        assertTrue(recent.exists());
        assertEquals(2, exports.list().length);
    }

    @Test
    public void aMissingMimeTypeRejectsAndOpensNothing() {
        share("{\"contents\":\"c\",\"fileName\":\"r.txt\"}");
        assertEquals(List.of("the report could not be prepared: UninitializedPropertyAccessException"), answers);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
