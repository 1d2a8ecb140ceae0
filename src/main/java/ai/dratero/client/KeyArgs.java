/*
 * Holds the single key argument of a Tauri command; getKey throws an uninitialized-property
 * exception instead of returning null when unset.
 */
package ai.dratero.client;

import app.tauri.annotation.InvokeArg;

import kotlin.jvm.internal.Intrinsics;

@InvokeArg
public final class KeyArgs {
    public String key;

    public final String getKey() {
        String value = this.key;
        if (value != null) {
            return value;
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("key");
          throw null;
        }
    }

    public final void setKey(String key) {
        this.key = key;
    }
}
