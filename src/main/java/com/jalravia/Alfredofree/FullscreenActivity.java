/*
 * Reads location fixes from the GPS and network providers, shows them full screen and writes
 * plain-text records under a tracker folder on external storage. tstart settles an interval from
 * the text field, asking for confirmation below 10 seconds, and registers one listener on both
 * providers. Each fix updates the static position and time fields; the listener redraws the screen
 * only when enough seconds have passed since lastSavedTime. While the logg toggle has set tracking
 * and trackId, it also appends a line to a per-session track file. save and tnew need a first fix,
 * because they use the static fields the listener fills, and tstop removes the listener.
 */
package com.jalravia.Alfredofree;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalravia.Alfredofree.fullscreen.FullScreenHelper;
import com.jalravia.Alfredofree.util.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class FullscreenActivity extends Activity {

    /**
     * Interval in milliseconds, taken from the seconds typed in editText2 times 1000; 0 means no
     * interval has been parsed yet, which tstart uses to skip removing updates.
     */
    public long refreshIntervalMs = 0;
    /**
     * Raw text of the interval field as last read, shown in the seconds toast.
     */
    public String intervalText = "";
    /**
     * Multi-line summary of the latest fix, built on every fix but only put on screen when the
     * interval gate passes.
     */
    private String infoText = "";
    /**
     * Clock and calendar parts of the latest fix time, set by the listener; month is 1-based
     * because Calendar.MONTH is shifted by one. Being static, they outlive this instance within
     * the process.
     */
    public static long seconds, minutes, hours, dayOfMonth, year, month;
    /**
     * Altitude in metres, speed in km/h after conversion, and accuracy in metres, all from the
     * latest fix.
     */
    public static double altitude, speed, accuracy;
    /**
     * Stays 0 until the first fix, and the first-fix checks in logg, save and tnew test this
     * value.
     */
    public static double latitude = 0;
    public static double longitude = 0;
    /**
     * Time of the last displayed fix, in the form parsed as yyyy-MM-dd HH:mm:ss; empty until the
     * first one.
     */
    public static String lastSavedTime = "";
    /**
     * Lets the first saved fix after tracking starts be written whatever its accuracy; set back to
     * true on any gated fix while not tracking.
     */
    public static Boolean firstNotification = true;
    /**
     * String copies of the latest fix time, date and rounded altitude, passed to the screen
     * activity by tnew.
     */
    public static String timeText, dateText, altitudeText;
    /**
     * Shared handle reassigned by logg and save to whichever tracker file they last created.
     */
    public static File currentFile;

    /**
     * Main-thread handler used to run hideTask after creation.
     */
    Handler handler = new Handler();
    private FullScreenHelper fullscreenHelper;
    /**
     * Hides the system UI; posted from onPostCreate, so fullscreenHelper must already be built in
     * onCreate.
     */
    Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            fullscreenHelper.hide();
        }
    };


    private Menu menu;

    /**
     * Both managers come from the same LOCATION_SERVICE, one used for GPS requests and one for
     * network requests.
     */
    private LocationManager gpsManager;
    private LocationManager networkManager;

    private LocationListener locationListener;


    /**
     * Set by logg when the toggle is switched on with a fix; the listener appends track lines only
     * while this is true.
     */
    private boolean tracking = false;
    /**
     * Built together in logg from the latest fix time; trackId names the track file the listener
     * appends to, and trackTag is the label written to the index file.
     */
    private String trackTag , trackId;

    /**
     * Not cancelable, so the user must pick a button; the positive one opens the system location
     * settings, and tstart registers nothing, so start must be pressed again afterwards.
     */
    private void showLocationSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.m47)).setCancelable(false).setPositiveButton(getResources().getString(R.string.m24),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }).setNegativeButton(getResources().getString(R.string.m25),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });


        AlertDialog alert = builder.create();
        alert.show();
    }

    public void logg(View v){

        // The toggle state decides the branch: on starts a session, off only clears tracking,
        // leaving the track file and trackId as they are.
        Boolean c = ((ToggleButton) findViewById(R.id.toggleButton)).isChecked();
        if (c) {

            // latitude stays 0 until the first fix arrives, so this gate waits for that fix.
            if (latitude!=0) {

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.m29), Toast.LENGTH_LONG).show();
                tracking = true;
                // Numbers are not zero-padded; 9:05:03 gives "9l5l3" before the "ll" and the day,
                // month and year parts, and trackTag only adds a leading "#".
                trackTag = "#" + hours + "l" + minutes + "l" + seconds + "ll" + dayOfMonth + "l" + month + "l" + year;
                trackId = hours + "l" + minutes + "l" + seconds + "ll" + dayOfMonth + "l" + month + "l" + year;

                try {
                    // Creates the tracker folder and the index file mytracku.txt if missing;
                    // createNewFile leaves an existing file untouched.
                    String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                    File myDir = new File(root + "/tracker");
                    myDir.mkdirs();
                    try {
                        currentFile = new File(myDir, "mytracku.txt");
                        currentFile.createNewFile();
                    } catch (Exception e1) {
                        Toast.makeText(getApplicationContext(), "crear archivo ver: " + e1, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e1) {
                    Toast.makeText(getApplicationContext(), "crear ver: " + e1, Toast.LENGTH_SHORT).show();
                }

                File directory = Environment.getExternalStorageDirectory();
                // This local File points at the same index path as the field set above and is the
                // one read and rewritten below.
                File currentFile = new File(directory, "/tracker/" + "mytracku" + ".txt"); // external

                StringBuilder text = new StringBuilder();
                try {
                    // readLine drops line endings and each line is given back a "\n", so the
                    // rewrite ends the previous last line before the new label is added.
                    BufferedReader br = new BufferedReader(new FileReader(currentFile));
                    String line;
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                        text.append("\n");
                    }
                    br.close();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), "lee ver: " + e, Toast.LENGTH_SHORT).show();
                }


                try {

                    // Overwrites the file with the old text plus a tag with no newline; a file
                    // holding "My Tracking #a" becomes two lines, the second being "My Tracking
                    // #b".
                    FileOutputStream fos = new FileOutputStream(currentFile);
                    fos.write(text.toString().getBytes());
                    fos.write(("My Tracking " + trackTag).getBytes());

                    fos.close();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), "escribe ver: " + e, Toast.LENGTH_SHORT).show();
                }


            } else {
                ((ToggleButton) findViewById(R.id.toggleButton)).setChecked(false);
                // Without a fix the toggle is switched back off, so tracking never turns on.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.m28), Toast.LENGTH_SHORT).show();

            }

        } else {
            tracking = false;
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.m30), Toast.LENGTH_LONG).show();


        }



    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fullscreen);

        // Loads the banner ad once when the activity is created.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        mAdView.loadAd(adRequestBuilder.build());

        // The helper wraps the content view; hiding it is deferred to onPostCreate through
        // hideTask.
        fullscreenHelper = FullScreenHelper.create(this, findViewById(R.id.fullscreen_content), 6);
        fullscreenHelper.enable();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.menu = menu;
        // Keeps the menu reference and inflates the main menu, whose items are routed by
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The places and trackings items open their activities and report the event as handled;
        // any other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.places:
                places();
                break;
            case R.id.trackings:
                trackings();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Posted rather than called directly, so hiding runs after the current creation pass has
        // finished.
        handler.post(hideTask);

    }

    public void places() {
        Intent intent = new Intent(this, places.class);
        startActivity(intent);
    }

    public void save(View v) {

        // Same first-fix gate as logg, using the static fields the listener fills.
        if (latitude != 0) {

            try {
                // Creates the tracker folder and myplaces.txt if missing, so the read below finds
                // a file.
                String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                File myDir = new File(root + "/tracker");
                myDir.mkdirs();
                try {
                    currentFile = new File(myDir, "myplaces" + ".txt");
                    currentFile.createNewFile();
                } catch (Exception e1) {
                    Toast.makeText(getApplicationContext(), "ex: " + e1, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e1) {
                Toast.makeText(getApplicationContext(), "e: " + e1, Toast.LENGTH_SHORT).show();
            }


            // Colon-separated place record ending in ";\n": latitude, longitude, hours, minutes,
            // seconds, day, month, year, altitude to three decimals, accuracy and speed, which is
            // 11 fields like the track lines but with unpadded time parts.
            String placeRecord = latitude + ":" + longitude + ":" + hours + ":" + minutes + ":" + seconds + ":" + dayOfMonth + ":" + month + ":" + year + ":" + String.format("%.3f", altitude) + ":" + accuracy + ":" + speed + ";\n";


            File m1Dir = Environment.getExternalStorageDirectory();
            currentFile = new File(m1Dir, "/tracker/" + "myplaces" + ".txt"); // external

            StringBuilder text = new StringBuilder();
            try {
                // The whole file is read and rewritten with the new record after it, emulating an
                // append.
                BufferedReader br = new BufferedReader(new FileReader(currentFile));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), "e: " + e, Toast.LENGTH_SHORT).show();
            }

            try {

                FileOutputStream fos = new FileOutputStream(currentFile);

                fos.write(text.toString().getBytes());
                fos.write(placeRecord.getBytes());

                fos.close();
                // The saved toast is shown only if the rewrite of myplaces.txt completed.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.m48), Toast.LENGTH_SHORT).show();

            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), "e: " + e, Toast.LENGTH_SHORT).show();
            }

            // A second file, myplacesu.txt, receives a readable label for the same place in the
            // same read-then-rewrite way.
            try {
                String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                File myDir = new File(root + "/tracker");
                myDir.mkdirs();
                try {
                    currentFile = new File(myDir, "myplacesu" + ".txt");
                    currentFile.createNewFile();
                } catch (Exception e1) {
                    Toast.makeText(getApplicationContext(), "ex: " + e1, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e1) {
                Toast.makeText(getApplicationContext(), "e: " + e1, Toast.LENGTH_SHORT).show();
            }
            File mDir = Environment.getExternalStorageDirectory();
            currentFile = new File(mDir, "/tracker/" + "myplacesu" + ".txt"); // external

            StringBuilder textu = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(currentFile));
                String line;
                while ((line = br.readLine()) != null) {
                    textu.append(line);
                    textu.append("\n");
                }
                br.close();
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), "e: " + e, Toast.LENGTH_SHORT).show();
            }
            try {
                FileOutputStream fos = new FileOutputStream(currentFile);
                fos.write(textu.toString().getBytes());
                // The label has no trailing newline; the next save re-reads it as a line and adds
                // one, so labels end up one per line.
                fos.write(("My Place " + hours + ":" + minutes + ":" + seconds + " " + dayOfMonth + "/" + month + "/" + year).getBytes());

                fos.close();
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), "e: " + e, Toast.LENGTH_SHORT).show();
            }

        } else {

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.m28), Toast.LENGTH_SHORT).show();


        }


    }







    public void tnew(View v) {

        if (latitude != 0) {

            Intent intent = new Intent(this, screen.class);
            // Position is sent as latitude and longitude joined by ",:", together with the string
            // time, date and altitude from the latest fix.
            intent.putExtra("position", "" + latitude + ",:" + longitude);
            intent.putExtra("tag", "My Position");
            intent.putExtra("Shora", timeText);
            intent.putExtra("Sfecha", dateText);
            intent.putExtra("Saltitud", altitudeText);

            intent.putExtra("addmap", 1);
            startActivity(intent);

        } else {

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.m28), Toast.LENGTH_SHORT).show();


        }
    }

    public void trackings() {


        Intent intent = new Intent(this, tracks.class);
        startActivity(intent);

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void tstart(View v) {
        // Both handles refer to the location service; only GPS being enabled is checked before
        // going on.
        gpsManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        networkManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        final Button mapButton = (Button) findViewById(R.id.mapa);
        final LinearLayout  saveInfo = (LinearLayout) findViewById(R.id.saveInfo);


        boolean enabled = gpsManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!enabled) {
            showLocationSettingsDialog();
        } else {

            // A positive interval means an earlier tstart has set up locationListener, which is
            // removed from both providers so restarting does not stack listeners.
            if(refreshIntervalMs>0)
            {
                gpsManager.removeUpdates(locationListener);
                networkManager.removeUpdates(locationListener);
            }

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.m12), Toast.LENGTH_SHORT).show();

            final Context activity = this;
            // Shared by the GPS and network requests, so fixes from both providers pass through
            // the same code and overwrite the same static fields.
            locationListener = new LocationListener() {

                @Override
                public void onLocationChanged(Location location) {

                    // The map button and save panel stay hidden until the first fix and are hidden
                    // again by tstop.
                    mapButton.setVisibility(View.VISIBLE);
                    saveInfo.setVisibility(View.VISIBLE);

                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    long time = location.getTime();
                    String timeString = null;
                    String dateString = null;


                    // Location time is milliseconds since the epoch; it is formatted three ways,
                    // the colon form being the date part of track lines.
                    Date date = new Date(time);

                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
                    SimpleDateFormat sdf3 = new SimpleDateFormat("dd:MM:yyyy");
                    // The formatted strings use a fixed GMT-5 zone, whatever the device zone is.
                    TimeZone tz = TimeZone.getTimeZone("GMT-5");
                    sdf.setTimeZone(tz);
                    sdf2.setTimeZone(tz);
                    sdf3.setTimeZone(tz);
                    timeString = sdf.format(date);
                    dateString = sdf2.format(date);
                    String recordDateString = sdf3.format(date);

                    // The numeric fields come from a Calendar built with the default zone; they
                    // feed logg tags, save records and the place labels.
                    Calendar calendar = Calendar.getInstance();
                    try {
                        calendar.setTime(date);
                        hours = calendar.get(Calendar.HOUR_OF_DAY);
                        minutes = calendar.get(Calendar.MINUTE);
                        seconds = calendar.get(Calendar.SECOND);
                        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                        month = calendar.get(Calendar.MONTH) + 1;
                        year = calendar.get(Calendar.YEAR);

                        Log.e("Reloj", hours + ":" + minutes + ":" + seconds + " " + dayOfMonth + "/" + month + "/" + year);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    altitude = location.getAltitude();
                    // Rounded to the nearest metre, so 12.6 m gives "13".
                    altitudeText = "" + Math.round(altitude);
                    accuracy = location.getAccuracy();
                    timeText = timeString;
                    dateText = dateString;
                    // Converts metres per second to km/h; 10 m/s gives 36000 / 1000 = 36 km/h.
                    speed = (location.getSpeed() * 60 * 60) / 1000;
                    String nivel = getResources().getString(R.string.m54);
                    Boolean aboveSeaLevel = false;
                    // A positive altitude selects the m55 label and sets aboveSeaLevel, which forces
                    // the fix to be shown and saved whatever the interval.
                    if (altitude>0){
                        nivel = getResources().getString(R.string.m55);
                        aboveSeaLevel = true;
                    }


                    // "%7f" keeps six decimals with a minimum width of 7, so 4.5 prints as
                    // 4.500000.
                    infoText = "\n" + getResources().getString(R.string.m13) + String.format(" = %7f", latitude) +
                            "\n" + getResources().getString(R.string.m14) + String.format(" = %7f", longitude) +
                            "\n" + getResources().getString(R.string.m15) +  " = " + timeString +
                            "\n" + getResources().getString(R.string.m16) +  " = " + dateString +
                            "\n" + getResources().getString(R.string.m17) + String.format(" = %.1f", altitude) + " m" +
                            "\n" + getResources().getString(R.string.m19) + String.format(" = %.1f", speed) + " Km/h" +
                            "\n" + getResources().getString(R.string.m18) + String.format(" = %.1f", accuracy) + " m" +
                            "\n" + getResources().getString(R.string.m56) +  " = " + nivel;

                    // Any exception from here on, including a date parse failure, is only logged,
                    // and the fix is not shown or saved; the static fields above are already
                    // updated by then.
                    try {

                        int difference;
                        // Before the first save lastSavedTime is empty and the gap is taken as
                        // unbounded, so the first fix is shown and saved whatever the interval.
                        if (lastSavedTime.length() > 0) {
                            SimpleDateFormat simpleDateFormats = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date1 = simpleDateFormats.parse(lastSavedTime);
                            Date date2 = simpleDateFormats.parse(AppUtils.formatDate(false, 0));
                            // Whole seconds between the last displayed fix and now, both parsed
                            // from AppUtils text in the same format.
                            difference = AppUtils.secondsBetween(date1, date2);
                        } else {
                            difference = Integer.MAX_VALUE;
                        }

                        EditText numberText = (EditText)findViewById(R.id.editText2);
                        intervalText = numberText.getText().toString();
                        // The field is read again on every fix, so edits change the save threshold
                        // without registering again. The multiplication is done in int, so values
                        // above 2147483 seconds overflow before widening.
                        try {
                            refreshIntervalMs = Integer.parseInt(intervalText) * 1000;
                        } catch (NumberFormatException e) {
                            // Empty or non-numeric text keeps the last interval.
                        }

                        Log.e("Tracker Difference", "" + difference);
                        Log.e("refresh", "" + refreshIntervalMs);



                        // Compares seconds with seconds; with "30" in the field the threshold is
                        // 30, so a fix 25 seconds after the last shown one is skipped unless
                        // altitude is positive.
                        if (difference >= refreshIntervalMs / 1000

                                ||   aboveSeaLevel

                                ) {

                            //// Get our view objects
                            TextView fullScreenContent = (TextView) findViewById(R.id.fullscreen_content);
                            fullScreenContent.setText(infoText);
                            // Updated only when the gate passes, so skipped fixes do not restart
                            // the gap.
                            lastSavedTime = AppUtils.formatDate(false, 0);

                            // Colon-separated line whose time and date parts hold colons too,
                            // giving 11 fields: latitude, longitude, HH, mm, ss, dd, MM, yyyy,
                            // altitude, accuracy and speed.
                            String trackLine = latitude + ":" + longitude + ":" + timeString + ":" + recordDateString + ":" + String.format("%.3f", altitude) + ":" + accuracy + ":" + speed + ";\n";


                            if (tracking) {

                                // While tracking, a fix is written only if accuracy is under 50 m,
                                // except the first one after tracking starts.
                                if (accuracy<50||firstNotification) {
                                    firstNotification = false;
                                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(activity)
                                            .setSmallIcon(R.drawable.ic_launcher)
                                            .setContentTitle(getResources().getString(R.string.m20))
                                            .setContentText(getResources().getString(R.string.m21));

                                    Intent targetIntent = new Intent(FullscreenActivity.this, screen.class);
                                    targetIntent.putExtra("pichurria", "nada");
                                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending
                                    // intent, and notification id 1 replaces the previous one, so
                                    // a single notification stays up.
                                    PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    notificationBuilder.setContentIntent(contentIntent);
                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    notificationManager.notify(1, notificationBuilder.build());



                                    try {
                                        // Makes sure the folder and the per-session file named
                                        // from trackId exist before appending.
                                        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                                        File myDir = new File(root + "/tracker");
                                        myDir.mkdirs();
                                        try {
                                            File trackFile = new File(myDir, "mytrack" + trackId + ".txt");
                                            trackFile.createNewFile();

                                        } catch (IOException e) {
                                            Toast.makeText(getApplicationContext(), "crea archivo track: " + e, Toast.LENGTH_SHORT).show();

                                        }
                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), "crea directorio track: " + e, Toast.LENGTH_SHORT).show();
                                    }

                                    File tDir = Environment.getExternalStorageDirectory();
                                    File trackFile = new File(tDir, "/tracker/" + "mytrack" + trackId + ".txt"); // external

                                    try {
                                        // Opened in append mode, so each accepted fix adds one
                                        // line without rewriting the file.
                                        FileOutputStream fosd = new FileOutputStream(trackFile, true);

                                        fosd.write(trackLine.getBytes());

                                        fosd.close();

                                    } catch (IOException e) {

                                        Toast.makeText(getApplicationContext(), "anexa a track: " + e, Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }else{

                                // Resetting here means the next session's first saved fix bypasses
                                // the accuracy limit.
                                firstNotification = true;

                            }

                        }

                    } catch (Exception e) {
                        // Failures are logged and the fix is dropped, leaving lastSavedTime
                        // unchanged.
                        Log.e("Tracker Fallo Verify", "" + e);
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            };





            // Initial interval read; empty or non-numeric text counts as 0 and so leads to the
            // confirmation dialog.
            EditText numberText = (EditText)findViewById(R.id.editText2);
            intervalText = numberText.getText().toString();
            try {
                refreshIntervalMs = Integer.parseInt(intervalText) * 1000;
            } catch (NumberFormatException e) {
                refreshIntervalMs = 0;
            }

            // Intervals under 10 seconds, and empty or non-numeric text taken as 0, need
            // confirmation. The positive button keeps the entered value, and the negative one
            // resets it to 10 seconds.
            if(refreshIntervalMs<10000)
            {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.m22)).setMessage(getResources().getString(R.string.m23)).setCancelable(false).setPositiveButton(getResources().getString(R.string.m24),new DialogInterface.OnClickListener() {
                    // Keeps the entered interval; only a 0 is replaced by 1, and the field is set
                    // to "1" so the listener reads 1 second on later fixes.
                    public void onClick(DialogInterface dialog, int id) {
                        Context context = getApplicationContext();
                        if (refreshIntervalMs==0){
                            refreshIntervalMs = 1;
                            intervalText = "1";
                            EditText numberText = (EditText)findViewById(R.id.editText2);
                            numberText.setText("1");
                        }
                        Toast.makeText(context, intervalText + " Seconds", Toast.LENGTH_SHORT).show();

                        // Interval in ms as the minimum time between updates and 0 as the minimum
                        // distance, so movement alone does not limit updates.
                        gpsManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, refreshIntervalMs, 0, locationListener);
                        networkManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, refreshIntervalMs, 0, locationListener);

                        TextView fullScreenContent = (TextView) findViewById(R.id.fullscreen_content);
                        // Replaces the content with a waiting message until the first gated fix
                        // redraws it.
                        fullScreenContent.setText(getResources().getString(R.string.m26));

                    }
                }).setNegativeButton(getResources().getString(R.string.m25), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Falls back to 10 seconds and writes "10" back to the field, since the
                        // listener re-reads the field on every fix.
                        refreshIntervalMs = 10 * 1000;
                        intervalText = "10";
                        EditText numberText = (EditText)findViewById(R.id.editText2);
                        numberText.setText("10");
                        Context context = getApplicationContext();
                        if (refreshIntervalMs==0){
                            refreshIntervalMs = 1;
                            intervalText = "1";
                            numberText = (EditText)findViewById(R.id.editText2);
                            numberText.setText("1");
                        }
                        Toast.makeText(context, intervalText + " Seconds", Toast.LENGTH_SHORT).show();

                        gpsManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, refreshIntervalMs, 0, locationListener);
                        networkManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, refreshIntervalMs, 0, locationListener);

                        TextView fullScreenContent = (TextView) findViewById(R.id.fullscreen_content);
                        fullScreenContent.setText(getResources().getString(R.string.m26));

                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

            }else{

                Context context = getApplicationContext();
                if (refreshIntervalMs==0){
                    refreshIntervalMs = 1;
                    intervalText = "1";
                    numberText = (EditText)findViewById(R.id.editText2);
                    numberText.setText("1");
                }
                // At 10 seconds or more the listener is registered straight away, with the same
                // requests as the dialog buttons.
                Toast.makeText(context, intervalText + " Seconds", Toast.LENGTH_SHORT).show();

                gpsManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, refreshIntervalMs, 0, locationListener);
                networkManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, refreshIntervalMs, 0, locationListener);

                TextView fullScreenContent = (TextView) findViewById(R.id.fullscreen_content);
                fullScreenContent.setText(getResources().getString(R.string.m26));

            }



        }
    }

    /**
     * gpsManager, networkManager and locationListener are assigned only in tstart, so updates are
     * removed only once tstart has registered a listener.
     */
    public void tstop(View v) {

        // Hides the fix-dependent controls and shows the stopped text; the static fields keep the
        // last fix, so save and tnew still pass their checks.
        final Button mapButton = (Button) findViewById(R.id.mapa);
        final LinearLayout  saveInfo = (LinearLayout) findViewById(R.id.saveInfo);

        mapButton.setVisibility(View.GONE);
        saveInfo.setVisibility(View.GONE);

        Toast.makeText(getApplicationContext(), getResources().getString(R.string.m27), Toast.LENGTH_SHORT).show();
        if (locationListener != null) {
            gpsManager.removeUpdates(locationListener);
            networkManager.removeUpdates(locationListener);
        }
        TextView fullScreenContent = (TextView) findViewById(R.id.fullscreen_content);
        fullScreenContent.setText(getResources().getString(R.string.m5));
    }
    /**
     * Returning false leaves every touch unconsumed, so it goes on to other handlers.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return false;

        }
    };
}
