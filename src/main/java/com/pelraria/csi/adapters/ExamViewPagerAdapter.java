/*
 * Supplies one QuestionPaperFragment page for each question in the list, so the page count equals
 * the list size.
 */
package com.pelraria.csi.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelraria.csi.datamodels.QuestionsItem;
import com.pelraria.csi.fragments.QuestionPaperFragment;

import java.util.ArrayList;

public class ExamViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<QuestionsItem> questions;
    private QuestionPaperFragment questionFragment;

    public ExamViewPagerAdapter(FragmentManager fm, ArrayList<QuestionsItem> questions) {
        super(fm);
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return questions.size();
    }


    /**
     * Each call builds a new fragment and numbers it from one, so position 0 shows as question 1;
     * the field keeps only the fragment made most recently.
     */
    @Override
    public Fragment getItem(int position) {
        questionFragment = QuestionPaperFragment.newInstance();
        questionFragment.setQuestion(questions.get(position));
        questionFragment.setQuestionNumber(position + 1);
        return questionFragment;
    }

}
