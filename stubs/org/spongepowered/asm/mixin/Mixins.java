// Stand-in for SpongePowered Mixin: registers a config's mixins, loading each through a class loader that
// turns its @Inject handlers into static methods taking the target first (java.lang.classfile), so that
// `this` in a handler is the target. The stand-in target methods call inject(...).
package org.spongepowered.asm.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.classfile.AccessFlags;
import java.lang.classfile.Attributes;
import java.lang.classfile.ClassFile;
import java.lang.classfile.ClassHierarchyResolver;
import java.lang.classfile.CodeModel;
import java.lang.classfile.MethodModel;
import java.lang.constant.ClassDesc;
import java.lang.constant.ConstantDescs;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class Mixins {
    private static final List<Handler> HANDLERS = new ArrayList<>();

    private record Handler(Class<?> target, List<String> methods, String at, boolean cancellable, Method method) {
    }

    // Registers the common mixins of a config, and its client ones on the client.
    public static void addConfiguration(String config, boolean client) {
        ClassLoader loader = Mixins.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(config)) {
            if (in == null) {
                throw new IllegalStateException("Mixin config " + config + " not found");
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            List<JsonElement> names = new ArrayList<>(json.getAsJsonArray("mixins").asList());
            // A "server" list in the config is not read here, unlike Mixin, which applies that
            // list on a dedicated server.
            if (client && json.has("client")) {
                names.addAll(json.getAsJsonArray("client").asList());
            }
            for (JsonElement name : names) {
                register(json.get("package").getAsString() + "." + name.getAsString(), loader);
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot apply mixin config " + config, e);
        }
    }

    private static void register(String name, ClassLoader parent) throws IOException, ReflectiveOperationException {
        byte[] bytes;
        try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
            bytes = in.readAllBytes();
        }
        ClassFile classFile = ClassFile.of(ClassFile.ClassHierarchyResolverOption.of(ClassHierarchyResolver.ofClassLoading(parent)));
        byte[] transformed = classFile.transformClass(classFile.parse(bytes), (builder, element) -> {
            if (element instanceof MethodModel method && method.findAttribute(Attributes.runtimeVisibleAnnotations()).stream()
                    .flatMap(annotations -> annotations.annotations().stream())
                    .anyMatch(annotation -> annotation.classSymbol().equals(ClassDesc.of(Inject.class.getName())))) {
                builder.withMethod(method.methodName().stringValue(),
                        method.methodTypeSymbol().insertParameterTypes(0, ConstantDescs.CD_Object),
                        method.flags().flagsMask() | ClassFile.ACC_STATIC,
                        methodBuilder -> method.forEach(part -> {
                            if (part instanceof CodeModel code) {
                                methodBuilder.withCode(codeBuilder -> code.forEach(codeBuilder::with));
                            } else if (!(part instanceof AccessFlags)) {
                                methodBuilder.with(part);
                            }
                        }));
            } else {
                builder.with(element);
            }
        });
        Class<?> mixin = new ClassLoader(parent) {
            Class<?> define() {
                return defineClass(name, transformed, 0, transformed.length);
            }
        }.define();
        // Only the first target class is used here, whereas Mixin applies the mixin to every class
        // the annotation lists.
        Class<?> target = mixin.getAnnotation(Mixin.class).value()[0];
        for (Method handler : mixin.getDeclaredMethods()) {
            // Only @Inject handlers are registered, whereas Mixin also applies other injectors
            // such as @Redirect and merges the mixin's other members into the target.
            Inject inject = handler.getAnnotation(Inject.class);
            if (inject == null) {
                continue;
            }
            handler.setAccessible(true);
            for (At at : inject.at()) {
                HANDLERS.add(new Handler(target, List.of(inject.method()), at.value(), inject.cancellable(), handler));
            }
        }
    }

    // Calls the handlers injected at this point; hands back the callback of the first that cancelled, else null.
    public static <R> CallbackInfoReturnable<R> inject(Object target, String method, String at, Object... args) {
        for (Handler handler : List.copyOf(HANDLERS)) {
            if (handler.target().isInstance(target) && handler.methods().contains(method) && handler.at().equals(at)) {
                CallbackInfoReturnable<R> callback = new CallbackInfoReturnable<>(method, handler.cancellable());
                try {
                    handler.method().invoke(null, Stream.of(new Object[] {target}, args, new Object[] {callback}).flatMap(Arrays::stream).toArray());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Mixin handler " + handler.method() + " failed", e);
                }
                if (callback.isCancelled()) {
                    return callback;
                }
            }
        }
        return null;
    }
}
