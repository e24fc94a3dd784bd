/*
 * Stores completed trainings as date strings in a SQLite table and reads back which days of the
 * current week have one. Callers take the single instance from getInstance and pass in the
 * database from getWritableDatabase. Dates are written and queried through the same dateFormat, so
 * plain text equality matches a day.
 */
package com.jaldarel.warmup.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Keeps one row per training done, under the day it was done on ("yyyy-MM-dd").
 */
public class ResultsDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "results.db";
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_RESULTS = "results";
    public static final String COLUMN_DATE = "date";

    private static ResultsDatabaseHelper instance;

    /**
     * Locale.US keeps the digits in one fixed form, so written and queried strings match whatever
     * the device language.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * synchronized keeps two threads from building two helpers, and the application context keeps
     * no activity alive in the static field.
     */
    public static synchronized ResultsDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ResultsDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private ResultsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no unique key on date, so several trainings on one day are several rows.
        db.execSQL("CREATE TABLE " + TABLE_RESULTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_DATE + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Records a training done today.
     */
    public void addTrainingResult(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DATE, dateFormat.format(Calendar.getInstance().getTime()));
        database.insert(TABLE_RESULTS, null, values);
    }

    /**
     * Seven entries for the current week, Monday first: 1 for a day with a training, else 0.
     */
    public ArrayList<Integer> getWeeklyResults(SQLiteDatabase database) {
        ArrayList<Integer> results = new ArrayList<>();
        // Locale.GERMANY makes Monday the first day of the week, as in MainActivity.
        Calendar cal = Calendar.getInstance(Locale.GERMANY);
        // Moves back to this week's Monday: on a Wednesday the calendar steps back two days, and
        // the loop then walks Monday through Sunday.
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        for (int i = 0; i < 7; i++) {
            long trainings = DatabaseUtils.queryNumEntries(database, TABLE_RESULTS, COLUMN_DATE + " = ?",
                    new String[]{dateFormat.format(cal.getTime())});
            // Two trainings on one day still count as 1.
            results.add(trainings > 0 ? 1 : 0);
            // Adding to DAY_OF_MONTH carries over month and year ends.
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return results;
    }
}
