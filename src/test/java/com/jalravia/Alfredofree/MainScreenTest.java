/*
 * Drives the main screen the way a user would: starting and stopping location updates, answering
 * the short-interval and GPS-off dialogs, receiving fixes, saving places, toggling tracking and
 * opening the map and list screens. Each test begins from AppTest's reset of the static fix
 * fields. Each test checks both the text the screen shows and the lines it writes to the tracker
 * files. The shadowed LocationManager's recorded requests show which providers were asked and at
 * what interval.
 */
package com.jalravia.Alfredofree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Jobs 1-7: the main screen as the manifest starts it. */
public class MainScreenTest extends AppTest {

    private static LocationManager locations() {
        return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    }

    /**
     * Asserts there is exactly one request for the provider, so restarting updates must replace
     * the earlier listener rather than add one, and returns its interval in milliseconds.
     */
    private static long interval(String provider) {
        List<android.location.LocationRequest> requests = shadowOf(locations()).getLocationRequests(provider);
        assertEquals(1, requests.size());
        return requests.get(0).getIntervalMillis();
    }

    /**
     * Taps a button of the newest alert dialog, such as AlertDialog.BUTTON_POSITIVE or
     * BUTTON_NEGATIVE, then runs the work it posts.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void startRequestsBothProvidersAtTheInterval() {
        FullscreenActivity main = started();

        // The field's 10 seconds become 10000 ms for both GPS and network.
        assertEquals(10000, interval(LocationManager.GPS_PROVIDER));
        assertEquals(10000, interval(LocationManager.NETWORK_PROVIDER));
        assertEquals(main.getString(R.string.m26), text(main, R.id.fullscreen_content));
    }

    @Test
    public void shortIntervalAsksFirst() {
        FullscreenActivity main = open(FullscreenActivity.class, null);
        EditText seconds = main.findViewById(R.id.editText2);

        seconds.setText("5");
        click(main, "Start");
        assertEquals(main.getString(R.string.m22),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Until the dialog is answered, no updates are requested.
        assertTrue(shadowOf(locations()).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(5000, interval(LocationManager.GPS_PROVIDER));

        // Starting again replaces the listener; "no" falls back to 10 seconds.
        click(main, "Start");
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Answering no resets the field to 10 before requesting, and the request follows the
        // field.
        assertEquals("10", seconds.getText().toString());
        assertEquals(10000, interval(LocationManager.NETWORK_PROVIDER));

        seconds.setText("0");
        click(main, "Start");
        answer(AlertDialog.BUTTON_POSITIVE);
        // A zero answered with yes becomes 1 in the field and is requested with the interval of 1
        // asserted here, while the screen shows the same started text as for a normal interval.
        assertEquals("1", seconds.getText().toString());
        assertEquals(1, interval(LocationManager.GPS_PROVIDER));
        assertEquals(main.getString(R.string.m26), text(main, R.id.fullscreen_content));

        // An empty field asks as a short interval does.
        seconds.setText("");
        click(main, "Start");
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("10", seconds.getText().toString());
        assertEquals(10000, interval(LocationManager.GPS_PROVIDER));
    }

    @Test
    public void gpsOffOpensTheLocationSettingsDialog() {
        // Disabling GPS before Start makes the screen show its location-settings dialog instead of
        // requesting either provider.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        FullscreenActivity main = started();

        assertEquals(main.getString(R.string.m47),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(shadowOf(locations()).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(shadowOf(locations()).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    @Test
    public void fixIsShownWithMapAndSave() {
        FullscreenActivity main = started();
        // Speed 10 m/s is shown as 10 × 3.6 = 36.0 Km/h; coordinates get six decimals, and
        // altitude and accuracy get one.
        fix(4.60971, -74.08175, 2600.6, 10, 5);

        String shown = text(main, R.id.fullscreen_content);
        assertTrue(shown, shown.contains("4.609710"));
        assertTrue(shown, shown.contains("-74.081750"));
        assertTrue(shown, shown.contains("2600.6 m"));
        assertTrue(shown, shown.contains("36.0 Km/h"));
        assertTrue(shown, shown.contains(main.getString(R.string.m18) + " = 5.0 m"));
        assertTrue(shown, shown.contains(main.getString(R.string.m56) + " = " + main.getString(R.string.m55)));
        // The map and save controls appear once a fix has arrived; stopRemovesTheUpdates checks
        // that Stop hides them again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.mapa).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.saveInfo).getVisibility());
    }

    @Test
    public void shownFixRefreshesOnlyAfterTheIntervalOrAboveSeaLevel() {
        FullscreenActivity main = started();
        // The first fix is shown at once; the fixes after it arrive ten seconds apart, under the
        // 30-second interval set next.
        fix(4.6, -74.0, 2600.6, 0, 5);
        // The interval is read again at each fix.
        ((EditText) main.findViewById(R.id.editText2)).setText("30");

        // Below sea level and only ten seconds after the last refresh, this fix leaves 4.6 on
        // screen.
        fix(4.7, -74.0, -3, 0, 5);
        assertTrue(text(main, R.id.fullscreen_content).contains("4.600000"));
        // At 12 m above sea level the fix is shown even though the interval has not passed.
        fix(4.8, -74.0, 12, 0, 5);
        assertTrue(text(main, R.id.fullscreen_content).contains("4.800000"));
        fix(4.9, -74.0, -3, 0, 5);
        assertTrue(text(main, R.id.fullscreen_content).contains("4.800000"));
        // The app measures the interval on the wall clock: the last refresh was an hour ago.
        FullscreenActivity.lastSavedTime = com.jalravia.Alfredofree.util.AppUtils.formatDate(false, -1);
        fix(5.1, -74.0, -3, 0, 5);
        assertTrue(text(main, R.id.fullscreen_content).contains("5.100000"));
        // A cleared field keeps the last interval.
        ((EditText) main.findViewById(R.id.editText2)).setText("");
        // This fix is above sea level, so it refreshes the screen whatever interval the cleared
        // field leaves.
        fix(5.2, -74.0, 12, 0, 5);
        assertTrue(text(main, R.id.fullscreen_content).contains("5.200000"));
    }

    @Test
    public void firstFixIsShownWhateverTheInterval() {
        FullscreenActivity main = open(FullscreenActivity.class, null);
        ((EditText) main.findViewById(R.id.editText2)).setText("30");
        click(main, "Start");
        // This fix comes ten seconds after Start and lies below sea level, which under a 30-second
        // interval would hold back any fix but the first.
        fix(4.6, -74.0, -3, 0, 5);

        assertTrue(text(main, R.id.fullscreen_content).contains("4.600000"));
    }

    @Test
    public void stopRemovesTheUpdates() {
        FullscreenActivity main = open(FullscreenActivity.class, null);
        click(main, "Stop");   // nothing to remove yet
        // Stop with no listener registered still shows the stopped text.
        assertEquals(main.getString(R.string.m5), text(main, R.id.fullscreen_content));
        click(main, "Start");
        fix(4.6, -74.0, 2600, 0, 5);
        click(main, "Stop");

        // No location listener of either provider is left after Stop.
        assertTrue(shadowOf(locations()).getLocationUpdateListeners().isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.mapa).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.saveInfo).getVisibility());
        assertEquals(main.getString(R.string.m5), text(main, R.id.fullscreen_content));
    }

    @Test
    public void saveAppendsThePlaceAndItsLabel() throws Exception {
        FullscreenActivity main = started();
        fix(4.60971, -74.08175, 2600.6, 10, 5);
        // Two saves of the same fix give two lines in each file, one place line and one label line
        // per save.
        click(main, "Save");
        click(main, "Save");

        List<String> places = lines("myplaces.txt");
        List<String> labels = lines("myplacesu.txt");
        assertEquals(2, places.size());
        assertEquals(2, labels.size());
        // A place line splits on colons into 11 fields: latitude and longitude come first, and the
        // last holds the km/h speed followed by a semicolon, 36.0; for 10 m/s.
        String[] fields = places.get(0).split(":");
        assertEquals(11, fields.length);
        assertEquals("4.60971", fields[0]);
        assertEquals("-74.08175", fields[1]);
        assertEquals("36.0;", fields[10]);
        assertTrue(labels.get(1).startsWith("My Place "));
        assertEquals(main.getString(R.string.m48), toast());
    }

    @Test
    public void saveBeforeAnyFixWritesNothing() {
        FullscreenActivity main = open(FullscreenActivity.class, null);
        // save is called directly with a null view; without any fix it shows its no-fix toast and
        // creates no file.
        main.save(null);

        assertEquals(main.getString(R.string.m28), toast());
        assertFalse(tracker("myplaces.txt").exists());
    }

    @Test
    public void trackingWritesTheTrackAndNotifies() throws Exception {
        FullscreenActivity main = started();
        // Tracking needs a fix first, as trackingBeforeAnyFixIsRefused shows, so one arrives
        // before the toggle.
        fix(4.6, -74.0, 2600, 0, 5);
        click(main, "Tracking off");

        // Starting a track adds one line, "My Tracking #" followed by an id, and the id names the
        // file of fixes.
        List<String> tracks = lines("mytracku.txt");
        assertEquals(1, tracks.size());
        assertTrue(tracks.get(0), tracks.get(0).startsWith("My Tracking #"));
        String track = trackFile(tracks.get(0));

        fix(4.61, -74.0, 2601, 0, 60);   // the first fix is written whatever its accuracy
        fix(4.62, -74.0, 2602, 0, 60);   // later ones only under 50 m
        fix(4.63, -74.0, 2603, 0, 10);
        List<String> fixes = lines(track);
        // Of the three fixes only the first and the one under 50 m were written, so the file has
        // two lines.
        assertEquals(2, fixes.size());
        assertTrue(fixes.get(0).startsWith("4.61:"));
        assertTrue(fixes.get(1).startsWith("4.63:"));

        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        // Notification id 1 opens the map screen.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals(screen.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        click(main, "Tracking on");
        assertEquals(main.getString(R.string.m30), toast());
        fix(4.64, -74.0, 2604, 0, 10);
        // After tracking is turned off, the later fix leaves the file at two lines.
        assertEquals(2, lines(track).size());
    }

    @Test
    public void trackingBeforeAnyFixIsRefused() {
        FullscreenActivity main = open(FullscreenActivity.class, null);
        ToggleButton toggle = main.findViewById(R.id.toggleButton);
        toggle.setChecked(true);
        // logg is called directly with the toggle already checked, as if it had just been tapped;
        // with no fix it unchecks the toggle again and writes no track.
        main.logg(toggle);

        assertEquals(main.getString(R.string.m28), toast());
        assertFalse(toggle.isChecked());
        assertFalse(tracker("mytracku.txt").exists());
    }

    @Test
    public void southOfTheEquatorSavesTracksAndMaps() throws Exception {
        FullscreenActivity main = started();
        // A negative latitude goes through the same save, tracking and map paths as a positive
        // one.
        fix(-33.92, 18.42, 25, 0, 5);
        click(main, "Save");
        click(main, "Tracking off");
        assertEquals(main.getString(R.string.m29), toast());
        click(main, "Map");
        // The map screen's Save place appends a second place after the one saved from the main
        // screen.
        click(openNext(main, screen.class), "Save place");

        assertEquals(2, lines("myplaces.txt").size());
        assertTrue(lines("myplaces.txt").get(1).startsWith("-33.92:"));
        assertEquals(1, lines("mytracku.txt").size());
    }

    @Test
    public void mapShowsMyPositionAndSavesIt() throws Exception {
        FullscreenActivity main = started();
        fix(4.60971, -74.08175, 2600.6, 10, 5);
        click(main, "Map");
        screen map = openNext(main, screen.class);

        // The screen's GoogleMap keeps the markers, camera target and zoom it was given, so the
        // test reads back what was drawn.
        GoogleMap drawn = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.mapView)).getMap();
        MarkerOptions marker = drawn.markers.get(0);
        assertEquals(4.60971, marker.position.latitude, 1e-9);
        assertEquals(-74.08175, marker.position.longitude, 1e-9);
        assertEquals("My Position", marker.title);
        assertEquals(marker.position, drawn.cameraTarget);
        // A single position is drawn at zoom 16.
        assertEquals(16, drawn.zoom, 0);
        String stats = text(map, R.id.trackData);
        // timeText is the main screen's static time text of the last fix; altitude 2600.6 is
        // rounded to 2601 m.
        assertTrue(stats, stats.contains(map.getString(R.string.m49) + " " + FullscreenActivity.timeText));
        assertTrue(stats, stats.contains(map.getString(R.string.m51) + " 2601 m"));

        assertEquals(View.VISIBLE, map.findViewById(R.id.addMap).getVisibility());
        click(map, "Save place");
        // Save place on the map adds one line to each file, as Save on the main screen does.
        assertEquals(1, lines("myplaces.txt").size());
        assertEquals(1, lines("myplacesu.txt").size());
    }

    @Test
    public void menuOpensPlacesAndTracks() {
        FullscreenActivity main = open(FullscreenActivity.class, null);

        // clickMenuItem runs the options-menu handler; each openNext takes the launch just made,
        // so the two launches are checked in order.
        shadowOf(main).clickMenuItem(R.id.places);
        openNext(main, places.class);
        shadowOf(main).clickMenuItem(R.id.trackings);
        openNext(main, tracks.class);
    }
}
