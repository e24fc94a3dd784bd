/*
 * Shows a full-screen list of a training's exercises with a start button. newInstance places the
 * three parallel lists in the arguments bundle, onCreate reads them back, and onCreateView hands
 * them to ExercisesInTrainingAdapter. Pressing start only dismisses the dialog.
 */
package com.jaldarel.warmup.training;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaldarel.warmup.R;

import java.util.ArrayList;

public class ExercisesListDialog extends DialogFragment {

    private ArrayList<String> exerciseNames;
    private ArrayList<Integer> previewIcons;
    private ArrayList<Integer> exerciseCounts;

    /**
     * Create it through this method: onCreate reads the lists from the arguments, which are null
     * when the fragment is built any other way. Keeping the lists in the arguments lets them
     * survive when the fragment is recreated.
     */
    static ExercisesListDialog newInstance(ArrayList<String> exerciseNames, ArrayList<Integer> previewIcons, ArrayList<Integer> exerciseCounts) {
        ExercisesListDialog f = new ExercisesListDialog();

        Bundle args = new Bundle();
        args.putStringArrayList("names", exerciseNames);
        args.putIntegerArrayList("previews", previewIcons);
        args.putIntegerArrayList("counts", exerciseCounts);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        exerciseNames = getArguments().getStringArrayList("names");
        previewIcons = getArguments().getIntegerArrayList("previews");
        exerciseCounts = getArguments().getIntegerArrayList("counts");

        // The style is set in onCreate, before the dialog is built, so the full-screen theme
        // without a title bar applies.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_exercises_list, container, false);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_exercises_in_training);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ExercisesInTrainingAdapter adapter = new ExercisesInTrainingAdapter(getActivity(), exerciseNames, previewIcons, exerciseCounts);
        recyclerView.setAdapter(adapter);

        Button startButton = (Button) rootView.findViewById(R.id.button_exercises_list_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss also works after the activity has saved its state,
                // where dismiss would throw an IllegalStateException.
                dismissAllowingStateLoss();
            }
        });

        return rootView;
    }

}
