/*
 * Gson root model holding the list of training days under the JSON key "trainings". The list stays
 * null when that key is missing.
 */
package com.jaldarel.warmup.training;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TrainingPlan {

    @Expose
    @SerializedName("trainings")
    private ArrayList<TrainingDay> trainings = null;

    public ArrayList<TrainingDay> getTrainings() {
        return trainings;
    }

}
