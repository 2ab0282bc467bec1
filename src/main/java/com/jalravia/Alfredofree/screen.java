/*
 * Shows a Google map of either one saved place or a recorded track, with start time, date,
 * altitude, distance and average speed, and lets the user store the current fix as a new place.
 * onCreate sets up the full-screen helper and loads an ad. onPostCreate posts the hide task,
 * resets the static statistics, then runs three independent blocks chosen by intent extras:
 * "position" marks one point, "taged" names a track file to draw, and "pichurria" draws the track
 * named by the last line of mytracku.txt. Track records are colon-separated lines in the same
 * order that save writes them, read from the tracker folder on external storage. save takes its
 * location and time from static fields of FullscreenActivity and rewrites two files with one entry
 * added to each.
 */
package com.jalravia.Alfredofree;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jalravia.Alfredofree.fullscreen.FullScreenHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class screen extends Activity {

    /**
     * Track points in file order; the polyline is given this list once a track has been parsed, so
     * a parse error partway through leaves only the points read before it.
     */
    public List<LatLng> points = new ArrayList<>();
    double currentLatitude = 0;
    double currentLongitude = 0;
    double midLatitude = 0;
    double midLongitude = 0;
    /**
     * Zoom used for track playback, computed from totalDistance by zoomForDistance once the whole
     * track has been read.
     */
    public static int zoomLevel = 0;
    // Maps the track length in meters to a camera zoom level
    private int zoomForDistance(float distance)
    {
        // Zoom falls as the logarithm of the distance grows: 1000 m gives -1.526*6.908+27.095 ≈
        // 16.55, cast to 16, and 10000 m gives ≈ 13.04, cast to 13. A distance of 0 gives log(0) =
        // negative infinity, so the cast yields Integer.MAX_VALUE.
        return (int)(-1.5260*(Math.log(distance))+27.095f);
    }
    LatLng position;
    /**
     * Statistics are static, so they outlive one instance of the activity; onPostCreate sets them
     * back to zero or empty before each use.
     */
    public static float totalDistance;
    public static float totalSpeed;
    /**
     * Counts only the samples with a positive speed, so the average ignores stops and samples with
     * no speed.
     */
    public static Integer speedCount;
    /**
     * Previous point of the track; each new point adds its distance from this one to
     * totalDistance.
     */
    public static double lastLatitude = 0;
    public static double lastLongitude = 0;
    public static String startHour;
    public static String startDate;
    public static String altitude;
    /**
     * Raw "position" extra; the latitude is read from before its first comma and the longitude
     * from after the first colon that follows.
     */
    public String positionData;
    public String tag;
    public String tagData;
    private GoogleMap map;
    private FullScreenHelper fullscreenHelper;
    /**
     * Adds a record to myplaces.txt and a label to myplacesu.txt by reading the whole file and
     * writing it back with the new text at the end. When it returns,
     * FullscreenActivity.currentFile points at myplacesu.txt.
     */
    public void save(View view) {

        // latitude stays 0 until the first fix arrives; until then message m28 is shown instead.
        if (FullscreenActivity.latitude != 0) {

        // Creates the tracker folder and the file if they are missing, so the read below finds a
        // file even on the first save.
        try {
            File root = Environment.getExternalStorageDirectory();
            File dir = new File(root.getAbsolutePath() + "/tracker");
            dir.mkdirs();
            try {
                FullscreenActivity.currentFile=new File(dir, "myplaces.txt");
                FullscreenActivity.currentFile.createNewFile();
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "ex: " +  ex, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "e: " +  e, Toast.LENGTH_SHORT).show();
        }


		/* PREPARAR DATA */
		String data=FullscreenActivity.latitude+":"+FullscreenActivity.longitude+":"+
            FullscreenActivity.hours+":"+FullscreenActivity.minutes+":"+FullscreenActivity.seconds+":"
            +FullscreenActivity.dayOfMonth+":"+FullscreenActivity.month+":"+FullscreenActivity.year+":"+String.format("%.3f",FullscreenActivity.altitude)+":"+
            FullscreenActivity.accuracy+":"+FullscreenActivity.speed+";"+"\n";

        /* ESCRIBIR DATA EN archivo  */
        File lr = Environment.getExternalStorageDirectory();
        // The record string above is
        // latitude:longitude:hours:minutes:seconds:day:month:year:altitude:accuracy:speed; plus a
        // newline, which is the layout the playback loops split on. Altitude uses the default
        // locale, so its decimal mark may be a comma.
        FullscreenActivity.currentFile = new File(lr, "/tracker/myplaces.txt");
        // readLine drops line endings, so each line gets '\n' back; the file is written again with
        // LF endings whatever it held before.
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(FullscreenActivity.currentFile));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');

            }
            br.close();


        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "e: " +  e, Toast.LENGTH_SHORT).show();
        }

        try {
            String s = String.valueOf(text);
            // Opening without append truncates the file, so the old text must be written back
            // before the new record.
            FileOutputStream fOut = new FileOutputStream(FullscreenActivity.currentFile);
            fOut.write(s.getBytes());
            fOut.write(data.getBytes());
            fOut.close();

            // Confirmation m48 follows the places file only; the label file is written after it
            // whatever happened here.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.m48), Toast.LENGTH_SHORT).show();




        }

        catch (IOException e) {
            Toast.makeText(getApplicationContext(), "e: " +  e, Toast.LENGTH_SHORT).show();
        }

        try {
            File root = Environment.getExternalStorageDirectory();
            File dir = new File(root.getAbsolutePath() + "/tracker");
            dir.mkdirs();
            try {
                // Same create, read and rewrite steps as above, applied to the file of display
                // labels.
                FullscreenActivity.currentFile=new File(dir, "myplacesu.txt");
                FullscreenActivity.currentFile.createNewFile();
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "ex: " +  ex, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "e: " +  e, Toast.LENGTH_SHORT).show();
        }


		/* Read data from a file on the SD card. */
        File knr = Environment.getExternalStorageDirectory();
        FullscreenActivity.currentFile = new File(knr, "/tracker/myplacesu.txt");
        StringBuilder textu = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(
                FullscreenActivity.currentFile));
            String line;
            while ((line = br.readLine()) != null) {
                textu.append(line);
                textu.append("\n");

            }
            br.close();


        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "e: " +  e, Toast.LENGTH_SHORT).show();
        }



        try {
            String s = String.valueOf(textu);
            FileOutputStream fOu = new FileOutputStream(FullscreenActivity.currentFile);


            // The label is written with no trailing newline; the next save reads it back through
            // readLine and adds '\n', which keeps labels one per line.
            fOu.write(s.getBytes());
            String saveu = "My Place " + FullscreenActivity.hours + ":" + FullscreenActivity.minutes + ":" + FullscreenActivity.seconds+
                " " + FullscreenActivity.dayOfMonth + "/" + FullscreenActivity.month + "/" + FullscreenActivity.year;
            fOu.write(saveu.getBytes());

            fOu.close();

        }

        catch (IOException e) {
            Toast.makeText(getApplicationContext(), "e: " +  e, Toast.LENGTH_SHORT).show();
        }
    } else {

        Toast.makeText(getApplicationContext(), getResources().getString(R.string.m28), Toast.LENGTH_SHORT).show();

    }
    }

    /**
     * Returns false, so touches handed to it are not consumed and go on to the view's other
     * handlers.
     */
    View.OnTouchListener touchListener=new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);

        View contentView = findViewById(R.id.fullscreen_content);
        // The helper wraps the content view; the hide call is posted from onPostCreate rather than
        // made here.
        fullscreenHelper = FullScreenHelper.create(this, contentView, 6);
        fullscreenHelper.enable();


        AdView adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
        .build();
        adView.loadAd(adRequest);


    }




    /**
     * Created on the main thread during construction, so tasks posted to it run on the main
     * looper.
     */
    Handler handler = new Handler();
    /**
     * Hides the system UI through the helper; posting it lets hide run after the current creation
     * work has finished.
     */
    Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            fullscreenHelper.hide();
        }
    };


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        handler.post(hideTask);

        // Extras
        final Bundle extras = getIntent().getExtras();
        // Resets the static statistics so values from an earlier instance do not leak into this
        // one. If the intent has no extras, the getString calls below throw NullPointerException
        // and each block's catch ends it with nothing shown.
        startHour="";
        startDate="";
        altitude="";
        totalDistance = 0;
        totalSpeed = 0;
        speedCount = 0;
        lastLatitude = 0;
        lastLongitude = 0;

        try {
            // Start hour, date and altitude come from the extras here; the track blocks overwrite
            // them with values parsed from the file.
            positionData=extras.getString("position");
            tag=extras.getString("tag");
            startHour = extras.getString("Shora");
            startDate = extras.getString("Sfecha");
            altitude = extras.getString("Saltitud");
            if (positionData != null) {


                TextView text = (TextView) findViewById(R.id.trackData);

				/* Text 2 */
                TextView text2 = (TextView) findViewById(R.id.trackData2);
                try {

                    // getInt returns 0 when "addmap" is missing, so the addMap view stays hidden
                    // unless the extra equals 1.
                    int ar = extras.getInt("addmap");
                    if (ar == 1) {

                        TextView textar = (TextView) findViewById(R.id.addMap);
                        textar.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {

                }
                /* Asignar texto al Textview */

                String stats = (getResources().getString(R.string.m49) + " " + startHour + "\r\n" +
                getResources().getString(R.string.m50) + " " + startDate + "\r\n" + getResources().getString(R.string.m51) + " " + Math.round(Double.parseDouble(altitude.replace(",", "."))) + " m");

                text.setText(stats);
                text2.setText(stats);

                // Lookahead keeps the comma at the start of the second piece: for "40.1,x:-3.7"
                // temMain is ["40.1", ",x:-3.7"] and the lookbehind split below gives [",x:",
                // "-3.7"].
                String[] temMain = positionData.split("(?=,)");
                String[] temRegister = temMain[1].split("(?<=:)");

                // These locals shadow the fields of the same names, so the fields are not changed
                // by this block.
                double currentLatitude = Double.valueOf(temMain[0]);
                double currentLongitude = Double.valueOf(temRegister[1]);

                position = new LatLng(currentLatitude, currentLongitude);
                final MapFragment mapFragment = (MapFragment)
            getFragmentManager().findFragmentById(R.id.mapView);
                map = mapFragment.getMap();
                CameraUpdate center = CameraUpdateFactory.newLatLng(position);
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(16);
                map.moveCamera(center);
                map.animateCamera(zoom);
                // Hue 0 of the default marker is red; the marker title is the "tag" extra.
                map.addMarker(new MarkerOptions()
            .icon(BitmapDescriptorFactory.defaultMarker(0))
            .position(position)
            .title(tag));

            }

        } catch (Exception e) {


        }
        /* Play short track */
        try {
            final MapFragment mapFragment = (MapFragment)
            getFragmentManager().findFragmentById(R.id.mapView);
            map = mapFragment.getMap();
            // Form is "name#number": "Walk#5\n" splits into tag "Walk" and tThird[0] "5", which
            // selects /tracker/mytrack5.txt.
            tagData=extras.getString("taged");

            if (tagData!=null) {/* Text */

                TextView text = (TextView) findViewById(R.id.trackData);
                String[] tFirst = tagData.split("(?=#)");
                tag = tFirst[0];
                String[] tSecond = tFirst[1].split("(?<=#)");
                String[] tThird = tSecond[1].split("(?=\n)");

                File lr = Environment.getExternalStorageDirectory();
                File currentFile = new File(lr, "/tracker/mytrack" + tThird[0] + ".txt");
                StringBuilder text2 = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(currentFile));
                    String line;
                    while ((line = br.readLine()) != null) {
                        text2.append(line);
                        text2.append('\n');
                    }
                    br.close();
                } catch (IOException e) {
         Toast.makeText(getApplicationContext(), "e: " + e, Toast.LENGTH_LONG).show();
                }

                try {
                    String s2 = String.valueOf(text2);
                    // Lookbehind split keeps each '\n', so every entry ends in a newline; the
                    // trailing empty string is dropped by split.
                    String[] temTrack = s2.split("(?<=\n)");

                    // Initial shape; its points are replaced by the track below
                    PolylineOptions rectOptions = new PolylineOptions()
                .color(Color.RED)
                .add(new LatLng(37.35, -122.0))
                .add(new LatLng(37.45, -122.0))     // North of the previous point
                .add(new LatLng(37.45, -122.2))     // West of the previous point
                .add(new LatLng(37.35, -122.2))     // South of the previous point
                .add(new LatLng(37.35, -122.0));    // East of the previous point

                    // speedCount restarts at zero for this track, but totalSpeed is not cleared
                    // here and keeps whatever it already holds.
                    Polyline polyline = map.addPolyline(rectOptions);
                    speedCount = 0;
                    try {
                        // A bad line throws, ends the loop and shows "edt"; points and statistics
                        // keep what was gathered up to that line.
                        for(int i = 0; i < temTrack.length; i++) {
                            // Splitting before each colon: "40.1:-3.7:10:..." gives temMain[0]
                            // "40.1" and temMain[1] ":-3.7", whose lookbehind split is [":",
                            // "-3.7"].
                            String[] temMain = temTrack[i].split("(?=:)");
                            String[] temRegister = temMain[1].split("(?<=:)");
                            currentLatitude = Double.valueOf(temMain[0]);
                            currentLongitude = Double.valueOf(temRegister[1]);

                            // fields[10] is "speed;\n", so splitting on ';' leaves the bare speed
                            // in speedPieces[0].
                            String[] fields = temTrack[i].split(":");
                            String[] speedPieces = fields[10].split(";");
                            // Only positive speeds are summed and counted, so the average covers
                            // moving samples only.
                            if (Float.parseFloat(speedPieces[0]) > 0) {
                                totalSpeed += Float.parseFloat(speedPieces[0]);
                        speedCount++;
                            }

                    // The first line fixes the start time, date and rounded altitude and seeds the
                    // previous point; later lines only add distance.
                    if (i == 0) {
                                startHour = fields[2] + ":" + fields[3] + ":" + fields[4];
                                startDate = fields[5] + "/" + fields[6] + "/" + fields[7];
                                altitude = "" + Math.round(Double.parseDouble(fields[8].replace(",", ".")));

                                lastLatitude = currentLatitude;
                                lastLongitude = currentLongitude;
                                totalDistance = 0;
                            } else {
                                // The last line adds its end time and altitude after a " - " and
                                // turns the speed sum into an average. If no speed was positive,
                                // 0f/0 gives NaN and Math.round later shows 0. A one-line track
                                // never gets here, so its values have no end part.
                                if (i == temTrack.length - 1) {
                                    startHour += " - " + fields[2] + ":" + fields[3] + ":" + fields[4];
                                    altitude += " - " + Math.round(Double.parseDouble(fields[8].replace(",", ".")));
                                    totalSpeed = totalSpeed / speedCount;
                                    Location locationA = new Location("point A");
                                    locationA.setLatitude(lastLatitude);
                                    locationA.setLongitude(lastLongitude);
                                    Location locationB = new Location("point B");
                                    locationB.setLatitude(currentLatitude);
                                    locationB.setLongitude(currentLongitude);
                                    // distanceTo gives meters, which the summary text prints
                                    // rounded with " m".
                                    totalDistance += locationA.distanceTo(locationB);
                                    lastLatitude = currentLatitude;
                                    lastLongitude = currentLongitude;
                                } else {
                        Location locationA = new Location("point A");
                        locationA.setLatitude(lastLatitude);
                        locationA.setLongitude(lastLongitude);
                        Location locationB = new Location("point B");
                        locationB.setLatitude(currentLatitude);
                        locationB.setLongitude(currentLongitude);
                        totalDistance += locationA.distanceTo(locationB);
                        lastLatitude = currentLatitude;
                        lastLongitude = currentLongitude;
                                }
                            }
                            // Middle point, used to center the camera: index 2 for both 4 and 5
                            // lines.
                            if (i == temTrack.length/2)
                            {
                                midLatitude = currentLatitude;
                                midLongitude = currentLongitude;
                            }

                            // Items are inserted at index i, which appends while the list starts
                            // empty and grows one item per line.
                            points.add(i, new LatLng(currentLatitude, currentLongitude));
                            position = new LatLng(currentLatitude, currentLongitude);

                        }
                    }
                    catch (Exception edt) {
                        Toast.makeText(getApplicationContext(), "edt " + edt, Toast.LENGTH_LONG).show();
                    }

                    try {
                        // Replaces the placeholder rectangle with the parsed track.
                        polyline.setPoints(points);
                    } catch (Exception az) {
                        Toast.makeText(getApplicationContext(), "az " + az, Toast.LENGTH_LONG).show();
                    }
                    String stats = (getResources().getString(R.string.m49) + " " + startHour + "\r\n" +
                getResources().getString(R.string.m50) + " " + startDate + "\r\n" +
                            getResources().getString(R.string.m51) + " " + altitude + " m\r\n" +
                            getResources().getString(R.string.m52) + " " + Math.round(totalDistance) + " m\r\n" +
                            getResources().getString(R.string.m53) + " " + Math.round(totalSpeed) + " Km/h");

                    // Computed after the loop so it uses the full track distance.
                    zoomLevel = zoomForDistance(totalDistance);

                    TextView text2View = (TextView) findViewById(R.id.trackData2);

                    text.setText(stats);
                    text2View.setText(stats);
                }catch (Exception ew) {
                    Toast.makeText(getApplicationContext(), "ew " + ew, Toast.LENGTH_LONG).show();
                }

                // Stays 0,0 when no line reached the middle index, for example when the track
                // could not be read.
                position = new LatLng(midLatitude, midLongitude);

                final MapFragment mapFragmentr = (MapFragment)
            getFragmentManager().findFragmentById(R.id.mapView);
                map = mapFragmentr.getMap();
                CameraUpdate center = CameraUpdateFactory.newLatLng(position);
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(zoomLevel);
                map.moveCamera(center);
                map.animateCamera(zoom);
            }
        } catch (Exception e) {
        }
    /* Play the last saved track */
    try {
        final MapFragment mapFragment = (MapFragment)
        getFragmentManager().findFragmentById(R.id.mapView);
        map = mapFragment.getMap();
        // Any non-null value of this extra starts playback of the most recent track listed in
        // mytracku.txt.
        if (extras.getString("pichurria")!=null) {
            /* Text */


            TextView text = (TextView) findViewById(R.id.trackData);
            File root = Environment.getExternalStorageDirectory();
            // Index file whose last line has the same "name#number" form as the "taged" extra.
            final File myFile = new File(root, "/tracker/mytracku.txt");
            StringBuilder text2 = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(myFile));
                String line;
                while ((line = br.readLine()) != null) {
                    text2.append(line);
                    text2.append('\n');
                }
                br.close();

            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), "e: " + e, Toast.LENGTH_SHORT).show();
            }
            String s2 = String.valueOf(text2);
            // An empty file gives [""], so tagData becomes "" and tFirst[1] below throws; the
            // outer catch then ends this block with nothing shown.
            String[] temTag = s2.split("(?<=\n)");
            try {
                // The last entry is used, which is the one written last when entries are appended
                // at the end of the file.
                tagData = temTag[temTag.length - 1];
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "e" + e, Toast.LENGTH_SHORT).show();
            }
            // Same name and number parsing as the "taged" block; the newline kept by the split
            // above is cut off by the "(?=\n)" split.
            String[] tFirst = tagData.split("(?=#)");
            tag = tFirst[0];
            String[] tSecond = tFirst[1].split("(?<=#)");
            String[] tThird = tSecond[1].split("(?=\n)");

            File lr = Environment.getExternalStorageDirectory();
            File currentFile = new File(lr, "/tracker/mytrack" + tThird[0] + ".txt");
            StringBuilder text3 = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(currentFile));
                String line;
                while ((line = br.readLine()) != null) {
                    text3.append(line);
                    text3.append('\n');
                }
                br.close();
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), "e: " + e, Toast.LENGTH_LONG).show();
            }

            try {
                String s3 = String.valueOf(text3);
                // From here on the steps match the "taged" block: placeholder polyline, per-line
                // parsing, summary text and camera.
                String[] temTrack = s3.split("(?<=\n)");

                // Initial shape; its points are replaced by the track below
                PolylineOptions rectOptions = new PolylineOptions()
            .color(Color.RED)
            .add(new LatLng(37.35, -122.0))
            .add(new LatLng(37.45, -122.0))     // North of the previous point
            .add(new LatLng(37.45, -122.2))     // West of the previous point
            .add(new LatLng(37.35, -122.2))     // South of the previous point
            .add(new LatLng(37.35, -122.0));    // East of the previous point

                Polyline polyline = map.addPolyline(rectOptions);
                speedCount = 0;
                try
                {
                    // Parsing per line is the same as above: latitude before the first colon, then
                    // time, date, altitude and speed at fields 2 to 10.
                    for (int i = 0; i < temTrack.length; i++) {
                        String[] temMain = temTrack[i].split("(?=:)");
                        String[] temRegister = temMain[1].split("(?<=:)");
                        currentLatitude = Double.valueOf(temMain[0]);
                        currentLongitude = Double.valueOf(temRegister[1]);

                        String[] fields = temTrack[i].split(":");
                        String[] speedPieces = fields[10].split(";");
                        if (Float.parseFloat(speedPieces[0]) > 0) {
                            totalSpeed += Float.parseFloat(speedPieces[0]);
                    speedCount++;
                        }

                if (i == 0) {
                            startHour = fields[2] + ":" + fields[3] + ":" + fields[4];
                            startDate = fields[5] + "/" + fields[6] + "/" + fields[7];
                            altitude = "" + Math.round(Double.parseDouble(fields[8].replace(",", ".")));

                            lastLatitude = currentLatitude;
                            lastLongitude = currentLongitude;
                            totalDistance = 0;
                        } else {
                            if (i == temTrack.length - 1) {
                                startHour += " - " + fields[2] + ":" + fields[3] + ":" + fields[4];
                                altitude += " - " + Math.round(Double.parseDouble(fields[8].replace(",", ".")));
                                // Averages the positive speeds over speedCount, including the
                                // speed of this last line.
                                totalSpeed = totalSpeed / speedCount;
                                Location locationA = new Location("point A");
                                locationA.setLatitude(lastLatitude);
                                locationA.setLongitude(lastLongitude);
                                Location locationB = new Location("point B");
                                locationB.setLatitude(currentLatitude);
                                locationB.setLongitude(currentLongitude);
                                totalDistance += locationA.distanceTo(locationB);
                                lastLatitude = currentLatitude;
                                lastLongitude = currentLongitude;
                            } else {
                    Location locationA = new Location("point A");
                    locationA.setLatitude(lastLatitude);
                    locationA.setLongitude(lastLongitude);
                    Location locationB = new Location("point B");
                    locationB.setLatitude(currentLatitude);
                    locationB.setLongitude(currentLongitude);
                    totalDistance += locationA.distanceTo(locationB);
                    lastLatitude = currentLatitude;
                    lastLongitude = currentLongitude;
                            }
                        }
                        // Middle point for the camera, chosen by the same index rule as in the
                        // "taged" block.
                        if (i == temTrack.length/2)
                        {
                            midLatitude = currentLatitude;
                            midLongitude = currentLongitude;
                        }

                        // Unlike the "taged" loop, position is not updated per point here; it is
                        // set once, from the middle point, after the loop.
                        points.add(i, new LatLng(currentLatitude, currentLongitude));
                    }
            }
            catch (Exception edt) {
                    Toast.makeText(getApplicationContext(), "edt " + edt, Toast.LENGTH_LONG).show();
                }

                try {
                polyline.setPoints(points);
                } catch (Exception az) {
                Toast.makeText(getApplicationContext(), "az " + az, Toast.LENGTH_LONG).show();
                }
                String stats = (getResources().getString(R.string.m49) + " " + startHour + "\r\n" +
                getResources().getString(R.string.m50) + " " + startDate + "\r\n" +
                        getResources().getString(R.string.m51) + " " + altitude + " m\r\n" +
                        getResources().getString(R.string.m52) + " " + Math.round(totalDistance) + " m\r\n" +
                        getResources().getString(R.string.m53) + " " + Math.round(totalSpeed) + " Km/h");

                // Zoom comes from the full track length; 2000 m, for example, gives ≈ 15.50, cast
                // to 15.
                zoomLevel = zoomForDistance(totalDistance);

                TextView text3View = (TextView) findViewById(R.id.trackData2);

                text3View.setText(stats);
                text.setText(stats);
            }catch (Exception ew) {
                Toast.makeText(getApplicationContext(), "ew " + ew, Toast.LENGTH_LONG).show();
            }

            // The camera centers on the middle sample rather than on the start or end of the
            // track.
            position = new LatLng(midLatitude, midLongitude);

            final MapFragment mapFragmentr = (MapFragment)
        getFragmentManager().findFragmentById(R.id.mapView);
            map = mapFragmentr.getMap();
            CameraUpdate center = CameraUpdateFactory.newLatLng(position);
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(zoomLevel);
            map.moveCamera(center);
            map.animateCamera(zoom);
        }

    } catch (Exception e) {
    }


    }
}
