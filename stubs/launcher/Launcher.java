/*
 * Stand-in for the device and the Unity host: starts the stand-in server, lets Robolectric create
 * the Application from the manifest, launches the manifest's launcher activity once it is in the
 * build (with the storage permission granted), then reads one JSON command a line from standard
 * input and prints what comes back, as Unity's AndroidJavaClass / AndroidJavaObject /
 * AndroidJavaProxy and a user's taps would:
 *   {"call":"pkg.Class.method","args":[...]}          a static call
 *   {"new":"pkg.Class","args":[...]}                   a constructor call
 *   {"on":"$activity"|"$top"|"$last"|"$app","call":"method","args":[...]}   an instance call ($top: the
 *                                                      activity on top, e.g. an opened web page)
 *   {"bridge":{...}}                                   OneMTSDKUnityBridge.UnityNativeMethod
 *   {"launch":"pkg.Activity"[,"data":"uri"]}           opens an activity (with "data": as a link opens it)
 *   {"ui":"screen"} | {"ui":"type","id":"..","text":".."} | {"ui":"click","id":".."}
 *   {"ui":"notification"}                              taps the latest notification
 *   {"result":-1}                                      answers the last activity started for a result
 *   {"permissions":[0,-1]}                             the user's answer to the top activity's last permission request
 *   {"wait":ms}                                        runs the main looper while background work ends
 * Arguments are JSON values, "$app", "$activity", "$last", or {"proxy":"pkg.Interface"}, an object
 * that prints each callback it receives. Printed lines: "-> value", "callback Interface.method
 * [args]", "toast text", "notification title | text", "started Intent {...}", "error ...", "page js" for the JavaScript a web view
 * hands its page, "log Tag: message" for the logcat lines of
 * the platform stand-ins (UnitySendMessage lines come from the Unity stand-in).
 * Compiled with the test class path, since it needs Robolectric.
 */
