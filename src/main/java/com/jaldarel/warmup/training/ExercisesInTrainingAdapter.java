/*
 * Displays exercises in a RecyclerView from three parallel lists: names, preview drawable ids and
 * repeat counts. The names list sets the row count, so the other two lists must be at least as
 * long. Entry i of each list fills row i.
 */
package com.jaldarel.warmup.training;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldarel.warmup.R;

import java.util.ArrayList;

/**
 * The lists are held by reference, so later changes by the caller show up on the next bind.
 */
public class ExercisesInTrainingAdapter extends RecyclerView.Adapter {

    private ArrayList<String> exerciseNames;
    private ArrayList<Integer> previewIcons;
    private ArrayList<Integer> repeatCounts;
    private Resources resources;

    public ExercisesInTrainingAdapter(Context context, ArrayList<String> exerciseNames, ArrayList<Integer> previewIcons, ArrayList<Integer> repeatCounts) {
        this.exerciseNames = exerciseNames;
        this.previewIcons = previewIcons;
        this.repeatCounts = repeatCounts;
        // Only the Resources are kept, to format the repeat text while binding.
        this.resources = context.getResources();
    }

    @Override
    public int getItemCount() {
        return exerciseNames.size();
    }

    public ExerciseViewHolder createExerciseViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_exercises_in_training, parent, false);
        return new ExerciseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindExercise((ExerciseViewHolder) holder, position);
    }


    public void bindExercise(ExerciseViewHolder holder, int position) {
        // Turning off recycling gives each position its own holder.
        holder.setIsRecyclable(false);

        holder.title.setText(exerciseNames.get(position));
        holder.icon.setImageResource(previewIcons.get(position));
        // The count is passed as a String, so the format resource needs a placeholder that accepts
        // a string. Example: a count of 10 inserts "10".
        holder.count.setText(String.format(resources.getString(R.string.training_exercise_in_training_repeats),
            Integer.toString(repeatCounts.get(position))));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createExerciseViewHolder(viewGroup, viewType);
    }

    public class ExerciseViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title, count;

        public ExerciseViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.image_view_exercises_in_training);
            title = (TextView) itemView.findViewById(R.id.text_view_exercises_in_training);
            count = (TextView) itemView.findViewById(R.id.text_view_exercises_count);
        }

    }
}
