/*
 * Stand-in for ARouter (com.alibaba.android.arouter): routing from a path to its @Route class.
 * The library finds routes in tables that its annotation processor and Gradle plugin generate;
 * here init reads the class folders on the class path once and keeps each class that carries a
 * run-time @Route. A provider route is created once and handed the application context; an
 * activity route is started with the postcard's extras.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class ARouter {
    private static final String TAG = "ARouter";
    private static final byte[] ROUTE_DESCRIPTOR =
            ("L" + Route.class.getName().replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8);
    private static final ARouter INSTANCE = new ARouter();

    private Context context;
    private final Map<String, Class<?>> routes = new LinkedHashMap<>();
    private final Map<Class<?>, IProvider> providers = new HashMap<>();

    private ARouter() {
    }

    /**
     * Answers before init too, unlike ARouter, which throws until init has run; the context is
     * then null, so a provider is handed null and starting an activity fails.
     */
    public static ARouter getInstance() {
        return INSTANCE;
    }

    /**
     * Each call clears the routes and the created providers and scans again, whereas ARouter
     * ignores every init after the first.
     */
    public static synchronized void init(Application application) {
        INSTANCE.context = application;
        INSTANCE.routes.clear();
        INSTANCE.providers.clear();
        ClassLoader loader = ARouter.class.getClassLoader();
        for (File root : classPathFolders(loader)) {
            scan(root, root.getPath().length() + 1, loader);
        }
        Log.i(TAG, "routes found: " + INSTANCE.routes.keySet());
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /**
     * The provider of the first route whose class implements the type, or null.
     */
    public synchronized <T> T navigation(Class<? extends T> service) {
        for (Class<?> target : routes.values()) {
            if (IProvider.class.isAssignableFrom(target) && service.isAssignableFrom(target)) {
                return service.cast(provider(target));
            }
        }
        Log.w(TAG, "no route implements " + service.getName());
        return null;
    }

    public synchronized Object navigation(Postcard postcard) {
        Class<?> target = routes.get(postcard.getPath());
        if (target == null) {
            Log.w(TAG, "no route for path " + postcard.getPath());
            return null;
        }
        if (IProvider.class.isAssignableFrom(target)) {
            return provider(target);
        }
        if (Activity.class.isAssignableFrom(target)) {
            Intent intent = new Intent(context, target);
            intent.putExtras(postcard.getExtras());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Started on the calling thread, whereas ARouter posts the activity start to the main
            // thread.
            context.startActivity(intent);
            return null;
        }
        Log.w(TAG, "route " + postcard.getPath() + " is neither a provider nor an activity");
        return null;
    }

    private IProvider provider(Class<?> target) {
        IProvider provider = providers.get(target);
        if (provider == null) {
            try {
                provider = (IProvider) target.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create provider " + target.getName(), e);
            }
            provider.init(context);
            providers.put(target, provider);
        }
        return provider;
    }

    private static Set<File> classPathFolders(ClassLoader loader) {
        Set<File> folders = new LinkedHashSet<>();
        for (ClassLoader l = loader; l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader) {
                for (URL url : ((URLClassLoader) l).getURLs()) {
                    if ("file".equals(url.getProtocol())) {
                        addFolder(folders, new File(url.getPath()));
                    }
                }
            }
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            addFolder(folders, new File(entry));
        }
        return folders;
    }

    private static void addFolder(Set<File> folders, File file) {
        if (file.isDirectory()) {
            folders.add(file.getAbsoluteFile());
        }
    }

    private static void scan(File file, int rootLength, ClassLoader loader) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                scan(child, rootLength, loader);
            }
            return;
        }
        String path = file.getPath();
        if (!path.endsWith(".class")) {
            return;
        }
        try {
            if (!contains(Files.readAllBytes(file.toPath()), ROUTE_DESCRIPTOR)) {
                return;
            }
            String name = path.substring(rootLength, path.length() - 6).replace(File.separatorChar, '.');
            Class<?> target = Class.forName(name, false, loader);
            Route route = target.getAnnotation(Route.class);
            if (route != null && !INSTANCE.routes.containsKey(route.path())) {
                INSTANCE.routes.put(route.path(), target);
            }
        } catch (Throwable e) {
            Log.w(TAG, "skipped " + path + ": " + e);
        }
    }

    private static boolean contains(byte[] bytes, byte[] part) {
        outer:
        for (int i = 0; i <= bytes.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (bytes[i + j] != part[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
