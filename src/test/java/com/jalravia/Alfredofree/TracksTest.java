/*
 * Checks the tracks list and the map that draws a track, using two tracks recorded through the
 * main screen in setup. Each track file is read back to build the expected time, date, altitude,
 * distance and speed text. The drawn polyline, camera and zoom are checked against distances
 * computed with Location.distanceBetween. Other tests open a track from the list or from the
 * tracking notification, load a track file with a bad line, and rename and delete through the
 * swipe menu.
 */
package com.jalravia.Alfredofree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Jobs 10-12: the tracks screen and the track map. */
public class TracksTest extends AppTest {

    /**
     * The main screen from setup is kept so that the menu and the notification come from the
     * screen that recorded the tracks.
     */
    private FullscreenActivity main;
    private List<String> savedTracks;

    /** Two tracks recorded from the main screen, three fixes each. */
    @Before
    public void twoTracksRecorded() throws Exception {
        main = started();
        for (double start : new double[] {4.1, 5.1}) {
            // A fix before each Tracking off gives the screen a position, since tracking is
            // refused without one; it is not part of the track.
            fix(start - 0.05, -74.0, 100, 0, 5);
            click(main, "Tracking off");
            // Three fixes ten seconds apart, each with 5 m accuracy, are all written, with speeds
            // 10, 0 and 20 m/s, before Tracking on ends the track.
            fix(start, -74.0, 2600, 10, 5);
            fix(start + 0.01, -74.0, 2610, 0, 5);
            fix(start + 0.02, -74.01, 2620.6, 20, 5);
            click(main, "Tracking on");
        }
        // mytracku.txt now holds one line per track, in recording order.
        savedTracks = lines("mytracku.txt");
    }

    private tracks open() {
        shadowOf(main).clickMenuItem(R.id.trackings);
        return openNext(main, tracks.class);
    }

    private static GoogleMap mapOf(screen map) {
        return ((MapFragment) map.getFragmentManager().findFragmentById(R.id.mapView)).getMap();
    }

    /** The second track as its screen must draw it. */
    private static void assertSecondTrackDrawn(screen map, List<String> fixes) {
        GoogleMap drawn = mapOf(map);
        List<LatLng> points = drawn.polylines.get(0).points;
        // The second track's three fixes, starting at 5.1.
        double[][] expected = {{5.1, -74.0}, {5.11, -74.0}, {5.12, -74.01}};
        assertEquals(3, points.size());
        float distance = 0;
        float[] leg = new float[1];
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], points.get(i).latitude, 1e-9);
            assertEquals(expected[i][1], points.get(i).longitude, 1e-9);
            if (i > 0) {
                // distanceBetween writes the leg length in metres into leg[0]; the two legs sum to
                // about 2.67 km.
                Location.distanceBetween(expected[i - 1][0], expected[i - 1][1], expected[i][0], expected[i][1], leg);
                distance += leg[0];
            }
        }
        // Latitude 5.11 is both the middle fix and the mean of 5.1, 5.11 and 5.12.
        assertEquals(5.11, drawn.cameraTarget.latitude, 1e-9);
        // Zoom follows the log of the total distance, cut to an int: ln 2672 ≈ 7.89, and 27.095 −
        // 1.526 × 7.89 ≈ 15.05 gives 15.
        assertEquals((int) (-1.5260 * Math.log(distance) + 27.095f), drawn.zoom, 0);

        String[] first = fixes.get(0).split(":");
        String[] last = fixes.get(2).split(":");
        String stats = text(map, R.id.trackData);
        // The time span joins fields 2 to 4 of the first and last fix lines with a dash, and the
        // date comes from fields 5 to 7 of the first.
        assertTrue(stats, stats.contains(first[2] + ":" + first[3] + ":" + first[4] + " - " + last[2] + ":" + last[3] + ":" + last[4]));
        assertTrue(stats, stats.contains(first[5] + "/" + first[6] + "/" + first[7]));
        // Altitudes run from 2600 to 2620.6, which rounds to 2621.
        assertTrue(stats, stats.contains("2600 - 2621 m"));
        assertTrue(stats, stats.contains(" " + Math.round(distance) + " m"));
        // The average of the positive speeds, 36 and 72 km/h.
        assertTrue(stats, stats.contains(map.getString(R.string.m53) + " 54 Km/h"));
    }

    @Test
    public void listShowsTheTrackNames() {
        tracks screen = open();

        assertEquals(2, savedTracks.size());
        // Each name is shown without the "#" and id that follow it in the file, keeping its
        // trailing space.
        assertEquals(Arrays.asList("My Tracking ", "My Tracking "), rows(screen.findViewById(R.id.listView)));
    }

    @Test
    public void tappingARowDrawsThatTrack() throws Exception {
        tracks list = open();
        shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(1);

        assertSecondTrackDrawn(openNext(list, screen.class), lines(trackFile(savedTracks.get(1))));
    }

    @Test
    public void trackingNotificationDrawsTheLastTrack() throws Exception {
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        // The notification's saved intent is opened as the system would, and must draw the last
        // recorded track.
        Intent intent = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();

        assertSecondTrackDrawn(open(screen.class, intent), lines(trackFile(savedTracks.get(1))));
    }

    @Test
    public void trackFileThatDoesNotParseDrawsWhatCameBefore() throws Exception {
        String track = trackFile(savedTracks.get(1));
        List<String> fixes = lines(track);
        // The middle fix line is replaced by text that does not parse.
        write(track, fixes.get(0) + "\nnot a fix\n" + fixes.get(2) + "\n");
        // The extra "taged" carries the track's line from mytracku.txt, whose id names the fix
        // file.
        screen map = open(screen.class, new Intent().putExtra("taged", savedTracks.get(1)));

        // Only the fix before the bad line is drawn, and the error is reported in a toast starting
        // with "edt ".
        assertEquals(1, mapOf(map).polylines.get(0).points.size());
        assertTrue(toast(), toast().startsWith("edt "));
    }

    @Test
    public void swipeThenEditRenamesTheTrackKeepingItsId() throws Exception {
        tracks screen = open();
        ListView rows = screen.findViewById(R.id.listView);
        swipeLeft(rows, 0).getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextCustom)).setText("Morning walk");
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        idle();

        // The new name replaces only the text before "#", so the id and the file it names stay the
        // same.
        assertEquals(Arrays.asList("Morning walk #" + savedTracks.get(0).split("#")[1], savedTracks.get(1)),
                lines("mytracku.txt"));
        assertEquals("Morning walk ", rows(rows).get(0));
        assertEquals(screen.getString(R.string.m42), toast());
    }

    @Test
    public void swipeThenDeleteRemovesTheTrackAndItsFile() throws Exception {
        tracks screen = open();
        ListView rows = screen.findViewById(R.id.listView);
        swipeLeft(rows, 0).getChildAt(1).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.m35), shadowOf(ask).getTitle().toString());
        assertEquals(screen.getString(R.string.m36), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Deleting removes the line and the fix file of the chosen track only.
        assertEquals(Arrays.asList(savedTracks.get(1)), lines("mytracku.txt"));
        assertFalse(tracker(trackFile(savedTracks.get(0))).exists());
        assertTrue(tracker(trackFile(savedTracks.get(1))).exists());
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(screen.getString(R.string.m40), toast());
    }

    @Test
    public void mapOrDeleteWithNoRowChosenAsksForOne() {
        tracks screen = open();

        // With no row chosen, Map and Delete show the same toast.
        click(screen, "Map");
        assertEquals(screen.getString(R.string.m32), toast());
        click(screen, "Delete");
        assertEquals(screen.getString(R.string.m32), toast());
    }
}
