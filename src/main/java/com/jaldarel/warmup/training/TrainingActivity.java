/*
 * Leads through one day of the training plan. onCreate reads the plan, turns the day's exercise
 * ids into names and previews, and shows the list dialog once. Each tap on the next button then
 * moves currentExercise on, and once it passes the last exercise a result row is written and
 * MainActivity comes back.
 */
package com.jaldarel.warmup.training;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldarel.warmup.R;
import com.jaldarel.warmup.main_screen.MainActivity;
import com.jaldarel.warmup.utils.ResultsDatabaseHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Shows the day's exercises in ExercisesListDialog, then leads through them one at a time. After
 * the last one today's training is recorded and the main screen opens again.
 */
public class TrainingActivity extends AppCompatActivity {

    /**
     * Names, previews and counts are parallel lists: index i is the i-th exercise of the day, so
     * all three must keep the same order and length.
     */
    private ArrayList<String> exerciseNames = new ArrayList<>();
    private ArrayList<Integer> previewIcons = new ArrayList<>();
    private ArrayList<Integer> exerciseCounts;
    private int currentExercise = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);

        // Day 1 is the first day of the plan.
        int day = getIntent().getIntExtra("training_day", 1);
        // The plan is parsed anew on every onCreate, and a day below 1 or above the number of plan
        // days makes get throw.
        TrainingDay trainingDay = readTrainingPlan().getTrainings().get(day - 1);

        // Exercise ids index the names and the previews arrays.
        String[] names = getResources().getStringArray(R.array.exercise_names);
        // A TypedArray must be recycled once read, which happens right after the loop.
        TypedArray previews = getResources().obtainTypedArray(R.array.exercise_previews);
        for (int exercise : trainingDay.getExercises()) {
            exerciseNames.add(names[exercise]);
            // Gives 0 when the entry at that index holds no resource.
            previewIcons.add(previews.getResourceId(exercise, 0));
        }
        previews.recycle();
        exerciseCounts = trainingDay.getCounts();

        findViewById(R.id.button_training_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextExercise();
            }
        });
        showExercise();

        // After recreation the fragment manager restores the dialog itself, so showing it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            ExercisesListDialog.newInstance(exerciseNames, previewIcons, exerciseCounts)
                    .show(getFragmentManager(), "exercises_list");
        }
    }

    private TrainingPlan readTrainingPlan() {
        try (InputStreamReader reader = new InputStreamReader(getAssets().open("training_plan.json"), "UTF-8")) {
            return new Gson().fromJson(reader, TrainingPlan.class);
        } catch (IOException e) {
            throw new IllegalStateException("The training plan cannot be read", e);
        }
    }

    private void showExercise() {
        ((ImageView) findViewById(R.id.image_view_training_exercise)).setImageResource(previewIcons.get(currentExercise));
        ((TextView) findViewById(R.id.text_view_training_exercise_name)).setText(exerciseNames.get(currentExercise));
        ((TextView) findViewById(R.id.text_view_training_exercise_count)).setText(getString(
                R.string.training_exercise_in_training_repeats, Integer.toString(exerciseCounts.get(currentExercise))));
    }

    /**
     * With three exercises, the first two taps show indices 1 and 2; the third makes the cursor 3,
     * equal to the size, and ends the training.
     */
    private void nextExercise() {
        currentExercise++;
        if (currentExercise < exerciseNames.size()) {
            showExercise();
            return;
        }
        ResultsDatabaseHelper dbHelper = ResultsDatabaseHelper.getInstance(this);
        dbHelper.addTrainingResult(dbHelper.getWritableDatabase());

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("after_training", true);
        // If MainActivity is already in the task, CLEAR_TOP returns to it and drops what lies
        // above it; finish removes this screen so back cannot reopen a finished training.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
