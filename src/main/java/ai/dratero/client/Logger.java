/*
 * Joins path segments with "/" through a static helper; no segments yields an empty string.
 */
package ai.dratero.client;

import android.text.TextUtils;

public final class Logger {

    public static final class Companion {
        public Companion() {

        }

        public static String joinPath(String... paths) {
            if (paths.length == 0) return "";
            String seperator = "/";

            return TextUtils.join(seperator, paths);
        }
    }
}
