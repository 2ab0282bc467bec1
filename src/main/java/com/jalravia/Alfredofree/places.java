/*
 * Shows a list of saved place names read from tracker/myplacesu.txt on external storage, one name
 * per line, and keeps it aligned line by line with tracker/myplaces.txt, whose line at the same
 * index holds that place's colon-separated data. A row tap, or the edit or delete item of the
 * left-swipe menu, first stores the row text in onclick and its position in onclickposicion, then
 * calls map, edit or delete. Those three methods act only when onclick is non-null, otherwise they
 * show the m31 message. Edit and delete clear the selection after use, so each later action needs
 * a fresh tap or swipe. Delete removes the same index from both files, edit rewrites only the name
 * file, and map parses the data line and starts the screen activity.
 */
package com.jalravia.Alfredofree;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalravia.Alfredofree.fullscreen.FullScreenHelper;
import com.jalravia.Alfredofree.util.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class places extends Activity {

	/**
	 * File handle for myplacesu.txt, assigned when the edit or delete confirmation makes sure the
	 * file exists; reads and writes open their own File objects on the same path.
	 */
	private File usercoordenadas;
	private Context context = this;
	/**
	 * Holds the index being deleted so it stays available after onclickposicion is reset partway
	 * through delete.
	 */
	private int deletedIndex = 0;
	private FullScreenHelper uiHider;

	/**
	 * Text of the selected row; null means no row is selected, which every action method checks
	 * before doing anything.
	 */
	private String onclick;
	/**
	 * Zero-based row position, used as the line index into both myplacesu.txt and myplaces.txt, so
	 * the two files must keep the same line order.
	 */
	private int onclickposicion;

	/**
	 * Time, date and altitude parsed by map from the myplaces.txt line and sent as extras. They
	 * are static, so when parsing fails they keep whatever an earlier map call left in them.
	 */
	public static String hora;
	public static String fecha;
	public static String altitud;

	/**
	 * Returns false, so the touch is not consumed and the view's normal click handling still runs.
	 */
	View.OnTouchListener noOpTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Do Nothing
			return false;
		}
	};

	Handler handler = new Handler();
	/**
	 * Posted from onPostCreate so the fullscreen helper hides the UI once the activity has been
	 * laid out.
	 */
	Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {

			uiHider.hide();
		}
	};

	/**
	 * After confirmation, removes the selected line from myplacesu.txt, rewrites that file,
	 * rebuilds the list from the new text, then removes the line at the same index from
	 * myplaces.txt. The view argument is not read.
	 */
	public void delete(View view) {
		if (onclick != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.m37));

			builder.setMessage(getResources().getString(R.string.m38))
					.setCancelable(false)
					.setPositiveButton(
							getResources().getString(R.string.m24),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									try {
										// Create a new folder in SD Card

										String dir = Environment
												.getExternalStorageDirectory()
												.getAbsolutePath() + "/tracker";

										File folder = new File(dir);
										// Creating the folder and an empty file first means the
										// FileReader below finds a file even on first use;
										// createNewFile leaves an existing file untouched.
										folder.mkdirs();

										try {
											usercoordenadas = new File(folder,
													"myplacesu.txt");
											usercoordenadas.createNewFile();
										} catch (Exception ex) {
											// Catch any errors
											Toast.makeText(
													getApplicationContext(),
													"ex: " + ex, Toast.LENGTH_SHORT)
													.show();
										}
									} catch (Exception e) {
										Toast.makeText(getApplicationContext(),
												"e: " + e, Toast.LENGTH_SHORT)
												.show();
									}

									File root = Environment
											.getExternalStorageDirectory();
									File file = new File(root,
											"/tracker/myplacesu.txt");
									StringBuilder text = new StringBuilder();

									try {
										BufferedReader br = new BufferedReader(
												new FileReader(file));
										String line;

										while ((line = br.readLine()) != null) {
											text.append(line);
											text.append('\n');
										}
										br.close();
									} catch (IOException e) {
										Toast.makeText(getApplicationContext(),
												"e: " + e, Toast.LENGTH_SHORT)
												.show();
									}

									try {
										// The lookbehind split keeps each line's newline at the
										// end of its piece, so blanking one piece drops a whole
										// line. Example: "a\nb\nc\n" gives ["a\n","b\n","c\n"];
										// blanking index 1 and joining gives "a\nc\n".
										String pieces[] = String.valueOf(text)
												.split("(?<=\n)");
										// The index is copied into deletedIndex because
										// onclickposicion is reset just below. The second file,
										// myplaces.txt, still needs the same index to remove its
										// matching line.
										deletedIndex = onclickposicion;
										pieces[onclickposicion] = "";
										onclickposicion = 0;
										onclick = null;

										String edit = "";
										// Both branches append the piece, so the loop simply joins
										// all pieces back together in order.
										for (int i = 0; i < pieces.length; i++) {
											if (edit.isEmpty()) {
												edit = pieces[i];
											} else {
												edit = edit + pieces[i];
											}
										}

										// Opening the stream without append truncates the file, so
										// the joined text replaces the old contents completely.
										FileOutputStream stream = new FileOutputStream(file);
										stream.write(edit.getBytes());
										stream.close();

										// Splitting on "\n" drops the trailing empty string, so
										// "a\nc\n" yields two rows and each row position equals
										// its line index in the file.
										String arr[] = edit.split("\n");

										SwipeMenuListView lv = (SwipeMenuListView) findViewById(R.id.listView);
										ArrayList<String> values = new ArrayList<String>();
										for (int i = 0; i < arr.length; i++) {
											values.add(arr[i]);
										}

										// ArrayAdapter for ListView
										ArrayAdapter<String> adapter = new ArrayAdapter<String>(
												places.this,
												android.R.layout.simple_list_item_1,
												values);

										// Setting a new adapter makes the list show exactly what
										// was just written to disk.
										lv.setAdapter(adapter);
										Toast.makeText(
												getApplicationContext(),
												getResources().getString(
														R.string.m39),
												Toast.LENGTH_SHORT).show();
									} catch (IOException e) {
										Toast.makeText(getApplicationContext(),
												"e: " + e, Toast.LENGTH_SHORT)
												.show();
									}

									// myplaces.txt
									try {
										// Create a new folder in SD Card
										File sdCard = Environment
												.getExternalStorageDirectory();
										String dir = sdCard.getAbsolutePath()
												+ "/tracker";

										File folder = new File(dir);
										// The data file is also created if missing, so the read
										// below does not fail on a fresh install.
										folder.mkdirs();

										try {
											new File(folder, "myplaces.txt")
													.createNewFile();
										} catch (Exception ex) {
											// Catch any errors
											Toast.makeText(
													getApplicationContext(),
													"ex: " + ex, Toast.LENGTH_SHORT)
													.show();
										}
									} catch (Exception e) {
										Toast.makeText(getApplicationContext(),
												"e: " + e, Toast.LENGTH_SHORT)
												.show();
									}

									File root0 = Environment
											.getExternalStorageDirectory();
									File file0 = new File(root0,
											"/tracker/myplaces.txt");
									StringBuilder text0 = new StringBuilder();

									try {
										BufferedReader br0 = new BufferedReader(
												new FileReader(file0));
										String line0;

										while ((line0 = br0.readLine()) != null) {
											text0.append(line0);
											text0.append('\n');
										}
										br0.close();
									} catch (IOException e) {
										Toast.makeText(getApplicationContext(),
												"e: " + e, Toast.LENGTH_SHORT)
												.show();
									}

									String edit0 = "";

									try {

										String pieces0[] = String.valueOf(
												text0).split("(?<=\n)");
										// The same index removed from myplacesu.txt is removed
										// here, keeping each name on the same line as its data.
										pieces0[deletedIndex] = "";
										// The selection is cleared again, so another delete or
										// edit needs a new row choice.
										onclickposicion = 0;
										deletedIndex = 0;
										onclick = null;
										for (int i = 0; i < pieces0.length; i++) {
											if (edit0.isEmpty()) {
												edit0 = pieces0[i];
											} else {
												edit0 = edit0 + pieces0[i];
											}
										}
										FileOutputStream stream0 = new FileOutputStream(file0);
										stream0.write(edit0.getBytes());
										stream0.close();

									} catch (IOException e) {
										Toast.makeText(getApplicationContext(),
												"e: " + e, Toast.LENGTH_SHORT)
												.show();
									}
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.m25),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.m31), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Opens a dialog with a text field. OK replaces the selected line of myplacesu.txt with the
	 * typed text, rewrites the file and reloads the list. myplaces.txt is not changed, so the data
	 * stays at the same index and matches the renamed entry.
	 */
	public void edit(View view) {
		if (onclick != null) {

			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.custom_places);
			dialog.setTitle(getResources().getString(R.string.m43));

			// Dialog message
			TextView message = (TextView) dialog.findViewById(R.id.text);
			message.setText(getResources().getString(R.string.m44));

			// dialog buttons
			Button dialogButtonOK = (Button) dialog
					.findViewById(R.id.dialogButtonOK);
			Button dialogButtonCANCEL = (Button) dialog
					.findViewById(R.id.dialogButtonCANCEL);
			dialogButtonOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Create a new folder in SD Card

						String dir = Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/tracker";

						File folder = new File(dir);
						folder.mkdirs();

						try {
							usercoordenadas = new File(folder, "myplacesu.txt");
							usercoordenadas.createNewFile();
						} catch (Exception ex) {
							// Catch any errors
							Toast.makeText(getApplicationContext(),
									"ex: " + ex, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "e: " + e,
								Toast.LENGTH_SHORT).show();
					}

					File root = Environment.getExternalStorageDirectory();
					File file = new File(root, "/tracker/myplacesu.txt");
					StringBuilder text = new StringBuilder();

					try {
						BufferedReader br = new BufferedReader(
								new FileReader(file));
						String line;

						while ((line = br.readLine()) != null) {
							text.append(line);
							text.append('\n');
						}
						br.close();
					} catch (IOException e) {
						Toast.makeText(getApplicationContext(), "e: " + e,
								Toast.LENGTH_SHORT).show();
					}

					try {
						String pieces[] = String.valueOf(text)
								.split("(?<=\n)");

						try {
							EditText sname = (EditText) dialog
									.findViewById(R.id.editTextCustom);
							// A newline is added so the replacement piece has the same shape as
							// the others and the line count stays the same. Example: typing "Home"
							// for index 0 of "a\nb\n" produces "Home\nb\n".
							String name = sname.getText().toString() + "\n";
							pieces[onclickposicion] = name;

						} catch (Exception e) {
							Toast.makeText(getApplicationContext(),
									"e" + e, Toast.LENGTH_SHORT).show();
						}
						// The selection is cleared even when reading the text field failed, in
						// which case the file is written back unchanged.
						onclickposicion = 0;
						onclick = null;

						String edit = "";
						for (int i = 0; i < pieces.length; i++) {
							if (edit.isEmpty()) {
								edit = pieces[i];
							} else {
								edit = edit + pieces[i];
							}
						}

						FileOutputStream stream = new FileOutputStream(file);
						stream.write(edit.getBytes());
						stream.close();

						String arr[] = edit.split("\n");

						SwipeMenuListView lv = (SwipeMenuListView) findViewById(R.id.listView);
						ArrayList<String> values = new ArrayList<String>();

						for (int i = 0; i < arr.length; i++) {
							values.add(arr[i]);
						}

						// ArrayAdapter for ListView
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								context, android.R.layout.simple_list_item_1,
								values);

						lv.setAdapter(adapter);
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(R.string.m41),
								Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						Toast.makeText(getApplicationContext(), "e: " + e,
								Toast.LENGTH_SHORT).show();
					}

					// Closing the dialog only after the write means the list is already refreshed
					// when it disappears.
					dialog.cancel();
				}
			});

			dialogButtonCANCEL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			dialog.show();

		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.m31), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Shows the selected name, then fetches the name line and the data line at onclickposicion and
	 * starts the screen activity with them. If either step throws, its values stay empty or keep
	 * their previous static value, and the activity is still started.
	 */
	public void map(View view) {
		String text = "";
		if (onclick != null) {
			Toast.makeText(getApplicationContext(), onclick, Toast.LENGTH_LONG)
					.show();
			File root = Environment.getExternalStorageDirectory();
			File file = new File(root, "/tracker/myplacesu.txt");
			StringBuilder textoutput = new StringBuilder();

			try {
				BufferedReader br = new BufferedReader(new FileReader(file));
				String line;

				while ((line = br.readLine()) != null) {
					textoutput.append(line);
					textoutput.append('\n');
				}
				br.close();
			} catch (IOException e) {
				Toast.makeText(getApplicationContext(), "e: " + e,
						Toast.LENGTH_SHORT).show();
			}

			try {
				String pieces[] = String.valueOf(textoutput).split("(?<=\n)");
				// The piece keeps its trailing newline, so the tag extra is the name followed by
				// "\n".
				text = pieces[onclickposicion];
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "e" + e,
						Toast.LENGTH_SHORT).show();
			}

			File root0 = Environment.getExternalStorageDirectory();
			File file0 = new File(root0, "/tracker/myplaces.txt");
			StringBuilder textinput = new StringBuilder();

			try {
				BufferedReader br0 = new BufferedReader(new FileReader(file0));
				String line0;

				while ((line0 = br0.readLine()) != null) {
					textinput.append(line0);
					textinput.append('\n');
				}
				br0.close();
			} catch (IOException e) {
				Toast.makeText(getApplicationContext(), "e: " + e,
						Toast.LENGTH_SHORT).show();
			}

			String coordenadasinput = "";

			try {
				String pieces[] = String.valueOf(textinput).split("(?<=\n)");

				// The lookahead split leaves each colon at the start of the following piece; the
				// first two pieces are joined with a comma to form the position extra.
				String[] coordenadas = pieces[onclickposicion]
						.split("(?=:)");
				coordenadasinput = coordenadas[0] + "," + coordenadas[1];

				// A plain colon split indexes fields 2 to 8 (time parts, then date parts, then
				// altitude), so a line with fewer than nine fields throws here and is only
				// reported by a toast.
				String[] time = pieces[onclickposicion].split(":");

				hora = time[2] + ":" + time[3] + ":" + time[4];
				fecha = time[5] + "/" + time[6] + "/" + time[7];
				altitud = time[8];

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "e" + e,
						Toast.LENGTH_SHORT).show();
			}

			// Each value is passed under its own key; the static fields are copied into the intent
			// at this point.
			Intent i = new Intent(this, screen.class);
			i.putExtra("position", coordenadasinput);
			i.putExtra("tag", text);
			i.putExtra("Shora", hora);
			i.putExtra("Sfecha", fecha);
			i.putExtra("Saltitud", altitud);
			startActivity(i);
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.m31), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Loads the banner ad and sets up the fullscreen helper, whose listener moves the control bar
	 * in and out of view as the UI is shown or hidden.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_places);
		// AdMob banner
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		final View controlsView = findViewById(R.id.fullscreen_content_controls);
		uiHider = FullScreenHelper.create(this,
				findViewById(R.id.fullscreen_content), 6);
		uiHider.enable();
		uiHider.setListener(new FullScreenHelper.VisibilityListener() {
			// Both values start at 0 and are filled on the first visibility change, because the
			// control bar's height is only known after layout.
			int controlsHeight;
			int animationDuration;

			@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
			@Override
			public void onVisibilityChanged(boolean visible) {
				// Newer platforms slide the bar down by its own height; older ones just toggle its
				// visibility.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
					// Cache the height of the controlsView once
					if (controlsHeight == 0) {
						controlsHeight = controlsView.getHeight();
					}

					// Cache the system's default animation time once
					if (animationDuration == 0) {
						animationDuration = getResources().getInteger(
								android.R.integer.config_shortAnimTime);
					}

					// Animate the controlsView using ViewPropertyAnimator
					controlsView.animate()
							.translationY(visible ? 0 : controlsHeight)
							.setDuration(animationDuration);
				} else {
					// If the ViewPropertyAnimator APIs aren't
					// available, simply show or hide the in-layout UI
					// controls.
					if (visible) {

						controlsView.setVisibility(View.VISIBLE);
					} else {

						controlsView.setVisibility(View.GONE);
					}
				}
			}

		});

		// Both buttons get the pass-through listener, so their taps still reach their normal click
		// handling.
		findViewById(R.id.map).setOnTouchListener(noOpTouchListener);
		findViewById(R.id.delete).setOnTouchListener(noOpTouchListener);
	}

	/**
	 * Hides the UI, then loads myplacesu.txt into the swipe list and wires row taps, the swipe
	 * menu and the swipe logging.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Posting, rather than calling directly, runs the hide after the current setup pass has
		// finished.
		handler.post(hideRunnable);

		File root = Environment.getExternalStorageDirectory();
		File file = new File(root, "/tracker/myplacesu.txt");
		StringBuilder text = new StringBuilder();

		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;

			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
			br.close();
		} catch (IOException e) {
		}

		final SwipeMenuListView lv = (SwipeMenuListView) findViewById(R.id.listView);
		ArrayList<String> values = new ArrayList<String>();

		// use text string
		String coordenadasoutput = String.valueOf(text);

		String arr[] = coordenadasoutput.split("\n");

		for (int i = 0; i < arr.length; i++) {
			values.add(arr[i]);
		}

		// ArrayAdapter for ListView
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, values);
		// set adapter to ListView
		lv.setAdapter(adapter);

		// listener item click ListView
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row text and position are stored before map is called, because map reads
				// only these fields; the getCurrentFocus argument is not read.
				onclick = (String) lv.getAdapter().getItem(position);
				onclickposicion = position;
				map(getCurrentFocus());
			}
		});

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// The order items are added sets their index in onMenuItemClick: edit is 0 and delete
			// is 1.
			@Override
			public void create(SwipeMenu menu) {
				// create "edit" item
				SwipeMenuItem edititem = new SwipeMenuItem(
						getApplication());

				// set item background
				edititem.setBackground(new ColorDrawable(Color
						.parseColor("#50ffffff")));
				// set item width
				edititem.setWidth(AppUtils
						.toPixels(getApplication(), 40));
				
				// set an icon
				edititem.setIcon(R.drawable.lapiz);
				// add to menu
				menu.addMenuItem(edititem);

				// create "delete" item
				SwipeMenuItem deleteitem = new SwipeMenuItem(
						getApplication());

				// set item background
				deleteitem.setBackground(new ColorDrawable(Color
						.parseColor("#50ffffff")));
				// set item width
				deleteitem.setWidth(AppUtils
						.toPixels(getApplication(), 40));
				
				// set an icon
				deleteitem.setIcon(R.drawable.x);
				// add to menu
				menu.addMenuItem(deleteitem);
			}
		};
		// set creator
		lv.setMenuCreator(creator);

		// step 2. listener item click event
		lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Each case stores the selection first, as map does, because edit and delete read
				// only onclick and onclickposicion.
				switch (index) {
				case 0:
					// edit
					Log.e("menu", "edit");
					try {

						onclick = (String) lv.getAdapter().getItem(position);
						onclickposicion = position;

						edit(getCurrentFocus());

					} catch (Exception e) {
						Log.e("fallo EditGet", position + "," + e);
						e.printStackTrace();
					}

					break;
				case 1:
					// delete
					Log.e("menu", "delete");
					try {

						onclick = (String) lv.getAdapter().getItem(position);
						onclickposicion = position;

						delete(getCurrentFocus());

					} catch (Exception e) {
						Log.e("fallo Delete", position + "," + e);
					}

					break;
				}
				return false;
			}
		});

		// set SwipeListener
		lv.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
				Log.e("menu", "swipeStart");
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
				Log.e("menu", "swipeEnd");
			}
		});

		// set SwipeDirection
		lv.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

	}
}
