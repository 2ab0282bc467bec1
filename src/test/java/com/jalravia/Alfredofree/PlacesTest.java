/*
 * Exercises the places list built from the labels file and the places file that the main screen
 * writes. It covers opening the list from the menu, opening a chosen place on the map, renaming
 * and deleting through the swipe menu, and the toast shown when Map or Delete is tapped with no
 * row chosen. The setup saves three places through the main screen, so both files hold three lines
 * in the same order. Each test compares the files and the list against those saved copies.
 */
package com.jalravia.Alfredofree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Jobs 8-9: the places screen, opened from the main screen's menu. */
public class PlacesTest extends AppTest {

    private List<String> savedPlaces;
    private List<String> savedLabels;

    @Before
    public void threePlacesSaved() throws Exception {
        FullscreenActivity main = started();
        for (double latitude : new double[] {4.1, 4.2, 4.3}) {
            fix(latitude, -74.0, 2600.5, 1, 5);
            click(main, "Save");
        }
        savedPlaces = lines("myplaces.txt");
        savedLabels = lines("myplacesu.txt");
    }

    /**
     * Opens a new main screen rather than the one used in setup, so the list is read from the
     * files as they are now.
     */
    private places open() {
        FullscreenActivity main = open(FullscreenActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.places);
        return openNext(main, places.class);
    }

    @Test
    public void listShowsTheLabelsInFileOrder() {
        places screen = open();

        assertEquals(3, savedLabels.size());
        assertEquals(savedLabels, rows(screen.findViewById(R.id.listView)));
    }

    @Test
    public void tappingARowOpensThatPlaceOnTheMap() {
        places list = open();
        ListView rows = list.findViewById(R.id.listView);
        // Tapping position 1 opens the map with the second line of each file, latitude 4.2.
        shadowOf(rows).performItemClick(1);
        screen map = openNext(list, screen.class);

        MarkerOptions marker = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.mapView)).getMap().markers.get(0);
        assertEquals(4.2, marker.position.latitude, 1e-9);
        assertEquals(-74.0, marker.position.longitude, 1e-9);
        // The marker title is compared after trimming, so it may carry surrounding spaces.
        assertEquals(savedLabels.get(1), marker.title.trim());
        String[] fields = savedPlaces.get(1).split(":");
        String stats = text(map, R.id.trackData);
        // Fields 2 to 4 of the place line appear joined by colons and fields 5 to 7 by slashes;
        // altitude 2600.5 rounds to 2601 m.
        assertTrue(stats, stats.contains(fields[2] + ":" + fields[3] + ":" + fields[4]));
        assertTrue(stats, stats.contains(fields[5] + "/" + fields[6] + "/" + fields[7]));
        assertTrue(stats, stats.contains("2601 m"));
    }

    @Test
    public void swipeThenEditRenamesOnlyThatLabel() throws Exception {
        places screen = open();
        ListView rows = screen.findViewById(R.id.listView);
        // Before any swipe the row holds only its text, so there is no menu.
        assertNull(menuOf(rows, 1));
        swipeLeft(rows, 1);
        assertEquals(2, menuOf(rows, 1).getChildCount());

        // The first menu item edits; Cancel must leave the labels file as it was.
        menuOf(rows, 1).getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialogButtonCANCEL).performClick();
        assertEquals(savedLabels, lines("myplacesu.txt"));

        // The row is swiped again before the second edit, and its first item is opened again.
        swipeLeft(rows, 1).getChildAt(0).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextCustom)).setText("Home");
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        // The rename finishes through posted work, so the looper runs before the files are read.
        idle();

        List<String> renamed = Arrays.asList(savedLabels.get(0), "Home", savedLabels.get(2));
        assertEquals(renamed, lines("myplacesu.txt"));
        // Only the label changes; the place lines keep their order and text.
        assertEquals(savedPlaces, lines("myplaces.txt"));
        assertEquals(renamed, rows(rows));
        assertEquals(screen.getString(R.string.m41), toast());
    }

    @Test
    public void swipeThenDeleteRemovesThePlaceFromBothFiles() throws Exception {
        places screen = open();
        ListView rows = screen.findViewById(R.id.listView);
        // The second menu item deletes after a confirm dialog; answering no keeps both files.
        swipeLeft(rows, 1).getChildAt(1).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.m37), shadowOf(ask).getTitle().toString());
        assertEquals(screen.getString(R.string.m38), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(savedLabels, lines("myplacesu.txt"));

        swipeLeft(rows, 1).getChildAt(1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(Arrays.asList(savedLabels.get(0), savedLabels.get(2)), lines("myplacesu.txt"));
        assertEquals(Arrays.asList(savedPlaces.get(0), savedPlaces.get(2)), lines("myplaces.txt"));
        assertEquals(lines("myplacesu.txt"), rows(rows));
        assertEquals(screen.getString(R.string.m39), toast());
    }

    @Test
    public void mapOrDeleteWithNoRowChosenAsksForOne() {
        places screen = open();

        // With no row chosen, Map and Delete both show the same toast.
        click(screen, "Map");
        assertEquals(screen.getString(R.string.m31), toast());
        click(screen, "Delete");
        assertEquals(screen.getString(R.string.m31), toast());
    }
}
