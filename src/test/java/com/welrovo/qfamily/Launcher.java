package com.welrovo.qfamily;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.chinamobile.middleware.authjs.AuthService;
import com.welrovo.qfamily.Activity.PushActivity;
import com.welrovo.qfamily.Activity.StartUpActivity;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.calls.SecondDevice;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import stub.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program under Robolectric, its host: the stand-in backend, the app from its
 * manifest, and its LAUNCHER activity; then follows the screens it opens and prints what each
 * shows, with its dialogs, popups and toasts. Lines on standard input act as the user, and as a
 * second device (a relative's phone): the README lists them. -Dqfamily.account=NUMBER signs the
 * device in (CMCC build).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private static final File SCREENS = new File("target/screens");
    private int shots = 0;
    private String printed;
    private int dialogsSeen = 0;
    private int toastsSeen = 0;
    private PopupWindow popupShown;
    private SecondDevice peer;
    private int peerSeen = 0;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BackendServer.start();
        AuthService.setSignedInAccount(System.getProperty("qfamily.account"));
        Host host = new Host(RuntimeEnvironment.getApplication());
        host.start(StartUpActivity.class, null);
        settle(host);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                if (words[0].equals("show")) {
                    printed = null;
                } else {
                    act(host, words, line);
                }
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle(host);
        }
    }

    private void act(Host host, String[] words, String line) throws Exception {
        Activity top = host.top();
        boolean audio = words.length > 2 && words[2].equals("audio");
        switch (words[0]) {
            case "click":
                find(top, words[1]).performClick();
                break;
            case "type":
                ((TextView) find(top, words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "focus": // the remote's arrows move the focus; the home screen's tabs switch on it
                View view = find(top, words[1]);
                if (!view.requestFocusFromTouch()) {
                    view.requestFocus();
                }
                break;
            case "item": // OK on a grid's or list's item
                AdapterView<?> list = (AdapterView<?>) find(top, words[1]);
                int position = Integer.parseInt(words[2]);
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
                break;
            case "key":
                press(dialog() != null ? dialog() : top, KeyEvent.keyCodeFromString(words[1]));
                break;
            case "back":
                if (dialog() != null) {
                    press(dialog(), KeyEvent.KEYCODE_BACK);
                } else {
                    top.onBackPressed();
                }
                break;
            case "dialog":
                ((AlertDialog) dialog()).getButton(words[1].equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                break;
            case "play": // the device's player plays the screen's video, a clip of MS ms
                VideoView video = first(top.getWindow().getDecorView(), VideoView.class);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(shadowOf(video).getVideoURIString()),
                        new ShadowMediaPlayer.MediaInfo(Integer.parseInt(words[1]), 0));
                Host.play(video);
                break;
            case "page": // the screen's web view runs its page: prints its text, makes its script's calls
                System.out.println("page: " + Host.runPage(first(top.getWindow().getDecorView(), WebView.class)).trim());
                break;
            case "wait":
                host.run(Long.parseLong(words[1]));
                break;
            case "start": // the user opens the app again from the TV's launcher
                host.start(StartUpActivity.class, null);
                break;
            case "push": // the push service opens the app's notice screen with a notice's title and content
                host.start(PushActivity.class, new Intent().putExtra("title", words[1]).putExtra("summary", words.length > 2 ? words[2] : ""));
                break;
            case "release": // the back office publishes a version newer than the app's, named NAME
                BackendServer.get().setNewestVersion(ConfigOfApplication.getAppVersionCode() + 1, words[1], "http://backend.example/qfamily.apk");
                break;
            case "boot":
                host.restart();
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
                break;
            case "peer":
                peer(host, words, audio);
                break;
            case "bind": // the peer's phone app scans the binding screen's QR code and posts its fields
                JSONObject qr = new JSONObject(Host.qrCode((ImageView) find(top, "qrcode")));
                System.out.println("qr: " + qr);
                Map<String, String> form = new HashMap<>();
                form.put("relative_id_for_send", BackendServer.get().userIdOf(peer.phone));
                for (Iterator<String> keys = qr.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    form.put(key, qr.getString(key));
                }
                System.out.println("bind: " + Host.post("http://backend.example/banding/banding.do", form));
                break;
            default:
                System.out.println("? " + line);
        }
    }

    /** A second device (a relative's phone) played by the run, through the tests' SecondDevice. */
    private void peer(Host host, String[] words, boolean audio) throws Exception {
        switch (words[1]) {
            case "call":
                peer.call(AppRunningInfo.getAgoraUid(), audio ? "0" : "1");
                break;
            case "accept":
                peer.accept(audio ? "0" : "1");
                join(host, audio);
                break;
            case "refuse":
                peer.signal.channelInviteRefuse(peer.channel, peer.peer, "");
                break;
            case "hangup":
                peer.hangUp();
                break;
            default: // peer NUMBER NAME: registers the number and signs its phone in
                peer = new SecondDevice(words[1], words.length > 2 ? words[2] : "", 0);
                peerSeen = 0;
        }
    }

    /** The peer joins its call's media once the app has the channel's key. */
    private void join(Host host, boolean audio) throws Exception {
        host.runUntil(() -> BackendServer.get().channelKeyOf(peer.channel) != null, 5000);
        peer.joinMedia(!audio);
        host.run(200); // the app takes the peer's media in before the user's next step
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void press(Window.Callback target, int code) {
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /**
     * Lets the app work for a while, then prints the top screen if it is new or shows other texts,
     * the dialogs and popup it has opened, its toasts, and what the peer received.
     */
    private void settle(Host host) throws Exception {
        host.run(3000);
        Activity top = host.top();
        String texts = top == null ? "" : top + Host.visibleTexts(top);
        if (!texts.equals(printed)) {
            if (top == null) {
                System.out.println("== no screen ==");
            } else {
                print(top);
            }
            printed = texts;
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            if (dialogs.get(dialogsSeen).isShowing()) {
                System.out.print("-- dialog --\n" + Host.visibleTexts(dialogs.get(dialogsSeen).getWindow().getDecorView()));
            }
        }
        if (popup() != null && popup() != popupShown) {
            System.out.print("-- popup --\n" + Host.visibleTexts(popup().getContentView()));
        }
        popupShown = popup();
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (; peer != null && peerSeen < peer.received.size(); peerSeen++) {
            String got = peer.received.get(peerSeen);
            System.out.println("peer got: " + got);
            if (got.startsWith("accepted ")) { // the app answered the peer's call: the peer joins it
                join(host, got.contains("\"call_type\":\"0\""));
            }
        }
    }

    private void print(Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        System.out.print(Host.visibleTexts(activity));
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            SCREENS.mkdirs();
            File file = new File(SCREENS, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getPath());
        }
    }

    /** The view with the id in the popup or dialog that is showing, else on the screen. */
    private static View find(Activity activity, String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> roots = new ArrayList<>();
        if (popup() != null) {
            roots.add(popup().getContentView());
        }
        if (dialog() != null) {
            roots.add(dialog().getWindow().getDecorView());
        }
        if (activity != null) {
            roots.add(activity.getWindow().getDecorView());
        }
        for (View root : roots) {
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + idName);
    }

    /** The first view of the class in root's tree, or null. */
    private static <T extends View> T first(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }
}
