/*
 * Shows a four-column grid index of exam questions plus one of two legends, and passes taps on the
 * grid and on the return button to the host activity. The host must implement
 * OnReviewFragmentInteractionListener, or onAttach throws. The question list and the submitted
 * flag come in through setters rather than fragment arguments, and onCreateView reads them, so
 * they must be set before the view is created. Without a question list the grid gets no adapter or
 * layout manager.
 */
package com.pelraria.csi.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.adapters.ExamIndexAdapter;
import com.pelraria.csi.datamodels.QuestionsItem;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnReviewFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ReviewExamFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ReviewExamFragment extends Fragment implements ExamIndexAdapter.onIndexItemClickListener {




    /**
     * Set in onAttach and cleared in onDetach; both the return button and grid taps call through
     * it.
     */
    OnReviewFragmentInteractionListener mListener;
    private View rootView;

    //    variables
    private ArrayList<QuestionsItem> allQuestions;
    /**
     * Read only in onCreateView to pick the legend, so a change made after the view exists shows
     * on the next view creation.
     */
    private Boolean alreadySubmitted = false;
    /**
     * Kept across view recreations; built once, on the first view creation that has questions.
     */
    private ExamIndexAdapter adapter;
    //    views
    private TextView indexTitle;
    private LinearLayout legend1, legend2;
    private Button returnBtn;
    private RecyclerView recyclerViewIndex;


    /**
     * Must run before onCreateView touches any of these view fields.
     */
    private void initView(View v){
        indexTitle = v.findViewById(R.id.indexTitle);
        legend1 = v.findViewById(R.id.legend1);
        legend2 = v.findViewById(R.id.legend2);
        returnBtn = v.findViewById(R.id.returnBtn);
        recyclerViewIndex = v.findViewById(R.id.recyclerViewIndex);
    }

    public ReviewExamFragment() {
        // Required empty public constructor
    }


    /**
     * Puts nothing in the arguments bundle; callers use setAllQuestions and setAlreadySubmitted on
     * the returned instance.
     */
    public static ReviewExamFragment newInstance() {
        ReviewExamFragment fragment = new ReviewExamFragment();


        return fragment;
    }

    public ArrayList<QuestionsItem> getAllQuestions() {
        return allQuestions;
    }

    public Boolean getAlreadySubmitted() {
        return alreadySubmitted;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when attached to a host that cannot receive the callbacks.
        if (context instanceof OnReviewFragmentInteractionListener) {
            mListener = (OnReviewFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnReviewFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.exam_review_layout, container, false);


        initView(rootView);
        if(allQuestions!=null){
            // On a later view creation the existing adapter is reused and refreshed rather than
            // rebuilt.
            if (adapter==null){
                adapter = new ExamIndexAdapter(allQuestions,this);
            }else {
                adapter.notifyDataSetChanged();
            }
            RecyclerView.LayoutManager mLayoutManager;
            // Four columns, so ten questions lay out as rows of 4, 4 and 2.
            mLayoutManager = new GridLayoutManager(getContext(), 4);
            recyclerViewIndex.setLayoutManager(mLayoutManager);
            recyclerViewIndex.setAdapter(adapter);
        }
        // Exactly one legend is visible: legend2 after submission, legend1 before.
        if(alreadySubmitted){
            legend1.setVisibility(View.GONE);
            legend2.setVisibility(View.VISIBLE);
        }else {
            legend1.setVisibility(View.VISIBLE);
            legend2.setVisibility(View.GONE);
        }


        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onReturn();
            }
        });




        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Adapter callback; the tapped index goes to the host unchanged.
     */
    @Override
    public void onItemClicked(int index) {
        mListener.onReviewItemClicked(index);
    }


    /**
     * Callbacks the host activity receives: a grid tap with its index, and the return button.
     */
    public interface OnReviewFragmentInteractionListener {
        void onReviewItemClicked(int index);

        void onReturn();
    }

    /**
     * Stored by reference; call before the view is created so onCreateView can build the grid.
     */
    public void setAllQuestions(ArrayList<QuestionsItem> allQuestions) {
        this.allQuestions = allQuestions;
    }

    public void setAlreadySubmitted(Boolean alreadySubmitted) {
        this.alreadySubmitted = alreadySubmitted;
    }
}
