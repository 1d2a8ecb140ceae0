package unnamed;

import android.content.Context;
import android.os.Process;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public final class CompatUtils {
    public static void writeText(OutputStream stream, String text, Charset charset) throws IOException {
        stream.write(text.getBytes(charset));
    }

    /** This process's permission check result, PackageManager.PERMISSION_GRANTED or _DENIED. */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
