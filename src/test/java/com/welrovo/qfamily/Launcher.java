package com.welrovo.qfamily;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.middleware.authjs.AuthService;
import com.welrovo.qfamily.Activity.StartUpActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import stub.backend.BackendServer;

/**
 * Starts the program under Robolectric, its host: the stand-in backend, the app from its
 * manifest, and its LAUNCHER activity; then follows the screens it opens and prints what each
 * shows. Lines on standard input act as the user: click ID, type ID TEXT, key KEYCODE_NAME,
 * back, wait MS, show, quit. -Dqfamily.account=NUMBER signs the device in (CMCC build).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private static final File SCREENS = new File("target/screens");
    private int shots = 0;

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
        Activity shown = settle(host, null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] words = line.trim().split("\\s+", 3);
            Activity top = host.top();
            switch (words[0]) {
                case "click":
                    find(top, words[1]).performClick();
                    break;
                case "type":
                    ((TextView) find(top, words[1])).setText(words.length > 2 ? words[2] : "");
                    break;
                case "key":
                    int code = KeyEvent.keyCodeFromString(words[1]);
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                    break;
                case "back":
                    top.onBackPressed();
                    break;
                case "wait":
                    host.run(Long.parseLong(words[1]));
                    break;
                case "show":
                    shown = null;
                    break;
                default:
                    System.out.println("? " + line);
            }
            shown = settle(host, shown);
        }
    }

    /** Lets the app work for a while, then prints the top screen if it is new. */
    private Activity settle(Host host, Activity shown) throws Exception {
        host.run(3000);
        Activity top = host.top();
        if (top != null && top != shown) {
            print(top);
        }
        return top;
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

    private static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
        }
        return view;
    }
}
