/*
 * Gives every screen test the same starting point and the same tools. Before each test it grants
 * location permissions, resets the main screen's static fix fields and restarts a GPS clock. Its
 * helpers open activities, tap views by their exact text, swipe list rows and read or write the
 * tracker files on external storage. They also feed GPS fixes to the registered location
 * listeners. A fix only reaches a screen that has already registered its listeners, for example
 * through started(). Each fix moves the main looper's clock ten seconds, so tests that compare
 * intervals count in tens of seconds.
 */
package com.jalravia.Alfredofree;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the screen tests share: a fresh app state, the tracker files, and a user's taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The GPS clock: each fix comes ten seconds after the one before. */
    private static long gpsTime;

    @Before
    public void freshApp() {
        // Starting from the wall clock gives fix times that grow from now, and since the field is
        // static, resetting it here keeps a test from continuing the last test's count.
        gpsTime = System.currentTimeMillis();
        // Android grants these at install for target SDK 22.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The main screen keeps the last fix in static fields, which outlive one test.
        FullscreenActivity.latitude = 0;
        FullscreenActivity.lastSavedTime = "";
        FullscreenActivity.firstNotification = true;
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, so its
     * views are laid out and its listeners registered before the caller reads them; a null intent
     * is passed on as it is.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Takes the intent the source activity last started and asserts that it names the wanted class
     * before building that screen from it. Robolectric removes the intent it returns, so two calls
     * in a row see two launches in turn. With no launch pending, the null intent makes
     * getComponent throw.
     */
    static <T extends Activity> T openNext(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /**
     * Runs every task already due on the main looper, so clicks and dialogs that post their work
     * have finished before the test asserts; the clock does not move.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view that shows this text, as a user would. */
    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the given text, ignoring case, so
        // the loop keeps only an exact match; "Save" would also find "Save place".
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                idle();
                return;
            }
        }
        // Fails the test instead of tapping nothing, so a view whose text changed shows up as this
        // message.
        throw new AssertionError("nothing shows " + text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    static File tracker(String name) {
        return new File(Environment.getExternalStorageDirectory(), "tracker/" + name);
    }

    /** The fixes file of a mytracku.txt line, "name #id". */
    static String trackFile(String line) {
        // Takes the text after the first "#": "My Tracking #7" gives "mytrack7.txt", and a line
        // without "#" throws ArrayIndexOutOfBoundsException.
        return "mytrack" + line.split("#")[1] + ".txt";
    }

    static List<String> lines(String name) throws IOException {
        return Files.readAllLines(tracker(name).toPath(), StandardCharsets.UTF_8);
    }

    static void write(String name, String text) throws IOException {
        // Creates the tracker folder first, since Files.write fails when the parent directory is
        // missing; an existing file is overwritten.
        tracker(name).getParentFile().mkdirs();
        Files.write(tracker(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts updates from the main screen at the interval in editText2. */
    static FullscreenActivity started() {
        // The interval field keeps the value it has from the layout, which MainScreenTest reads
        // back as 10000 ms.
        FullscreenActivity main = open(FullscreenActivity.class, null);
        click(main, "Start");
        return main;
    }

    /** Swipes a row of the list from right to left, as a finger would, and gives the menu it shows. */
    static ViewGroup swipeLeft(ListView list, int position) {
        // The child index is the adapter position minus the first visible one, because the list
        // only holds views for rows on screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        // The finger moves from 90% to 10% of the list width at the row's vertical middle, in two
        // moves 20 ms apart, and lifts at 100 ms.
        float[] xs = {list.getWidth() * 0.9f, list.getWidth() * 0.5f, list.getWidth() * 0.1f};
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, xs[2], y, 0));
        idle();
        return menuOf(list, position);
    }

    /** The menu items that a swiped row shows beside its text. */
    static ViewGroup menuOf(ListView list, int position) {
        ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
        // A row with more than one child shows its menu as the second child; a row holding only
        // its text gives null, which tests use to check that no menu is open.
        return row.getChildCount() > 1 ? (ViewGroup) row.getChildAt(1) : null;
    }

    /** The texts that the list shows. */
    static List<String> rows(ListView list) {
        List<String> shown = new ArrayList<>();
        // Reads the adapter rather than the child views, so rows scrolled out of sight are
        // included.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add((String) list.getAdapter().getItem(i));
        }
        return shown;
    }

    /** Ten seconds later, a GPS fix reaches the listeners that the main screen registered. */
    static void fix(double latitude, double longitude, double altitude, float speed, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setSpeed(speed);
        location.setAccuracy(accuracy);
        // Advancing the looper ten seconds first lets delayed work run and moves SystemClock, so
        // the elapsed-realtime stamp set below matches the new clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Each fix's GPS time is ten seconds after the previous one's, in step with the looper.
        location.setTime(gpsTime += 10000);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // simulateLocation hands the fix to the listeners registered for GPS, and idle then runs
        // anything they post.
        shadowOf(manager).simulateLocation(LocationManager.GPS_PROVIDER, location);
        idle();
    }
}
