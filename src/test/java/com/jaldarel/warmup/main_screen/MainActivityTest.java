/*
 * Checks MainActivity through Robolectric. Each test sets up its inputs in the results table and
 * the default shared preferences, launches the screen, acts on views, dialogs and the drawer, and
 * reads back what the screen, the shadows and the stored state show. The results table is emptied
 * before every test, so only rows a test inserts itself count toward the week.
 */
package com.jaldarel.warmup.main_screen;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldarel.warmup.R;
import com.jaldarel.warmup.training.TrainingActivity;
import com.jaldarel.warmup.utils.NotificationPublisher;
import com.jaldarel.warmup.utils.ResultsDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs each test on a simulated Android, where started activities, scheduled alarms
 * and shown dialogs are recorded for the test to inspect.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * These are the same preferences that hold the target, isRated and isReminderAdded values the
     * tests set and check.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

    @Before
    public void clearResults() {
        // Emptying the table first means the week shows only the rows the test itself adds.
        ResultsDatabaseHelper.getInstance(context).getWritableDatabase().delete(ResultsDatabaseHelper.TABLE_RESULTS, null, null);
    }

    private MainActivity launch() {
        // setup runs create, start and resume, so the screen is drawn, and the rate dialog, if
        // due, is already shown.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Index 0 is Monday and 6 is Sunday, and the result is the drawable resource the image was
     * created from.
     */
    private static int dayImage(MainActivity activity, int index) {
        int[] ids = {R.id.image_view_monday, R.id.image_view_tuesday, R.id.image_view_wednesday, R.id.image_view_thursday,
                R.id.image_view_friday, R.id.image_view_saturday, R.id.image_view_sunday};
        return shadowOf(((ImageView) activity.findViewById(ids[index])).getDrawable()).getCreatedFromResId();
    }

    private static int todayIndex() {
        // Maps Calendar's Sunday=1 to Saturday=7 onto Monday-first indices: Monday 2 gives
        // (2+5)%7=0, Saturday 7 gives 5, Sunday 1 gives 6.
        return (Calendar.getInstance(Locale.GERMANY).get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private static void selectDrawerItem(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // Idling the main looper runs any work the item's action posted before the test reads the
        // result.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startShowsTheMainScreen() {
        MainActivity activity = launch();

        assertEquals(3, ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().size());
        RecyclerView courses = activity.findViewById(R.id.recycler_view_main_screen_training_list);
        assertEquals(1, courses.getChildCount());
        TextView title = courses.getChildAt(0).findViewById(R.id.text_view_main_screen_row_title);
        assertEquals(context.getString(R.string.main_screen_course_title), title.getText().toString());
        for (int day = 0; day < 7; day++) {
            assertEquals(R.drawable.week_day, dayImage(activity, day));
        }
        // With no stored target the goal is three trainings, shown as done/goal.
        assertEquals("0/3", ((TextView) activity.findViewById(R.id.text_view_target)).getText().toString());
    }

    @Test
    public void weekProgressShowsTodayDoneAndReachedGoal() {
        // The target is stored as a choice index and shown as the index plus one, so 0 means one
        // training a week.
        preferences.edit().putInt("target", 0).apply();
        ResultsDatabaseHelper dbHelper = ResultsDatabaseHelper.getInstance(context);
        dbHelper.addTrainingResult(dbHelper.getWritableDatabase());

        MainActivity activity = launch();

        assertEquals(R.drawable.week_day_done, dayImage(activity, todayIndex()));
        // The day after today, wrapping Sunday round to Monday, must stay undone.
        assertEquals(R.drawable.week_day, dayImage(activity, (todayIndex() + 1) % 7));
        TextView target = activity.findViewById(R.id.text_view_target);
        assertEquals("1/1", target.getText().toString());
        // Reaching 1 of 1 turns the counter to colorPrimary.
        assertEquals(context.getResources().getColor(R.color.colorPrimary), target.getCurrentTextColor());
    }

    @Test
    public void targetDialogStoresTheChoiceAndRedrawsTheCounter() {
        // Marking the app rated keeps the rate dialog from opening at launch, so the latest dialog
        // is the target one.
        preferences.edit().putBoolean("isRated", true).apply();
        MainActivity activity = launch();

        activity.findViewById(R.id.text_view_target).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(7, dialog.getItems().size());
        // The default index 2 is preselected, which matches the 0/3 counter.
        assertEquals(2, dialog.getSelectedIndex());
        // Choosing index 4 should store 4 and show a goal of 5.
        dialog.setSelectedIndex(4);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(4, preferences.getInt("target", -1));
        assertEquals("0/5", ((TextView) activity.findViewById(R.id.text_view_target)).getText().toString());
    }

    @Test
    public void reminderSetsOneDailyAlarmAtThePickedTime() {
        MainActivity activity = launch();
        Calendar passed = Calendar.getInstance();
        // Two minutes in the past, so today's slot has passed and the first alarm must move to the
        // next day.
        passed.add(Calendar.MINUTE, -2);

        // Picking twice checks that the second alarm replaces the first rather than adding one.
        for (int pick = 0; pick < 2; pick++) {
            selectDrawerItem(activity, R.id.nav_add_reminder);
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(passed.get(Calendar.HOUR_OF_DAY), passed.get(Calendar.MINUTE));
            picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        }
        shadowOf(getMainLooper()).idle();

        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        ScheduledAlarm alarm = alarms.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(NotificationPublisher.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(passed.get(Calendar.HOUR_OF_DAY), first.get(Calendar.HOUR_OF_DAY));
        assertEquals(passed.get(Calendar.MINUTE), first.get(Calendar.MINUTE));
        // The alarm has the same hour and minute but falls later than now, that is, tomorrow.
        assertTrue(first.getTimeInMillis() > System.currentTimeMillis());
        assertTrue(preferences.getBoolean("isReminderAdded", false));
        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(context.getString(R.string.reminder_added), snackbar.getText().toString());
    }

    @Test
    public void drawerItemsHandTheUserToMailAndStore() {
        MainActivity activity = launch();

        selectDrawerItem(activity, R.id.nav_contact_us);
        // getNextStartedActivity takes the oldest recorded start, so the mail intent is read
        // before the store one.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(context.getString(R.string.feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        selectDrawerItem(activity, R.id.nav_rate_app);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.jaldarel.warmup", store.getDataString());
    }

    /** Runs the drawer's slide for a second of frames: Robolectric draws none, so nothing else does. */
    private static void slide(DrawerLayout drawer) {
        // 60 frames of 16 ms each is about 960 ms of slide.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll steps the drawer's settling animation on by the time that has passed.
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerClosesOnItemAndOnBack() {
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        // With false the drawer opens at once, with no animation to wait for.
        drawer.openDrawer(GravityCompat.START, false);
        selectDrawerItem(activity, R.id.nav_rate_app);
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open only closes it and leaves the activity running; the next back,
        // with nothing open, finishes it.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogIsOfferedUntilTheAppIsRated() {
        MainActivity activity = launch();
        // The first launch while unrated opens the rate dialog, so it is the latest dialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertTrue(preferences.getBoolean("isRated", false));
        assertEquals("market://details?id=com.jaldarel.warmup", shadowOf(activity).getNextStartedActivity().getDataString());
        // Clearing the record of dialogs lets the null check below prove that the second launch
        // showed none.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void courseRowStartsTheTraining() {
        MainActivity activity = launch();
        RecyclerView courses = activity.findViewById(R.id.recycler_view_main_screen_training_list);

        courses.getChildAt(0).performClick();

        Intent training = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), training.getComponent().getClassName());
        // The course row sends mode 0 and day 1, the first day of the plan.
        assertEquals(0, training.getIntExtra("training_mode", -1));
        assertEquals(1, training.getIntExtra("training_day", -1));
    }
}
