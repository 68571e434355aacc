package com.welrovo.qfamily.home;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.GridView;

import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.constant.MessageKeys;
import com.welrovo.qfamily.db.TableRelativeBook;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

/** The home screen's tabs and grids as the user works them, for this area's scenario tests. */
final class Home {
    static final String OWNER = "13800000001";

    private Home() {
    }

    /** The backend with the signed-in user and relatives given as phone, name, group triples. */
    static BackendServer backendWith(String... relatives) {
        BackendServer backend = BackendServer.start();
        backend.registerUser(OWNER, "Anna");
        for (int i = 0; i < relatives.length; i += 3) {
            backend.registerUser(relatives[i], relatives[i + 1]);
            backend.addRelation(OWNER, relatives[i], relatives[i + 2], 0);
        }
        return backend;
    }

    /** Runs until the book a second after home opens has come in (it always holds the clerk). */
    static void awaitBook(Host host) {
        if (!host.runUntil(() -> {
            Cursor clerk = TableRelativeBook.getServiceByFlag(MessageKeys.FLAG_IS_CS_CLERK);
            boolean loaded = clerk.getCount() > 0;
            clerk.close();
            return loaded;
        }, 5000)) {
            throw new AssertionError("the relatives book did not come");
        }
        host.run(100);
    }

    /** Moves the remote's focus to a tab of the home screen (the tab bar switches on focus). */
    static void tab(Host host, Activity home, int buttonId) {
        home.findViewById(buttonId).requestFocusFromTouch();
        host.run(200);
    }

    /** Clicks the grid's cell at position, as OK on the remote does. */
    static void clickCell(Host host, Activity home, int position) {
        GridView grid = home.findViewById(R.id.call_record_gridView);
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        host.run(300);
    }

    /** The screens created from now on, in order (a call screen may close as soon as it opens). */
    static List<Activity> screensOpened() {
        final List<Activity> opened = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                opened.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        return opened;
    }
}
