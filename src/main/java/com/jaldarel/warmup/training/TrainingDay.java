/*
 * Gson model of one training day: parallel lists of exercise ids and their counts, read from the
 * JSON keys "exercises" and "count". It is Serializable so it can be put into Bundles and Intents.
 * Each list stays null when its key is absent.
 */
package com.jaldarel.warmup.training;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TrainingDay implements Serializable {

    @Expose
    @SerializedName("exercises")
    private ArrayList<Integer> exercises = null;

    @Expose
    @SerializedName("count")
    private ArrayList<Integer> counts = null;

    public ArrayList<Integer> getExercises() {
        return exercises;
    }

    public ArrayList<Integer> getCounts() {
        return counts;
    }

}
