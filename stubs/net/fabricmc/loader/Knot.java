// Stand-in for Fabric Loader (its Knot launcher): reads every fabric.mod.json on the classpath, registers the
// mixins of the configs they name, then calls each "main" entrypoint and, on the client, each "client" one.
package net.fabricmc.loader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixins;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class Knot {
    private static final Logger LOGGER = LoggerFactory.getLogger("FabricLoader");
    private static boolean launched;

    // The game is launched once per run; later calls find it launched.
    public static synchronized void launch(boolean client) {
        if (launched) {
            return;
        }
        launched = true;
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(Knot.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (InputStream in = url.openStream()) {
                    mods.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read fabric.mod.json", e);
        }
        LOGGER.info("Loading {} mod(s) from fabric.mod.json: {}", mods.size(), mods.stream().map(m -> m.get("id").getAsString()).toList());
        for (JsonObject mod : mods) {
            if (mod.has("mixins")) {
                // Each mixins entry is read as a plain string here, so an object entry naming a
                // config and an environment, which Fabric Loader accepts, throws.
                mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString(), client));
            }
        }
        for (Object entrypoint : entrypoints(mods, "main")) {
            ((ModInitializer) entrypoint).onInitialize();
        }
        if (client) {
            for (Object entrypoint : entrypoints(mods, "client")) {
                ((ClientModInitializer) entrypoint).onInitializeClient();
            }
        }
    }

    private static List<Object> entrypoints(List<JsonObject> mods, String kind) {
        List<Object> entrypoints = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject all = mod.getAsJsonObject("entrypoints");
            if (all != null && all.has(kind)) {
                for (JsonElement name : all.getAsJsonArray(kind)) {
                    try {
                        // Here an entrypoint must be a class name only. Fabric Loader also accepts
                        // objects with an adapter, and Class::member references.
                        entrypoints.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Cannot create entrypoint " + name.getAsString(), e);
                    }
                }
            }
        }
        return entrypoints;
    }
}
