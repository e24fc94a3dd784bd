/*
 * Drives one launch of the app in Robolectric and prints a text picture of the main screen. It
 * resolves the launcher activity from the manifest and takes it through its start-up lifecycle. It
 * then reads the drawer menu, the first course row, the seven week-day images, the weekly target
 * and whether a dialog came up.
 */
package com.jaldarel.warmup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, which stands in for the phone: launches the manifest's
 * launcher activity as the phone's launcher would and prints what the main screen shows.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Category LAUNCHER plus this package narrows resolution to the app's own entry activity,
        // and NEW_TASK matches how a launcher starts it.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo;
        launch.setClassName(launcher.packageName, launcher.name);
        // The class is loaded by the resolved name, and setup takes it through create, start and
        // resume, so its views are laid out and filled before they are read.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), launch)
                .setup().get();

        System.out.println("Started " + launcher.name);
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            System.out.println("Drawer item: " + drawer.getItem(i).getTitle());
        }
        RecyclerView courses = activity.findViewById(R.id.recycler_view_main_screen_training_list);
        // Only the first course row is read, and getChildAt gives null if the list laid out no
        // rows.
        View row = courses.getChildAt(0);
        int[] rowTexts = {R.id.text_view_main_screen_row_title, R.id.text_view_main_screen_row_descripton,
                R.id.text_view_main_screen_course_level};
        for (int id : rowTexts) {
            System.out.println("Course row: " + ((TextView) row.findViewById(id)).getText());
        }
        int[] dayImages = {R.id.image_view_monday, R.id.image_view_tuesday, R.id.image_view_wednesday,
                R.id.image_view_thursday, R.id.image_view_friday, R.id.image_view_saturday, R.id.image_view_sunday};
        StringBuilder week = new StringBuilder("Week, Monday first:");
        for (int id : dayImages) {
            Drawable day = ((ImageView) activity.findViewById(id)).getDrawable();
            // Robolectric records which drawable resource each image came from, so week_day_done
            // marks a day with a training and anything else prints a dash.
            week.append(shadowOf(day).getCreatedFromResId() == R.drawable.week_day_done ? " done" : " -");
        }
        System.out.println(week);
        System.out.println("Weekly target: " + ((TextView) activity.findViewById(R.id.text_view_target)).getText());
        // The shadow application keeps the last dialog shown, and while the app is unrated the
        // launch opens the rate dialog.
        if (shadowOf(RuntimeEnvironment.getApplication()).getLatestDialog() != null) {
            System.out.println("Rate dialog shown");
        }
    }
}
