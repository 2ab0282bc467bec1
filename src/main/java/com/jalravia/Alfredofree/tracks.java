/*
 * Shows saved tracks kept one per line in tracker/mytracku.txt on external storage, each line
 * holding a name, a '#', and an id, and lets the user open, rename or delete one. onPostCreate
 * fills the swipe list with the text before the first '#' of each line, so a row's position equals
 * its line's index in the file. Tapping a row or a swipe-menu item stores the row text and
 * position in selectedItem and selectedIndex, then calls map, edit or delete, each of which only
 * shows a toast while selectedItem is null. Edit and delete reread the whole file, rewrite it,
 * rebuild the adapter from the new text and clear the selection; delete also removes the track's
 * own file, named from its id.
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

public class tracks extends Activity {
    /**
     * Text of the chosen row; null means nothing is chosen.
     */
    private String selectedItem;
    /**
     * Row position of the chosen track, used directly as an index into the file's lines; reset to
     * 0 after an edit or delete.
     */
    private int selectedIndex;
    /**
     * Kept so the edit button's listener, where this is the listener itself, can still give the
     * adapter the activity.
     */
    private Context context = this;
    /**
     * Set by edit and delete to the list file, which they create empty if missing so the read that
     * follows finds a file.
     */
    private File trackFile;
    private FullScreenHelper fullscreenHelper;
    
    /**
     * Asks for confirmation, then removes the chosen line from the list file and deletes that
     * track's own file. The view argument is never read, so callers pass getCurrentFocus().
     */
    public void delete(View view){
		
		if(selectedItem != null){
			// Captured so the click listener below can give the adapter the activity rather than
			// itself.
			final Activity activity = this;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.m35));
			builder.setMessage(getResources().getString(R.string.m36))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.m24), 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								FileOutputStream out;
					    	    try {
									File file = new File(Environment
											.getExternalStorageDirectory()
										    .getAbsolutePath() + "/tracker");
											// Makes the tracker folder if needed; createNewFile
											// then adds an empty list file only when none exists
											// and leaves an existing one untouched.
											file.mkdirs();
											try{
												trackFile = new File(file,
														"mytracku.txt");
	
									trackFile.createNewFile();
	
								}catch (Exception e) {
									// A failure here is only shown in a toast; the read below then
									// reports its own error.
									Toast.makeText(getApplicationContext(),
											"ex: " + e,
											Toast.LENGTH_SHORT).show();
								}
							} 
					    	 catch (Exception e) {
								Toast.makeText(getApplicationContext(),
								"e: " + e,
								Toast.LENGTH_SHORT).show();
							} 

								
							//Variable almacena datos del documento
						    File sdCard = Environment.getExternalStorageDirectory();
							File file = new File(sdCard, "/tracker/mytracku.txt");
							StringBuilder text = new StringBuilder();
							try {
							    BufferedReader br = new BufferedReader(new FileReader(
							            file));
							    String line;

							    // readLine drops line ends, so one '\n' is added back after each
							    // line, the last one included.
							    while ((line = br.readLine()) != null) {
							        text.append(line);
							        text.append('\n');
							    }
							    br.close();
							} catch (IOException ec) {
								Toast.makeText(getApplicationContext(),
					 			"e: " + ec,
					 			Toast.LENGTH_SHORT).show();
							}
							try{
					            String str = String.valueOf(text);
					            // The lookbehind split keeps each '\n' on its own line, so joining
					            // the pieces again rebuilds the file exactly.
					            String[] linesArray = str.split("(?<=\n)");
					            // Example: with the file "Park #12\nRiver #7\n" and selectedIndex
					            // 1, the line "River #7\n" splits into "River #" and "7\n", and
					            // the split below yields the id "7".
					            String[] name = linesArray[selectedIndex].split("(?<=#)");
					            String[] id = name[1].split("(?=\n)");
					            // Blanking the entry drops that line when the array is joined; the
					            // selection is then cleared so no later action reuses a stale
					            // index.
					            linesArray[selectedIndex] = "";
					            selectedIndex = 0;
					            selectedItem = null;

					            /*Create all from linesArray into newTrack*/
					            String newTrack = "";
					            for(int i = 0;i < linesArray.length;i++){
					            	
					            	newTrack += linesArray[i];
					            }
					  
								try {
									/*Delete the selected track's file*/
									String idstring = String.valueOf(id[0]);
									// Continuing the example, this deletes tracker/mytrack7.txt,
									// and the list file is rewritten as "Park #12\n".
									File toTrim = new File(sdCard, "/tracker/mytrack"+idstring+".txt");
									toTrim.delete();
									
									/*Rewrite the track list without the deleted line*/
								    out = new FileOutputStream(file);
								    out.write(newTrack.getBytes());
								    out.close();
								}
					            catch (Exception ez) {
									Toast.makeText(getApplicationContext(),
								      "x: " + ez,
								      Toast.LENGTH_SHORT).show();
								}
								
								//Put the lines into the listView
					            String[] lines = newTrack.split("\n");
					            for(int i = 0;i<lines.length;i++)
					            {
					            	lines[i] = lines[i].split("#")[0];
					            }
					            SwipeMenuListView filled = (SwipeMenuListView) findViewById(R.id.listView);
					            ArrayList<String> your_array_list = new ArrayList<String>();
					            for(int i = 0;i<lines.length;i++)
					           	{
					           		your_array_list.add(lines[i]);
					           	}
					            final ArrayAdapter<String> arrayAdapter = 
						        new ArrayAdapter<String>(
						        activity,android.R.layout.simple_list_item_1, your_array_list );
					            filled.setAdapter(arrayAdapter); 
					            Toast.makeText(getApplicationContext(), 
					            getResources().getString(R.string.m40), 
					            Toast.LENGTH_SHORT).show();

				} 
				catch (Exception ey) {
					// Any failure after the read, such as an index past the last line, ends here
					// in a toast.
					Toast.makeText(getApplicationContext(),
				       "e: " + ey,
					   Toast.LENGTH_SHORT).show();
					}
				
				}
				
				})
				.setNegativeButton(getResources().getString(R.string.m25),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}else{
				Toast.makeText(getApplicationContext(), 
				getResources().getString(R.string.m32) , Toast.LENGTH_SHORT).show();
				}
	}

	/**
	 * Opens a dialog for a new name and, on OK, replaces the name part of the chosen line while
	 * keeping its id, rewrites the list file and refreshes the rows. The view argument is never
	 * read.
	 */
	public void edit(View view){
			if(selectedItem != null){
				final Dialog dialog = new Dialog(this);
				// The layout must hold the text, editTextCustom and the two buttons looked up
				// below.
				dialog.setContentView(R.layout.custom_places);
				dialog.setTitle(getResources().getString(R.string.m45));
				
				//Text field
		        TextView text = (TextView) dialog.findViewById(R.id.text);
		   		text.setText(getResources().getString(R.string.m46));

		        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		        Button cancel = (Button) dialog.findViewById(R.id.dialogButtonCANCEL);
		        dialogButton.setOnClickListener(new View.OnClickListener() {
		            	
		            public void onClick(View v) {
		            	FileOutputStream out;
		            	    try {
								File file = new File(Environment
										.getExternalStorageDirectory()
									    .getAbsolutePath() + "/tracker");
										file.mkdirs();
										try{
											trackFile = new File(file,
													"mytracku.txt");

								trackFile.createNewFile();

							}catch (Exception e) {
								Toast.makeText(getApplicationContext(),
										"ex: " + e,
										Toast.LENGTH_SHORT).show();
							}
						} 
				    	 catch (Exception e) {
							Toast.makeText(getApplicationContext(),
							"e: " + e,
				 			Toast.LENGTH_SHORT).show();
						} 

						
		    File sdCard = Environment.getExternalStorageDirectory();
			File file = new File(sdCard, "/tracker/mytracku.txt");
			StringBuilder text = new StringBuilder();
			try {
			    BufferedReader br = new BufferedReader(new FileReader(
			            file));
			    String line;

			    while ((line = br.readLine()) != null) {
			        text.append(line);
			        text.append('\n');
			    }
			    br.close();
			} catch (IOException ec) {
				Toast.makeText(getApplicationContext(),
	 			"e: " + ec,
	 			Toast.LENGTH_SHORT).show();
			}
			try{
	            
	            String str = String.valueOf(text);
	            String[] linesArray = str.split("(?<=\n)");
				// Splitting after '#' gives the name with its '#' first and the id with its line
				// end second.
				String[] contentArray = linesArray[selectedIndex].split("(?<=#)");
				try{	
				EditText editTextCustom = (EditText) dialog.findViewById(R.id.editTextCustom);
				// A '#' typed in the name is dropped, since the id is read after the first '#'.
				String string = editTextCustom.getText().toString().replace("#", "");
			    // Example: the line "Park #12\n" with "Lake#1" typed becomes "Lake1 #12\n". If
			    // this step throws, the line stays as it was and the file is still rewritten
			    // below.
			    linesArray[selectedIndex] = string+" #"+contentArray[1];
				}
				catch (Exception e) {
					Toast.makeText(getApplicationContext(), "e"+e, 
					Toast.LENGTH_SHORT).show();
				}
				// Cleared even when the rename failed, so the next action needs a fresh selection.
				selectedIndex = 0;
				selectedItem = null;
				
				String newTrack = "";
	            for(int i = 0;i < linesArray.length;i++){
	            	
	            	newTrack += linesArray[i];
	            }
	            
				 // Overwrites the whole list file with the joined lines; an error here goes to the
				 // IOException catch below and the rows are not rebuilt.
				 out = new FileOutputStream(file);
			      out.write(newTrack.getBytes());
			      out.close();

	            
	            String[] lines = newTrack.split("\n");
	            for(int i = 0;i<lines.length;i++)
	            {
	            	lines[i] = lines[i].split("#")[0];
	            }
	            SwipeMenuListView filled = (SwipeMenuListView) findViewById(R.id.listView);
	            ArrayList<String> your_array_list = new ArrayList<String>();
	            for(int i = 0;i<lines.length;i++)
	           	{
	           		your_array_list.add(lines[i]);
	           	}
	            final ArrayAdapter<String> arrayAdapter = 
		        new ArrayAdapter<String>(
		        context,android.R.layout.simple_list_item_1, your_array_list );
	            filled.setAdapter(arrayAdapter); 
	            Toast.makeText(getApplicationContext(), 
	            getResources().getString(R.string.m42), 
	            Toast.LENGTH_SHORT).show();

			} catch (IOException e) {
				Toast.makeText(getApplicationContext(),
				"e: " + e,
	 			Toast.LENGTH_SHORT).show();
				}

			// The dialog closes whether or not the save worked.
			dialog.cancel();
					}
			});
	        cancel.setOnClickListener(new View.OnClickListener() {
	        	     
	            public void onClick(View v) {
	              dialog.cancel();
	              }
	        });
	        dialog.show();

		}else{
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.m32) , Toast.LENGTH_SHORT).show();
			}

	}

	/**
	 * Opens the screen activity with the full chosen line, including its id and trailing '\n',
	 * under the extra "taged". The view argument is never read.
	 */
	public void map(View view){
		String showTrack = "";
		if(selectedItem != null){
			Toast.makeText(getApplicationContext(), selectedItem , Toast.LENGTH_LONG).show();
		    File sdCard = Environment.getExternalStorageDirectory();
			File file = new File(sdCard, "/tracker/mytracku.txt");
			StringBuilder text = new StringBuilder();
			try {
			    BufferedReader br = new BufferedReader(new FileReader(
			            file));
			    String line;

			    while ((line = br.readLine()) != null) {
			        text.append(line);
			        text.append('\n');
			    }
			    br.close();
			} catch (IOException ec) {
				Toast.makeText(getApplicationContext(),
	 			"e: " + ec,
	 			Toast.LENGTH_SHORT).show();
			}
			
			try{
				String str = String.valueOf(text);
	            String[] linesArray = str.split("(?<=\n)");
	            // If the read failed, this index is out of range and showTrack stays empty, yet
	            // the screen activity is still started.
	            showTrack = linesArray[selectedIndex];

				
			}catch (Exception x) {
				Toast.makeText(getApplicationContext(), "e"+x, 
						Toast.LENGTH_SHORT).show();
			}
			Intent next = new Intent(this,screen.class);
			next.putExtra("taged",showTrack);
			startActivity(next);
		

		}else{
			Toast.makeText(getApplicationContext(), 
			getResources().getString(R.string.m32) , Toast.LENGTH_SHORT).show();
			}

	}


    /**
     * Loads the banner ad, sets up full-screen mode with its sliding control bar, and gives the
     * map and delete buttons a touch listener that consumes nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracks);
		
		// Load the banner ad
		AdView adView = (AdView) findViewById(R.id.adView);

		AdRequest adRequestIS = new AdRequest.Builder().build();
		adView.loadAd(adRequestIS);

		final View controlsView = findViewById(R.id.fullscreen_content_controls);
		int HIDER_FLAGS = 6;
		fullscreenHelper = FullScreenHelper.create(this, findViewById(R.id.fullscreen_content), HIDER_FLAGS);
		fullscreenHelper.enable();
		fullscreenHelper.setListener(new FullScreenHelper.VisibilityListener() {

			private int controlsHeight;
			private int animDuration;

			@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
			@Override
			public void onVisibilityChanged(boolean visible) {
				// From API 13 the controls slide down by their own height; on older releases they
				// are shown or removed outright.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

					// Cache the controls height and the animation duration
					if (controlsHeight == 0) {
						// Zero means not yet read, so the first call reads the height and later
						// calls reuse it; a height of zero would be read again.
						controlsHeight = controlsView.getHeight();
					}
					if (animDuration == 0) {
						animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
					}

					controlsView
							.animate()
							.translationY(visible ? 0 : controlsHeight)
							.setDuration(animDuration);
				} else {
					controlsView.setVisibility(visible ? View.VISIBLE : View.GONE);
				}

			}
		});
			
		// Returning false lets each touch still reach the buttons' own click handling.
		findViewById(R.id.map).setOnTouchListener(noOpTouchListener);
		findViewById(R.id.delete).setOnTouchListener(noOpTouchListener);


    }

	/**
	 * Returns false so the event is not consumed and normal click handling goes on.
	 */
	View.OnTouchListener noOpTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};
	
	/**
	 * Created on the main thread with the activity, so posted tasks run there.
	 */
	Handler handler = new Handler();
	Runnable hideControlsTask = new Runnable() {

		@Override
		public void run() {
			// Uses the helper built in onCreate, so it must run after onCreate.
			fullscreenHelper.hide();
		}
	};

	
    @Override
    protected void onPostCreate (Bundle savedInstanceState){

        super.onPostCreate(savedInstanceState);
        // Posting defers hiding until the current callback finishes instead of hiding inside
        // onPostCreate.
        handler.post(hideControlsTask);


        File sdCard = Environment.getExternalStorageDirectory();
		File file = new File(sdCard, "/tracker/mytracku.txt");
		StringBuilder text = new StringBuilder();
		// A missing or unreadable file is ignored and leaves the text empty; splitting an empty
		// text still gives one empty string, so the list then shows one blank row.
		try {
		    BufferedReader br = new BufferedReader(new FileReader(
		            file));
		    String line;

		    while ((line = br.readLine()) != null) {
		        text.append(line);
		        text.append('\n');
		    }
		    br.close();
		} catch (IOException e) {

		}
        final SwipeMenuListView listView = (SwipeMenuListView) findViewById(R.id.listView);

        // A plain split is enough here since only names are shown; each row keeps the text before
        // the first '#', trailing space included.
        String[] linesArray = String.valueOf(text).split("\n");
        for(int i = 0 ; i < linesArray.length;i++)
        {
        	linesArray[i] = linesArray[i].split("#")[0];
        }
        ArrayList <String> linesArrayList = new ArrayList<String>();
        for (int i = 0; i < linesArray.length; i++)
        	linesArrayList.add(linesArray[i]);
        
        final ArrayAdapter<String> lines = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, linesArrayList);
        listView.setAdapter(lines);
        // A tap selects the row and opens it on the map at once.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		    @Override
		    public void onItemClick(AdapterView<?> a, final View v, int position, long id) {
		        Object o = listView.getAdapter().getItem(position);
		        selectedItem = (String) o;
		        selectedIndex = position;
		        map(getCurrentFocus());
		    }
		});

       

        // step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "edit" item
				SwipeMenuItem edit = new SwipeMenuItem(getApplication());
				edit.setBackground(new ColorDrawable(Color.parseColor("#50ffffff")));
				// Both items get the same width, computed by AppUtils.toPixels from 40.
				edit.setWidth(AppUtils.toPixels(getApplication(),40));
			
				edit.setIcon(R.drawable.lapiz);

				// add to menu
				menu.addMenuItem(edit);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplication());
				deleteItem.setBackground(new ColorDrawable(Color.parseColor("#50ffffff")));
				deleteItem.setWidth(AppUtils.toPixels(getApplication(), 40));
				
				deleteItem.setIcon(R.drawable.x);

				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);

		 
		// step 2. listener item click event
		
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// The index follows the order the items were added in the creator: 0 is edit, 1 is
				// delete.
				switch (index) {
				case 0: 
					Log.e("menu", "edit");
		        try
		        {
		        	// The row's text becomes selectedItem so edit's null check passes, and
		        	// position indexes the file's lines.
		        	String str = (String)listView.getAdapter().getItem(position);
			        selectedItem = str;
			        selectedIndex = position;
			        edit(getCurrentFocus());
		        }catch(Exception e)
		        {
			        Log.e("fallo EditGet", position+","+e);

		        	e.printStackTrace();
		        }
		        break;

				case 1:
					Log.e("menu", "delete");

					try
					{
						// Same as the edit case, but hands over to delete, which asks for
						// confirmation first.
						String str = (String)listView.getAdapter().getItem(position);
						selectedItem = str;
						selectedIndex = position;
						delete(getCurrentFocus());
					}catch(Exception e)
					{
				        Log.e("fallo Delete", position+","+e);
					}
					break;
				}
				return false;
			}
		});

		// set SwipeListener

		listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {

				Log.e("menu", "swipeStart");

			}


			@Override
			public void onSwipeEnd(int position) {

				Log.e("menu", "swipeEnd");

			}
		});

		// Menus open by swiping rows to the left.
		listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }
}
