/*
 * Holds the arguments of the USB print command: the byte values to send, the printer name and an
 * optional deadline. bytes and name throw on read when unset.
 */
package ai.dratero.client;

import app.tauri.annotation.InvokeArg;

import kotlin.jvm.internal.Intrinsics;

@InvokeArg
public final class UsbPrintArgs {
    public int[] bytes;
    /**
     * This is a primitive long, so an absent deadline reads as 0. awaitPermission treats 0 or less
     * as the 30-second default and a positive value as an absolute time in epoch milliseconds.
     */
    private long deadlineMs;
    public String name;

    public int[] getBytes() {
        int[] value = this.bytes;
        if (value != null) {
            return value;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("bytes");
            throw null;
        }
    }

    public void setBytes(int[] bytes) {
        this.bytes = bytes;
    }

    public long getDeadlineMs() {
        return this.deadlineMs;
    }

    public void setDeadlineMs(long deadlineMs) {
        this.deadlineMs = deadlineMs;
    }

    public String getName() {
        String value = this.name;
        if (value != null) {
            return value;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("name");
            throw null;
        }
    }

    public void setName(String name) {
        this.name = name;
    }
}
