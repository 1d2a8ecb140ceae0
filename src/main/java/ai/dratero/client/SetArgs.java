/*
 * Holds the key and value arguments of the secure store's set command. Each getter returns its
 * field or, when the field was never filled, throws an uninitialized-property exception naming it,
 * so a missing argument fails at first read rather than as a null later.
 */
package ai.dratero.client;

import app.tauri.annotation.InvokeArg;

import kotlin.jvm.internal.Intrinsics;

@InvokeArg
public final class SetArgs {
    public String key;
    public String value;

    public String getKey() {
        String value = this.key;
        if (value != null) {
            return value;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("key");
            throw null;
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        String value = this.value;
        if (value != null) {
            return value;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("value");
            throw null;
        }
    }

    public void setValue(String value) {
        this.value = value;
    }
}
