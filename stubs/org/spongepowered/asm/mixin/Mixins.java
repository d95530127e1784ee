// Stand-in for SpongePowered Mixin's Mixins: registers the mixins of a config, and does the injection.
// Each mixin class is loaded through a class loader that turns its @Inject handlers into static methods
// taking the target first (java.lang.classfile), so that `(Player)(Object)this` in a handler is the target.
// The stand-in target methods call inject(...) with their name and the @At point.
package org.spongepowered.asm.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.classfile.AccessFlags;
import java.lang.classfile.ClassFile;
import java.lang.classfile.ClassHierarchyResolver;
import java.lang.classfile.ClassModel;
import java.lang.classfile.CodeModel;
import java.lang.classfile.MethodModel;
import java.lang.constant.ClassDesc;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
        Class<?> original = Class.forName(name, false, parent);
        Class<?> target = original.getAnnotation(Mixin.class).value()[0];
        List<String> handlerNames = Arrays.stream(original.getDeclaredMethods())
                .filter(m -> m.isAnnotationPresent(Inject.class)).map(Method::getName).toList();
        byte[] bytes;
        try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
            bytes = in.readAllBytes();
        }
        ClassDesc targetDesc = ClassDesc.of(target.getName());
        ClassFile classFile = ClassFile.of(ClassFile.ClassHierarchyResolverOption.of(ClassHierarchyResolver.ofClassLoading(parent)));
        ClassModel model = classFile.parse(bytes);
        byte[] transformed = classFile.transformClass(model, (builder, element) -> {
            if (element instanceof MethodModel method && handlerNames.contains(method.methodName().stringValue())) {
                builder.withMethod(method.methodName().stringValue(),
                        method.methodTypeSymbol().insertParameterTypes(0, targetDesc),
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
        for (Method method : original.getDeclaredMethods()) {
            Inject inject = method.getAnnotation(Inject.class);
            if (inject == null) {
                continue;
            }
            List<String> methods = List.of(inject.method());
            if (inject.require() > 0 && Arrays.stream(target.getDeclaredMethods()).noneMatch(m -> methods.contains(m.getName()))) {
                throw new IllegalStateException(name + " found no target method " + methods + " in " + target.getName());
            }
            Class<?>[] parameters = new Class<?>[method.getParameterCount() + 1];
            parameters[0] = target;
            System.arraycopy(method.getParameterTypes(), 0, parameters, 1, method.getParameterCount());
            Method handler = mixin.getDeclaredMethod(method.getName(), parameters);
            handler.setAccessible(true);
            for (var at : inject.at()) {
                HANDLERS.add(new Handler(target, methods, at.value(), inject.cancellable(), handler));
            }
        }
    }

    // Calls the handlers injected at this point of the target's method; the callback of the first one
    // that cancelled is handed back (its return value is the method's), else null.
    public static <R> CallbackInfoReturnable<R> inject(Object target, String method, String at, Object... args) {
        for (Handler handler : List.copyOf(HANDLERS)) {
            if (handler.target().isInstance(target) && handler.methods().contains(method) && handler.at().equals(at)) {
                CallbackInfoReturnable<R> callback = new CallbackInfoReturnable<>(method, handler.cancellable());
                Object[] handlerArgs = new Object[args.length + 2];
                handlerArgs[0] = target;
                System.arraycopy(args, 0, handlerArgs, 1, args.length);
                handlerArgs[args.length + 1] = callback;
                try {
                    handler.method().invoke(null, handlerArgs);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(e.getCause());
                }
                if (callback.isCancelled()) {
                    return callback;
                }
            }
        }
        return null;
    }
}
