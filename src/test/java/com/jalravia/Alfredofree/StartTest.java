/*
 * Starts whatever activity the manifest names as the launcher, prints its title and every visible
 * non-empty text on its first screen, and checks that it is the main screen showing its initial
 * text. It does not extend AppTest, so none of the shared reset or permission grants apply here.
 */
package com.jalravia.Alfredofree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does, from the manifest's launcher entry, and prints its first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheMainScreen() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The package manager resolves the manifest's launcher entry, so changing that entry
        // changes which class is built here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("== " + activity.getTitle() + " (" + activity.getLocalClassName() + ")");
        print(activity.getWindow().getDecorView());

        assertTrue(activity instanceof FullscreenActivity);
        assertEquals(activity.getString(R.string.m5),
                ((TextView) activity.findViewById(R.id.fullscreen_content)).getText().toString());
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with all its children, so only what a
        // user could see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in order, depth first, so the printout follows the layout's
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
