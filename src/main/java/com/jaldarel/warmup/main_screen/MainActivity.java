/*
 * Runs the app's main screen. It shows which days of the current week have a finished training,
 * compares that count with a weekly target kept in default shared preferences, and lists one
 * course row that opens TrainingActivity. Drawer items send feedback, open the store, or pick a
 * time for a daily repeating alarm that broadcasts to NotificationPublisher. onCreate must call
 * setupViews, then initData, then updateWeekProgress, because the last one reads the preferences,
 * views, helper and database the first two assign. Shared preference keys used here are "target",
 * "isReminderAdded" and "isRated".
 */
package com.jaldarel.warmup.main_screen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldarel.warmup.R;
import com.jaldarel.warmup.training.TrainingActivity;
import com.jaldarel.warmup.utils.AppActions;
import com.jaldarel.warmup.utils.NotificationPublisher;
import com.jaldarel.warmup.utils.ResultsDatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, MainScreenAdapter.OnCourseSelectedListener {

    private RecyclerView trainingList;
    private MainScreenAdapter mainAdapter;
    private ResultsDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private SharedPreferences preferences;
    private TextView targetTextView;
    /**
     * Filled by initData from the "after_training" intent extra; it is false when the extra is
     * absent.
     */
    private boolean openedAfterTraining;

    /**
     * Filled by updateWeekProgress with Monday first, so index i matches day i of the weekly
     * results list.
     */
    private ArrayList<ImageView> dayImages = new ArrayList<>();
    private ImageView mondayImage;
    private ImageView tuesdayImage;
    private ImageView wednesdayImage;
    private ImageView thursdayImage;
    private ImageView fridayImage;
    private ImageView saturdayImage;
    private ImageView sundayImage;

    /**
     * scheduleReminder and cancelReminder both build an intent to NotificationPublisher with this
     * id and request code 0. Because the two PendingIntents match, the cancel call finds the alarm
     * that was scheduled.
     */
    private final int NOTIFICATION_ID_TRAINING_REMINDER = 1;
    private final int SECOND_ID = 2;
    private final int THIRD_ID = 3;

    /**
     * FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras. The caller's
     * Calendar is moved forward in place when its time has already passed.
     */
    private void scheduleReminder(Calendar calendarTime) {
        Intent intentAlarm = new Intent(this, NotificationPublisher.class);
        intentAlarm.putExtra(NotificationPublisher.notificationIdExtra, NOTIFICATION_ID_TRAINING_REMINDER);
        PendingIntent notificationPublisherPendingIntent = PendingIntent.getBroadcast(this, 0, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // If the chosen time has already passed today, start from tomorrow
        long timeDif = calendarTime.getTimeInMillis() - System.currentTimeMillis();
        // Example: at 18:00 a chosen time of 07:30 gives a negative difference, so the first alarm
        // is set for 07:30 on the next day.
        if (timeDif < 0) {
            calendarTime.setTimeInMillis(calendarTime.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
        }

        // An inexact alarm lets the system batch wake-ups, so a reminder can fire somewhat after
        // the set time. It repeats every INTERVAL_DAY.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendarTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, notificationPublisherPendingIntent);
    }

    /**
     * Marks the finished days with the done drawable and writes "done/goal" into targetTextView.
     * The text uses the primary colour once the goal is reached.
     */
    private void updateWeekProgress() {
        ArrayList<String> dates = new ArrayList<>();
        // The German locale makes Monday the first day of the week, so cal moves to this week's
        // Monday.
        Calendar cal = Calendar.getInstance(Locale.GERMANY);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());

        SimpleDateFormat df = new SimpleDateFormat("dd");

        for (int i = 0; i < 7; i++) {
            dates.add(df.format(cal.getTime()));
            cal.add(Calendar.DAY_OF_WEEK, 1);
        }

        dayImages.add(mondayImage);
        dayImages.add(tuesdayImage);
        dayImages.add(wednesdayImage);
        dayImages.add(thursdayImage);
        dayImages.add(fridayImage);
        dayImages.add(saturdayImage);
        dayImages.add(sundayImage);

        // Index i of this list is used as the day position in dayImages, and a value of 1 marks
        // that day as trained.
        ArrayList<Integer> weekProgress = dbHelper.getWeeklyResults(database);

        int counter = 0;
        for (int i = 0; i < weekProgress.size(); i++) {
            if (weekProgress.get(i) == 1) {
                dayImages.get(i).setImageResource(R.drawable.week_day_done);
                counter++;
            }
        }

        // "target" holds the index picked in the target dialog, not a day count. When the key is
        // missing, index 2 is stored.
        if (preferences.getInt("target", -1) == -1) {
            preferences.edit().putInt("target", 2).apply();
        }

        // The goal is the stored index plus one. Example: counter 3 with target 2 gives "3/3",
        // which reaches the goal and turns the text the primary colour.
        String progress = Integer.toString(counter) + "/" + Integer.toString(preferences.getInt("target", 2) + 1);
        if (counter >= preferences.getInt("target", 2) + 1) {
            targetTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            targetTextView.setTextColor(getResources().getColor(R.color.secondary_text_default_material_light));
        }
        targetTextView.setText(progress);
    }

    /**
     * Opens a 24-hour time picker preset to the current hour and minute.
     */
    private void showReminderTimePicker() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        TimePickerDialog tpd = new TimePickerDialog(this, R.style.TimePicker, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // An alarm saved by an earlier pick is cancelled before the new time is scheduled.
                if (preferences.getBoolean("isReminderAdded", false)) {
                    cancelReminder();
                }

                // Only hour and minute are set, so the seconds and milliseconds of the current
                // moment carry into the alarm time.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minute);
                scheduleReminder(cal);

                preferences.edit().putBoolean("isReminderAdded", true).apply();

                AppActions.showSnackbar(findViewById(R.id.main_screen_linear_layout),
                        getString(R.string.reminder_added), getResources().getColor(R.color.colorPrimary));
            }
        }, hour, minute, true);

        // This view replaces the dialog's default title with a centred white label on the primary
        // colour.
        TextView dialogTitle = new TextView(this);
        dialogTitle.setText(getString(R.string.main_screen_set_reminder_time_title));
        dialogTitle.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        dialogTitle.setPadding(0, 10, 0, 0);
        dialogTitle.setGravity(Gravity.CENTER);
        dialogTitle.setTextColor(getResources().getColor(R.color.white));
        dialogTitle.setTextSize(16);

        tpd.setCustomTitle(dialogTitle);

        tpd.show();
    }

    /**
     * Rebuilds the PendingIntent exactly as scheduleReminder does so the alarm can match it. Any
     * exception from cancel is logged instead of thrown. The "isReminderAdded" flag is left
     * unchanged.
     */
    private void cancelReminder() {
        Intent intentAlarm = new Intent(this, NotificationPublisher.class);
        intentAlarm.putExtra(NotificationPublisher.notificationIdExtra, NOTIFICATION_ID_TRAINING_REMINDER);
        PendingIntent notificationPublisherPendingIntent = PendingIntent.getBroadcast(this, 0, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        try {
            alarmManager.cancel(notificationPublisherPendingIntent);
        } catch (Exception e) {
            Log.e("APPTAG", "AlarmManager update was not canceled. " + e.toString());
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.nav_contact_us) {
            AppActions.sendFeedbackEmail(this);
        } else if (id == R.id.nav_rate_app) {
            AppActions.openPlayStore(this);
        } else if (id == R.id.nav_add_reminder) {
            showReminderTimePicker();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onCourseSelected(int position) {
        Intent intent = new Intent(this, TrainingActivity.class);
        int mode = 0;
        int day = 1;
        intent.putExtra("training_mode", mode);
        intent.putExtra("training_day", day);
        startActivity(intent);
    }

    /**
     * The dialog preselects the stored target index. By this point updateWeekProgress has already
     * written a default, so the fallback of 0 is not used. A selection saves the new index and
     * redraws the progress at once.
     */
    public void changeTarget(View view) {
        new MaterialDialog.Builder(this)
                .title(R.string.edit_target_title)
                .content(R.string.edit_target_description)
                .items(R.array.target)
                .itemsCallbackSingleChoice(preferences.getInt("target", 0), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        preferences.edit().putInt("target", which).apply();
                        updateWeekProgress();
                        return true;
                    }
                })
                .positiveText(R.string.training_done)
                .show();
    }

    /**
     * Assigns the toolbar, drawer, list, preference and view fields that later steps of onCreate
     * rely on.
     */
    void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main_screen);
        setSupportActionBar(toolbar);

        // The action bar title and the collapsing title are both cleared so the toolbar shows no
        // text.
        getSupportActionBar().setTitle("");
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout_main);
        collapsingToolbarLayout.setTitleEnabled(false);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // syncState draws the drawer indicator to match the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        trainingList = (RecyclerView) findViewById(R.id.recycler_view_main_screen_training_list);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        targetTextView = (TextView) findViewById(R.id.text_view_target);

        mondayImage = (ImageView) findViewById(R.id.image_view_monday);
        tuesdayImage = (ImageView) findViewById(R.id.image_view_tuesday);
        wednesdayImage = (ImageView) findViewById(R.id.image_view_wednesday);
        thursdayImage = (ImageView) findViewById(R.id.image_view_thursday);
        fridayImage = (ImageView) findViewById(R.id.image_view_friday);
        saturdayImage = (ImageView) findViewById(R.id.image_view_saturday);
        sundayImage = (ImageView) findViewById(R.id.image_view_sunday);

        navigationView.setCheckedItem(0);
        // The status and navigation bar colours exist only from Lollipop on. The flag lets the
        // window draw behind those bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Gets the shared helper instance and a writable database for the weekly results query.
     */
    void initData() {
        dbHelper = ResultsDatabaseHelper.getInstance(this);
        database = dbHelper.getWritableDatabase();

        Intent intent = getIntent();
        openedAfterTraining = intent.getBooleanExtra("after_training", false);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the window is created.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setupViews();
        initData();
        updateWeekProgress();

        trainingList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        trainingList.setLayoutManager(layoutManager);

        mainAdapter = new MainScreenAdapter(this);
        trainingList.setAdapter(mainAdapter);
        mainAdapter.setOnCourseSelectedListener(this);

        // The rate prompt appears on every launch until "isRated" is true.
        if (!preferences.getBoolean("isRated", false)) {
            AppActions.showRateDialog(this);
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
