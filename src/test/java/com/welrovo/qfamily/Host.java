package com.welrovo.qfamily;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.chinamobile.middleware.authjs.AuthService;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welrovo.qfamily.Activity.MainHomeActivity;
import com.welrovo.qfamily.Activity.StartUpActivity;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.Config.ConfigOfRunning;
import com.welrovo.qfamily.Entity.UserEntity;
import com.welrovo.qfamily.Utils.GsonUtil;

import stub.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric, for the launcher and the tests: it binds the device's
 * sign-in service, creates the services the app starts, opens the activities it starts (handing
 * results back to the caller), and lets time pass while the app waits for the network.
 */
public class Host {
    private final Application app;
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    public Host(Application app) {
        this.app = app;
        Intent auth = new Intent("com.chinamobile.action.AUTH_SERVICE").setPackage("com.chinamobile.middleware.authjs");
        ComponentName authName = new ComponentName("com.chinamobile.middleware.authjs", AuthService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(auth, authName,
                Robolectric.buildService(AuthService.class).create().get().onBind(auth));
        // The device's media player knows the app's ring sounds (half a second each).
        for (int raw : new int[]{R.raw.call, R.raw.music}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
    }

    /**
     * A user activated on this TV in an earlier run, who has seen the guide: the backend knows
     * phone, and the app kept its account. Opens the launcher and runs until the home screen.
     */
    public MainHomeActivity signIn(String phone, String name) {
        BackendServer backend = BackendServer.start();
        String id = backend.userIdOf(phone) != null ? backend.userIdOf(phone) : backend.registerUser(phone, name);
        guideSeen();
        AppRunningInfo.setUserInfo(GsonUtil.jsonToBean("{\"relative_id\":\"" + id + "\",\"relative_qid\":\"" + phone
                + "\",\"relative_name\":\"" + name + "\",\"videoQuality\":39}", UserEntity.class));
        start(StartUpActivity.class, null);
        if (!runUntilTop(MainHomeActivity.class, 10000)) {
            throw new AssertionError("not signed in: " + top());
        }
        return (MainHomeActivity) top();
    }

    /** This version's guide has been seen, so the launcher goes past it. */
    public static void guideSeen() {
        ConfigOfRunning seen = ConfigOfRunning.load();
        seen.versionCode = ConfigOfApplication.getAppVersionCode();
        ConfigOfRunning.save(seen);
    }

    /** Opens an activity as the launcher or another app would. */
    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        open.add(controller);
        follow();
        return controller.get();
    }

    /** The screen on top. */
    public Activity top() {
        follow();
        return open.isEmpty() ? null : open.get(open.size() - 1).get();
    }

    /** Runs the app for ms of clock time, following what it starts, in small real-time steps. */
    public void run(long ms) {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
            sleep(5);
        }
    }