package launcher;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** One Robolectric run that lasts as long as standard input. */
    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            new Launcher().session();
        }
    }

    private static final Gson GSON = new Gson();

    private Application app;
    private Object last;
    /** Open activities, the top last. */
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();
    private Activity gameActivity;
    /** Activities started for a result, the latest last: {requester, intent, requestCode}. */
    private final List<Object[]> forResult = new ArrayList<>();
    private int toastsSeen;

    private void session() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
        hostServices();
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (main != null && main.getComponent() != null && loadable(main.getComponent().getClassName())) {
            gameActivity = launch(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main);
            settle();
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                command(new JsonParser().parse(line).getAsJsonObject());
            } catch (Throwable t) {
                Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
                print("error " + cause);
                cause.printStackTrace();
            }
            settle();
        }
    }

    private void command(JsonObject c) throws Exception {
        if (c.has("call") && !c.has("on")) {
            String name = c.get("call").getAsString();
            int dot = name.lastIndexOf('.');
            Class<?> type = Class.forName(name.substring(0, dot));
            answer(invoke(type, null, name.substring(dot + 1), args(c)));
        } else if (c.has("new")) {
            Class<?> type = Class.forName(c.get("new").getAsString());
            for (java.lang.reflect.Constructor<?> k : type.getDeclaredConstructors()) {
                Class<?>[] types = k.getParameterTypes();
                if (types.length != args(c).size()) {
                    continue;
                }
                Object[] values = new Object[types.length];
                try {
                    for (int i = 0; i < values.length; i++) {
                        values[i] = convert(args(c).get(i), types[i]);
                    }
                } catch (Exception e) {
                    continue;
                }
                k.setAccessible(true);
                answer(new Object[] {type, k.newInstance(values)});
                return;
            }
            throw new NoSuchMethodException(type.getName() + " constructor with " + args(c));
        } else if (c.has("on")) {
            Object target = ref(c.get("on").getAsString());
            if (target == null) {
                throw new IllegalArgumentException(c.get("on") + " is null");
            }
            answer(invoke(target.getClass(), target, c.get("call").getAsString(), args(c)));
        } else if (c.has("bridge")) {
            Object bridge = Class.forName("com.ixriza.sdk.unity.bridge.OneMTSDKUnityBridge").newInstance();
            JsonArray json = new JsonArray();
            json.add(new JsonPrimitive(c.get("bridge").toString()));
            answer(invoke(bridge.getClass(), bridge, "UnityNativeMethod", json));
        } else if (c.has("launch")) {
            Class<? extends Activity> type = Class.forName(c.get("launch").getAsString()).asSubclass(Activity.class);
            launch(type, c.has("data") ? new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(c.get("data").getAsString()), app, type) : null);
        } else if (c.has("ui")) {
            ui(c);
        } else if (c.has("result")) {
            Intent data = null;
            if (c.has("data")) {
                data = new Intent();
                for (Map.Entry<String, JsonElement> e : c.getAsJsonObject("data").entrySet()) {
                    data.putExtra(e.getKey(), e.getValue().getAsString());
                }
            }
            answerResult(c.get("result").getAsInt(), data);
        } else if (c.has("permissions")) {
            Activity activity = top();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null) {
                throw new IllegalStateException("no permission was requested");
            }
            int[] results = GSON.fromJson(c.get("permissions"), int[].class);
            for (int i = 0; i < results.length && i < request.requestedPermissions.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    shadowOf(app).grantPermissions(request.requestedPermissions[i]);
                }
            }
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        } else if (c.has("wait")) {
            long end = System.currentTimeMillis() + c.get("wait").getAsLong();
            while (System.currentTimeMillis() < end) {
                shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(10));
                events();
                Thread.sleep(10);
            }
        } else {
            throw new IllegalArgumentException("unknown command " + c);
        }
    }

    private void answer(Object[] result) {
        if (result[0] == Void.TYPE) {
            print("-> void");
        } else {
            last = result[1];
            print("-> " + describe(last));
        }
    }

    // ---- calls ----

    private static JsonArray args(JsonObject c) {
        return c.has("args") ? c.getAsJsonArray("args") : new JsonArray();
    }

    /** Returns {return type, value}. */
    private Object[] invoke(Class<?> type, Object target, String name, JsonArray args) throws Exception {
        for (Class<?> k = type; k != null; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (!m.getName().equals(name) || m.getParameterTypes().length != args.size()
                    || Modifier.isStatic(m.getModifiers()) != (target == null)) {
                    continue;
                }
                Object[] values = new Object[args.size()];
                boolean fits = true;
                for (int i = 0; i < values.length && fits; i++) {
                    try {
                        values[i] = convert(args.get(i), m.getParameterTypes()[i]);
                    } catch (Exception e) {
                        fits = false;
                    }
                }
                if (fits) {
                    m.setAccessible(true);
                    return new Object[] {m.getReturnType(), m.invoke(target, values)};
                }
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " with " + args);
    }

    private Object ref(String name) {
        switch (name) {
            case "$app":
                return app;
            case "$activity":
                return gameActivity != null && !gameActivity.isFinishing() ? gameActivity
                    : open.isEmpty() ? null : top();
            case "$top":
                return open.isEmpty() ? null : top();
            case "$last":
                return last;
            default:
                throw new IllegalArgumentException("unknown reference " + name);
        }
    }

    private Object convert(JsonElement e, Class<?> type) throws Exception {
        Class<?> boxed = box(type);
        if (e.isJsonNull()) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException();
            }
            return null;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("$")) {
            return check(ref(e.getAsString()), boxed);
        }
        if (e.isJsonObject() && e.getAsJsonObject().has("proxy")) {
            return check(proxy(Class.forName(e.getAsJsonObject().get("proxy").getAsString())), boxed);
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) {
                return check(p.getAsBoolean(), boxed);
            }
            if (p.isNumber()) {
                if (boxed == Integer.class) {
                    return p.getAsInt();
                } else if (boxed == Long.class) {
                    return p.getAsLong();
                } else if (boxed == Float.class) {
                    return p.getAsFloat();
                } else if (boxed == Double.class) {
                    return p.getAsDouble();
                } else if (boxed == Short.class) {
                    return p.getAsShort();
                } else if (boxed == Byte.class) {
                    return p.getAsByte();
                } else if (boxed == Object.class || boxed == Number.class) {
                    double d = p.getAsDouble();
                    return d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE ? (Object) (int) d : (Object) d;
                }
                throw new IllegalArgumentException();
            }
            if (boxed.isEnum()) {
                return enumValue(boxed, p.getAsString());
            }
            if (boxed == Character.class && p.getAsString().length() == 1) {
                return p.getAsString().charAt(0);
            }
            return check(p.getAsString(), boxed);
        }
        if (boxed == String.class || boxed == CharSequence.class) {
            return e.toString();
        }
        if (boxed == JSONObject.class) {
            return new JSONObject(e.toString());
        }
        if (boxed == JSONArray.class) {
            return new JSONArray(e.toString());
        }
        if (boxed.isPrimitive() || boxed.isInterface() && !Map.class.isAssignableFrom(boxed)
            && !Collection.class.isAssignableFrom(boxed)) {
            throw new IllegalArgumentException();
        }
        return GSON.fromJson(e, boxed);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> type, String name) {
        return Enum.valueOf((Class<? extends Enum>) type, name);
    }

    private static Object check(Object value, Class<?> type) {
        if (value != null && !type.isInstance(value)) {
            throw new IllegalArgumentException();
        }
        return value;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == char.class) {
            return Character.class;
        }
        return type;
    }

    /** An AndroidJavaProxy: prints each call; answers nothing (false, 0 or null). */
    private static Object proxy(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                switch (m.getName()) {
                    case "equals":
                        return self == a[0];
                    case "hashCode":
                        return System.identityHashCode(self);
                    default:
                        return "proxy " + type.getName();
                }
            }
            List<String> args = new ArrayList<>();
            if (a != null) {
                for (Object arg : a) {
                    args.add(describe(arg));
                }
            }
            print("callback " + type.getSimpleName() + "." + m.getName() + " " + args);
            Class<?> r = m.getReturnType();
            if (r == boolean.class) {
                return false;
            } else if (r == char.class) {
                return (char) 0;
            } else if (r.isPrimitive() && r != void.class) {
                return convertZero(r);
            }
            return null;
        });
    }

    private static Object convertZero(Class<?> r) {
        if (r == int.class) {
            return 0;
        } else if (r == long.class) {
            return 0L;
        } else if (r == float.class) {
            return 0f;
        } else if (r == double.class) {
            return 0d;
        } else if (r == short.class) {
            return (short) 0;
        }
        return (byte) 0;
    }

    static String describe(Object v) {
        if (v == null || v instanceof CharSequence || v instanceof Number || v instanceof Boolean
            || v instanceof Character || v instanceof JSONObject || v instanceof JSONArray) {
            return String.valueOf(v);
        }
        if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        }
        if (v.getClass().isArray()) {
            return Arrays.deepToString(new Object[] {v}).replaceAll("^\\[|\\]$", "");
        }
        if (v instanceof Map || v instanceof Collection || v.getClass().getName().startsWith("com.ixriza.")
            && !(v instanceof android.content.Context)) {
            try {
                return GSON.toJson(v);
            } catch (Throwable t) {
                return String.valueOf(v);
            }
        }
        return String.valueOf(v);
    }

    static synchronized void print(String line) {
        System.out.println(line);
        System.out.flush();
    }

    // ---- activities ----

    private static boolean loadable(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Each activity is built and brought to resumed on its own, and the one below it is neither
     * paused nor stopped, where Android pauses and stops an activity once another covers it.
     */
    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type)
            : Robolectric.buildActivity(type, intent);
        open.add(controller);
        controller.setup();
        return controller.get();
    }

    /** Android's part for the manifest's services: each is created once, can be bound, and runs what it is started with. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int serviceStarts;
    private int bindsSeen;

    private void hostServices() throws Exception {
        ServiceInfo[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : declared == null ? new ServiceInfo[0] : declared) {
            try {
                // Every declared service is created up front, before the launch activity, and
                // onBind is called once with an empty Intent. Android creates a service only when
                // it is first started or bound and hands onBind the binding intent, so a service
                // that reads that intent's action or extras sees none here.
                ServiceController<? extends Service> service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class)).create();
                services.put(info.name, service);
                shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, info.name), service.get().onBind(new Intent()));
            } catch (Throwable e) {
                print("service " + info.name + " not hosted: " + e);
            }
        }
    }

    private Activity top() {
        return open.get(open.size() - 1).get();
    }

    /** Runs what is due on the main looper, then reports what the step brought. */
    private void settle() {
        shadowOf(app.getMainLooper()).idle();
        events();
    }

    /** The logcat tags of the platform stand-ins whose lines are what a job ends in. */
    private static final List<String> TAGS = Arrays.asList("Crashlytics", "Adjust", "AppEventsLogger", "FirebaseAnalytics");
    private int logsSeen;

    /** Notifications in the order they were shown (the shadow's list has no order). */
    private final List<android.app.Notification> notificationsSeen = new ArrayList<>();

    private android.app.NotificationManager notifications() {
        return (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    private void events() {
        for (android.app.Notification n : shadowOf(notifications()).getAllNotifications()) {
            if (!notificationsSeen.contains(n)) {
                notificationsSeen.add(n);
                print("notification " + n.extras.get(android.app.Notification.EXTRA_TITLE) + " | "
                    + n.extras.get(android.app.Notification.EXTRA_TEXT) + (n.getLargeIcon() == null ? "" : " [picture]"));
            }
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            if (TAGS.contains(item.tag)) {
                print("log " + item.tag + ": " + item.msg);
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text");
            print("toast " + text);
        }
        for (ActivityController<? extends Activity> controller : open) {
            pageAnswers(controller.get().getWindow().getDecorView());
        }
        ShadowActivity.IntentForResult request;
        List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
        while ((request = shadowOf(app).getNextStartedActivityForResult()) != null) {
            requests.add(request);
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            print("started Intent { " + intent.toShortString(false, true, false, false) + " }"
                + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
            // The result is later handed to whatever activity is on top when the started intent is
            // read, where Android returns it to the activity that asked for it; the two match only
            // when the request came from the top activity.
            Activity requester = open.isEmpty() ? null : top();
            for (ShadowActivity.IntentForResult r : requests) {
                if (r.requestCode >= 0 && (r.intent == intent || r.intent.filterEquals(intent))) {
                    forResult.add(new Object[] {requester, intent, r.requestCode, null});
                }
            }
            String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            if (name != null && loadable(name)) {
                try {
                    Activity started = launch(Class.forName(name).asSubclass(Activity.class), intent);
                    for (Object[] f : forResult) {
                        if (f[1] == intent) {
                            f[3] = started;
                        }
                    }
                } catch (ClassCastException | ClassNotFoundException e) {
                    // not an activity
                }
                shadowOf(app.getMainLooper()).idle();
            }
        }
        // Robolectric lists each bindService intent among the started services, in call order; an
        // unbound connection moves from the bound list to the unbound one
        int binds = shadowOf(app).getBoundServiceConnections().size() + shadowOf(app).getUnboundServiceConnections().size() - bindsSeen;
        bindsSeen += binds;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (binds-- > 0) {
                continue;
            }
            print("started " + intent);
            ServiceController<? extends Service> service = intent.getComponent() == null ? null : services.get(intent.getComponent().getClassName());
            if (service != null) {
                // The start id comes from one counter shared by all hosted services, while Android
                // numbers the starts of each service separately; flags are always 0.
                service.withIntent(intent).startCommand(0, ++serviceStarts);
                shadowOf(app.getMainLooper()).idle();
            }
        }
        // finished activities close; one started for a result hands its result back
        for (int i = open.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = open.get(i);
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                open.remove(i);
                controller.pause().stop().destroy();
                for (Object[] f : new ArrayList<>(forResult)) {
                    if (f[3] == activity) {
                        forResult.remove(f);
                        ShadowActivity shadow = shadowOf(activity);
                        // The activity below gets its result through receiveResult but no
                        // onRestart, onStart or onResume call, unlike Android, which brings it
                        // back to resumed after onActivityResult.
                        shadowOf((Activity) f[0]).receiveResult((Intent) f[1], shadow.getResultCode(), shadow.getResultIntent());
                    }
                }
            }
        }
    }

    /** The JavaScript that each web view last handed its page, printed once. */
    private final Map<android.webkit.WebView, String> pages = new java.util.WeakHashMap<>();

    private void pageAnswers(View v) {
        if (v instanceof android.webkit.WebView) {
            String js = shadowOf((android.webkit.WebView) v).getLastEvaluatedJavascript();
            if (js != null && !js.equals(pages.put((android.webkit.WebView) v, js))) {
                print("page " + js);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                pageAnswers(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private void answerResult(int resultCode, Intent data) {
        if (forResult.isEmpty()) {
            throw new IllegalStateException("no activity was started for a result");
        }
        Object[] f = forResult.remove(forResult.size() - 1);
        for (int i = open.size() - 1; i >= 0; i--) {
            if (open.get(i).get() == f[3]) {
                // The activity started for the result is destroyed without finish(), and the code
                // and data given in the command replace any result it set; on a device the result
                // is what that activity sets before it finishes.
                open.remove(i).pause().stop().destroy();
            }
        }
        if (f[0] != null) {
            shadowOf((Activity) f[0]).receiveResult((Intent) f[1], resultCode, data);
        }
    }

    // ---- ui ----

    private View window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        if (open.isEmpty()) {
            throw new IllegalStateException("no window is open");
        }
        return top().getWindow().getDecorView();
    }

    private void ui(JsonObject c) throws Exception {
        String action = c.get("ui").getAsString();
        if ("notification".equals(action)) {
            if (notificationsSeen.isEmpty()) {
                throw new IllegalStateException("no notification is shown");
            }
            // Sending the content intent leaves the notification in place even if it was set to
            // cancel on tap, whereas Android removes such a notification when it is tapped.
            notificationsSeen.get(notificationsSeen.size() - 1).contentIntent.send();
            return;
        }
        View root = window();
        if ("screen".equals(action)) {
            print("screen " + (open.isEmpty() ? "" : top().getClass().getName()));
            screen(root);
            return;
        }
        View view = find(root, c.get("id").getAsString());
        if (view == null) {
            throw new IllegalArgumentException("no view " + c.get("id"));
        }
        // The text is set in one step with no focus, key events or input method, so text watchers
        // see a single change rather than one per typed character.
        if ("type".equals(action)) {
            ((TextView) view).setText(c.get("text").getAsString());
        } else if ("click".equals(action)) {
            // performClick runs the click listener whether or not the view is enabled, and find
            // also reaches hidden views, so this can click what a user could not tap.
            view.performClick();
        } else {
            throw new IllegalArgumentException("unknown ui action " + action);
        }
    }

    private void screen(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v);
        String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : null;
        if (id != null || text != null && !text.isEmpty()) {
            print("  " + (id == null ? "" : "#" + id + " ") + v.getClass().getSimpleName()
                + (text == null ? "" : " \"" + text + "\""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                screen(g.getChildAt(i));
            }
        }
    }

    private View find(View v, String id) {
        if (id.equals(idName(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }
}
