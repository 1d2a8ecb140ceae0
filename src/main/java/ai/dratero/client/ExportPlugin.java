/*
 * Writes text handed over by a Tauri command into a fresh subdirectory of the cache "exports"
 * folder and opens the platform share sheet for it. Entries there older than a day are pruned
 * first. The file is then exposed through a FileProvider content URI inside a send intent wrapped
 * in a chooser. The chooser is started on the UI thread by openShareSheet, which resolves or
 * rejects the invoke. A failure while preparing rejects it with only the exception's simple class
 * name.
 */
package ai.dratero.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.Plugin;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import kotlin.text.Charsets;

import unnamed.CompatUtils;
import unnamed.FileWalk;
import unnamed.FileWalkIterator;

/**
 * Shares generated reports through the platform share sheet.
 *
 * <p>Reports are written into the application cache and exposed through a
 * FileProvider URI.
 */
@TauriPlugin
public final class ExportPlugin extends Plugin {
    private final Activity activity;
    /**
     * One day: 24 × 60 × 60 × 1,000 = 86,400,000 ms.
     */
    private final long maximumAgeMs = 24 * 60 * 60 * 1_000L;

    public ExportPlugin(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Command
    public final void shareTextFile(Invoke invoke) {
        // Parsed outside the try, so a parse failure is not turned into the "could not be
        // prepared" rejection below.
        ShareTextFileArgs argumentsVar = invoke.parseArgs(ShareTextFileArgs.class);
        try {
            File exportDirectory = new File(activity.getCacheDir(), "exports");
            exportDirectory.mkdirs();
            // listFiles returns null if the directory is missing or cannot be read, hence the
            // check.
            File[] residues = exportDirectory.listFiles();
            if (residues != null) {
                for (File residue : residues) {
                    // Judged by the top-level entry's own timestamp; for example an age of
                    // 90,000,000 ms exceeds 86,400,000 and is removed. lastModified returns 0 when
                    // unknown, which makes the entry count as expired.
                    boolean expired =
                        System.currentTimeMillis() - residue.lastModified() >
                            maximumAgeMs;
                    if (expired) {
                        // Removes the expired entry together with everything below it.
                        FileWalkIterator entries = new FileWalkIterator(new FileWalk(residue));
                        while (entries.hasNext()) {
                            ((File) entries.next()).delete();
                        }
                    }
                }
            }
            // A random directory per call keeps equal file names from different calls from
            // overwriting each other.
            String nonce = UUID.randomUUID().toString();
            File shareDirectory = new File(exportDirectory, nonce);
            shareDirectory.mkdirs();
            // getName drops any directory part of the requested name, so "a/b/report.csv" is
            // written as "report.csv" directly in shareDirectory.
            File shareFile = new File(shareDirectory, new File(argumentsVar.getFileName()).getName());
            try (FileOutputStream stream = new FileOutputStream(shareFile)) {
                CompatUtils.writeText(stream, argumentsVar.getContents(), Charsets.UTF_8);
            }

            // getUriForFile throws if no configured provider path covers the file, which ends in
            // the catch below.
            Uri streamUri =
                FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", shareFile);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType(argumentsVar.getMimeType());
            sendIntent.putExtra(Intent.EXTRA_STREAM, streamUri);
            // The read grant is set on both the inner intent and the chooser so the app picked can
            // open the content URI.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent shareIntent = Intent.createChooser(sendIntent, argumentsVar.getFileName());
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.runOnUiThread(() -> openShareSheet(shareIntent, invoke));
        } catch (Exception error) {
            invoke.reject("the report could not be prepared: " + error.getClass().getSimpleName());
        }
    }

    /**
     * Opens the share sheet; runs on the UI thread.
     */
    private void openShareSheet(
        Intent shareIntent,
        Invoke invoke
    ) {
        try {
            activity.startActivity(shareIntent);
            // Resolves once the chooser is launched, not when or whether the user actually shares.
            invoke.resolve();
        } catch (Exception error) {
            invoke.reject("the share sheet could not open: " + error.getClass().getSimpleName());
        }
    }
}
