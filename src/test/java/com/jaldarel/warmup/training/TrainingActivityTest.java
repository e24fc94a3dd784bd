/*
 * Runs one whole training for day 1 in Robolectric. It checks the exercise list dialog, closes it
 * with its start button, and taps next through every exercise in order. It then checks that
 * MainActivity is started with after_training, that the activity finishes and that a result row
 * was written.
 */
package com.jaldarel.warmup.training;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaldarel.warmup.R;
import com.jaldarel.warmup.main_screen.MainActivity;
import com.jaldarel.warmup.utils.ResultsDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainingActivityTest {

    @Test
    public void trainingLeadsThroughTheExercisesAndRecordsToday() {
        ResultsDatabaseHelper dbHelper = ResultsDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        dbHelper.getWritableDatabase().delete(ResultsDatabaseHelper.TABLE_RESULTS, null, null);
        // These are the same extras the main screen's course row sends.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TrainingActivity.class)
                .putExtra("training_mode", 0).putExtra("training_day", 1);
        // There is no saved state on the first setup, so onCreate shows the list dialog.
        TrainingActivity activity = Robolectric.buildActivity(TrainingActivity.class, start).setup().get();

        ExercisesListDialog list = (ExercisesListDialog) activity.getFragmentManager().findFragmentByTag("exercises_list");
        RecyclerView exercises = list.getView().findViewById(R.id.recycler_view_exercises_in_training);
        // Day 1 of the plan holds three exercises, the first repeated 10 times.
        assertEquals(3, exercises.getAdapter().getItemCount());
        TextView repeats = exercises.getChildAt(0).findViewById(R.id.text_view_exercises_count);
        assertEquals("10 times", repeats.getText().toString());
        list.getView().findViewById(R.id.button_exercises_list_start).performClick();
        // Idling the looper lets the dismissal finish before the tag lookup.
        shadowOf(getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("exercises_list"));

        TextView name = activity.findViewById(R.id.text_view_training_exercise_name);
        // Each tap advances one exercise, and the tap on the last one ends the training instead of
        // showing a fourth.
        for (String exercise : new String[]{"Arm circles", "Squats", "Jumping jacks"}) {
            assertEquals(exercise, name.getText().toString());
            activity.findViewById(R.id.button_training_next).performClick();
        }

        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("after_training", false));
        assertTrue(activity.isFinishing());
        // The results were empty before the training, so the one done day is today.
        assertTrue(dbHelper.getWeeklyResults(dbHelper.getWritableDatabase()).contains(1));
    }
}
