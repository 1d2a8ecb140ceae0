// Stand-in for the web-view runtime's command call, which no registry serves here. Its caller
// makes it with the command's JSON arguments and a receiver for the answer.
package app.tauri.plugin;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BiConsumer;

public final class Invoke {
    private static final ObjectMapper MAPPER =
        new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final String argsJson;
    /** Receives the result and null when resolved, or null and the message when rejected. */
    private final BiConsumer<JSObject, String> receiver;

    public Invoke(String argsJson, BiConsumer<JSObject, String> receiver) {
        this.argsJson = argsJson;
        this.receiver = receiver;
    }

    public <T> T parseArgs(Class<T> type) {
        try {
            return MAPPER.readValue(argsJson, type);
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }

    public void resolve(JSObject result) {
        receiver.accept(result, null);
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void reject(String message) {
        receiver.accept(null, message);
    }
}
