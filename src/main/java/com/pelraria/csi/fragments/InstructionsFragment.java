/*
 * Builds its view entirely from the arguments set by newInstance. The title is shown as plain
 * text, the instructions are parsed as HTML, and a flag chooses the button label. The only outward
 * call is onStartClicked on the attached listener, and reading the arguments requires the fragment
 * to have been created through newInstance.
 */
package com.pelraria.csi.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelraria.csi.R;

/**
 * Shows an exam's title and instructions over the questions; its button (Start, or Resume when
 * answers were already given) hands over to the host's onStartClicked. The host activity must
 * implement OnInstructionsFragmentInteractionListener.
 */
public class InstructionsFragment extends Fragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_INSTRUCTION = "instruction";
    private static final String ARG_FINISHED = "finished";

    /**
     * Package-private; set in onAttach and null after onDetach.
     */
    OnInstructionsFragmentInteractionListener mListener;

    public InstructionsFragment() {
        // Required empty public constructor
    }

    /**
     * The values are stored in arguments, not fields, because the system restores arguments when
     * it recreates the fragment through the empty constructor.
     */
    public static InstructionsFragment newInstance(String title, String instruction, boolean finished) {
        InstructionsFragment fragment = new InstructionsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_INSTRUCTION, instruction);
        args.putBoolean(ARG_FINISHED, finished);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing in onAttach reports a wrong host as soon as the fragment is added, instead of at
        // the first button click.
        if (context instanceof OnInstructionsFragmentInteractionListener) {
            mListener = (OnInstructionsFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnInstructionsFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_instructions, container, false);
        ((TextView) rootView.findViewById(R.id.instructionTitle)).setText(getArguments().getString(ARG_TITLE));
        ((TextView) rootView.findViewById(R.id.instructionText)).setText(Html.fromHtml(getArguments().getString(ARG_INSTRUCTION)));
        Button startButton = rootView.findViewById(R.id.startBtn);
        // true gives "Resume" and false gives "Start"; the click does the same thing in both
        // cases.
        startButton.setText(getArguments().getBoolean(ARG_FINISHED) ? "Resume" : "Start");
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onStartClicked();
            }
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the detached fragment holds no reference to the activity.
        mListener = null;
    }

    public interface OnInstructionsFragmentInteractionListener {
        void onStartClicked();
    }
}
