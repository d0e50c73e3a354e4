/*
 * Each test first makes sure the backend stub runs, then opens activities through open, which runs
 * them to the resumed state and records their controllers so closeScreens destroys them after the
 * test. Replies from Volley and LiveData are posted to the main looper, which Robolectric holds
 * until run, so tests drive it with idle, waitFor, click and toastAfter. The static helpers create
 * users and children by posting to the stub directly, and storeUser writes the preference that
 * decides whether LoginActivity skips to HomeActivity.
 */
package com.as.stilmoda;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.BackendServer;

/** Starts the backend stub and gives the tests the few steps a user's session is made of. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        BackendServer.startOnce();
    }

    /** Screens left open would go on observing the shared repositories in later tests. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.close();
        }
    }

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume and makes the window visible, so the views are laid
        // out when this returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    public <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the replies that Volley and LiveData post there are handled. */
    public static void waitFor(BooleanSupplier done) {
        // Gives up after 15 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The looper runs before each check, so a reply already posted counts; the 10 ms sleep
            // gives background threads time to post more between rounds.
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** ButterKnife lets the next click through only once the main looper has run. */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Runs the step and gives the text of the toast it leads to. */
    public static String toastAfter(Runnable step) {
        // Comparing counts rather than texts keeps an earlier toast with the same text from
        // passing the wait.
        int before = ShadowToast.shownToastCount();
        step.run();
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Posts a form to the stub straight, to set up what a test needs. */
    public static JSONObject call(String url, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        // The varargs are name, value pairs and only values are URL-encoded, so ("email", "a b",
        // "x", "1") gives email=a+b&x=1; an odd count throws at form[i + 1].
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Writing to the output stream turns the default GET into a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // An error status makes getInputStream throw, so setup calls fail loudly instead of
        // returning an error body.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            in.transferTo(reply);
            return new JSONObject(reply.toString("UTF-8"));
        }
    }

    public static JSONObject newUser(String firstName, String password) throws Exception {
        // System.nanoTime in the address keeps each new user's email distinct across calls and
        // runs.
        return call("https://connect.service.example/app/api/2.2/add-user.php", "email", firstName + System.nanoTime() + "@example.it",
                "password", password, "firstname", firstName, "lastname", "Test", "cell", "3330000000", "address", "Via Po 1", "cf", "TSTXXX");
    }

    /** The seed's user, who has a child, meals and a payment. */
    public static JSONObject seededUser() throws Exception {
        return call("https://connect.service.example/app/api/2.2/login.php", "email", "anna@example.it", "password", "segreta1");
    }

    public static JSONObject addChild(JSONObject user, String firstName, String allergy) throws Exception {
        return call("https://lunch-service.example/buonoapranzo_scuole/api/2.2/add-child.php", "firstname", firstName,
                "lastname", "Test", "school_id", "1", "user_id", user.getString("id"), "allergy", allergy, "id", allergy);
    }

    public static void storeUser(Object user) {
        // Any object's toString is stored; an empty string makes LoginActivity show its form.
        MyApplication.getPreferenceManager().setUserData(user.toString());
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first attached fragment of the type and fails the test if there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
