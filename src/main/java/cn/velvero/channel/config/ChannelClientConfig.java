/*
 * Holds client settings that Gson reads once, at class load, from config/channel-client.json, with
 * built-in defaults when the file is absent; the read helper also serves the other config classes.
 */
package cn.velvero.channel.config;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;

public class ChannelClientConfig {
    private static final ChannelClientConfig INSTANCE = read("channel-client.json", ChannelClientConfig.class, new ChannelClientConfig());

    public boolean rayTraceAudio;
    /** In milliseconds. */
    public int networkTolerance = 200;

    public static ChannelClientConfig get() {
        return INSTANCE;
    }

    /**
     * The path is relative to the working directory. Gson parses an existing file and the result
     * replaces the default wholesale; for this class, whose constructor runs the field
     * initialisers, keys missing from the JSON keep those initial values.
     */
    static <T> T read(String name, Type type, T defaultValue) {
        var path = Path.of("config", name);
        try {
            return Files.exists(path) ? new Gson().fromJson(Files.readString(path), type) : defaultValue;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
