package ai.dratero.client;

import android.text.TextUtils;

public final class Logger {

    public static final class Companion {
        public Companion() {

        }

        public static void joinPath(String... paths) {
            if (paths.length == 0) return;
            String seperator = "/";

            TextUtils.join(seperator, paths);
        }
    }
}