    /** Runs the app until condition holds or ms of clock time have passed; answers the condition. */
    public boolean runUntil(BooleanSupplier condition, long ms) {
        for (long t = 0; t < ms && !condition.getAsBoolean(); t += 20) {
            run(20);
        }
        // On a busy machine a reply may still be on its way: wait for it up to 15 s more, while
        // clock time crawls (1 ms a step), so that no timeout of the app's runs out meanwhile.
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            follow();
            sleep(20);
        }
        return condition.getAsBoolean();
    }

    public boolean runUntilTop(Class<? extends Activity> cls, long ms) {
        return runUntil(() -> cls.isInstance(top()), ms);
    }

    /** Starts the services and activities the app asked for, and closes what it finished. */
    public void follow() {
        ShadowApplication shadowApp = shadowOf(app);
        Intent service;
        while ((service = shadowApp.getNextStartedService()) != null) {
            startService(service);
        }
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            openStarted(next.intent, next.requestCode);
        }
        while (shadowApp.getNextStartedActivity() != null) {
            // the same starts, already opened above
        }
        for (int i = 0; i < open.size(); i++) {
            answerPermissions(open.get(i).get());
        }
        for (int i = open.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = open.get(i);
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                open.remove(i);
                controller.pause().stop().destroy();
                Activity caller = callers.remove(activity);
                if (caller != null && !caller.isDestroyed()) {
                    shadowOf(caller).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                }
                if (!open.isEmpty() && i == open.size()) {
                    open.get(i - 1).resume();
                }
            } else if (activity.isDestroyed()) {
                open.remove(i);
            }
        }
    }

    /** The device restarts: every screen closes and the services end (the process's statics stay). */
    public void restart() {
        for (ActivityController<? extends Activity> controller : open) {
            controller.get().finish();
        }
        follow();
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        services.clear();
    }

    /** Whether the user allows the permissions the app asks for. */
    public boolean allowPermissions = true;
    private final Set<Object> answered = new HashSet<>();

    /** The user answers the permission dialog of activity, if one is open. */
    private void answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The shadow records a request before the framework's requestPermissions opens it (and
        // records it again on the way); an app may ask from another thread (the CMCC start does),
        // so a dialog is answered only once the framework has it open, as on a device.
        if (request == null || !(boolean) ReflectionHelpers.getField(activity, "mHasCurrentPermissionsRequest")
                || !answered.add(request)) {
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        if (allowPermissions) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // The request is over, as when the framework hands back the dialog's answer; else the
        // activity's next request is answered at once with nothing granted.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void startService(Intent intent) {
        if (intent.getComponent() == null) {
            return; // by action: only the bound sign-in service is started that way
        }
        try {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            if (!isRunning(cls)) {
                services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean isRunning(Class<? extends Service> cls) {
        try {
            return cls.getMethod("getService").invoke(null) != null;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /** Activities started for a result, with the activity that waits for it. */
    private final Map<Activity, Activity> callers = new HashMap<>();

    private void openStarted(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            return; // a system screen, such as the permission dialog answered below
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity caller = open.isEmpty() ? null : open.get(open.size() - 1).get();
            if (caller != null) {
                open.get(open.size() - 1).pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            open.add(controller);
            if (requestCode >= 0 && caller != null) {
                callers.put(controller.get(), caller);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What a device's VideoView does with its uri (Robolectric's keeps none): a media player for it
     * with the view's listeners, prepared asynchronously. The uri's media info must be known.
     */
    public static MediaPlayer play(VideoView view) throws IOException {
        ShadowVideoView video = shadowOf(view);
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(video.getOnPreparedListener());
        player.setOnCompletionListener(video.getOnCompletionListener());
        player.setOnErrorListener(video.getOnErrorListener());
        player.setDataSource(video.getVideoURIString());
        player.prepareAsync();
        return player;
    }

    /**
     * What a device's web view does with the page it loaded (Robolectric's runs no script): makes
     * the calls of the page's script to the app's bridges, Bridge.method("arg"); answers the page's text.
     */
    public static String runPage(WebView view) throws Exception {
        String page;
        try (InputStream in = new URL(view.getUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher call = Pattern.compile("(\\w+)\\.(\\w+)\\(\"([^\"]*)\"\\)").matcher(page);
        while (call.find()) {
            Object bridge = shadowOf(view).getJavascriptInterface(call.group(1));
            Method method = bridge == null ? null : bridge.getClass().getMethod(call.group(2), String.class);
            if (method != null && method.isAnnotationPresent(JavascriptInterface.class)) {
                method.setAccessible(true);
                method.invoke(bridge, call.group(3));
            }
        }
        return page.replaceAll("(?s)<(script|title).*?</\\1>|<[^>]*>", "");
    }

    /** The texts a user sees on the activity's screen, one per line. */
    public static String visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts a user sees in view (a screen's, a dialog's or a popup's), one per line. */
    public static String visibleTexts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    /** The text of the QR code the image view shows, as a phone's scanner reads it. */
    public static String qrCode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Posts form to url as another device would (a plain HttpURLConnection, through the backend's proxy); answers the reply. */
    public static String post(String url, Map<String, String> form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
