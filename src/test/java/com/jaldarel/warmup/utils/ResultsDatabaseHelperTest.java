/*
 * Inserts three dated rows and checks that getWeeklyResults marks only the two that fall in the
 * current Monday-to-Sunday week.
 */
package com.jaldarel.warmup.utils;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResultsDatabaseHelperTest {

    @Test
    public void weekStartsOnMondayAndLeavesOutEarlierWeeks() {
        ResultsDatabaseHelper dbHelper = ResultsDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.delete(ResultsDatabaseHelper.TABLE_RESULTS, null, null);
        Calendar day = Calendar.getInstance(Locale.GERMANY);
        // Locale.GERMANY starts the week on Monday, so this lands on Monday of the current week
        // even on a Sunday.
        day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // This week's Monday and Wednesday, and the Sunday before this week.
        for (int offset : new int[]{0, 2, -3}) {
            // The offsets add up: 0 stays on Monday, +2 reaches Wednesday, then -3 goes back to
            // the previous Sunday.
            day.add(Calendar.DAY_OF_MONTH, offset);
            ContentValues values = new ContentValues();
            // Rows are written in the helper's own format so that its equality query matches them.
            values.put(ResultsDatabaseHelper.COLUMN_DATE, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
            database.insert(ResultsDatabaseHelper.TABLE_RESULTS, null, values);
        }

        // Monday and Wednesday are marked, and the Sunday before falls outside the week.
        assertEquals(Arrays.asList(1, 0, 1, 0, 0, 0, 0), dbHelper.getWeeklyResults(database));
    }
}
