/*
 * Carries the contents, file name and MIME type arguments of a text-file sharing command. Every
 * getter returns its field when set and otherwise throws an uninitialized-property exception
 * naming that field. The setters store values unchecked, so a null is only caught on the next
 * read.
 */
package ai.dratero.client;

import app.tauri.annotation.InvokeArg;

import kotlin.jvm.internal.Intrinsics;

@InvokeArg
public final class ShareTextFileArgs {
    public String contents;
    public String fileName;
    public String mimeType;

    /**
     * An empty string is returned as is; only null throws.
     */
    public String getContents() {
        String value = this.contents;
        if (value != null) {
            return value;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("contents");
            throw null;
        }
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getFileName() {
        String value = this.fileName;
        if (value != null) {
            return value;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("fileName");
            throw null;
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        String value = this.mimeType;
        if (value != null) {
            return value;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mimeType");
            throw null;
        }
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
