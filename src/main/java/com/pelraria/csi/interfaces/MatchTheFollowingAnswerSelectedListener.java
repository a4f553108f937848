/*
 * Callback that receives the current list of options for a match-the-following answer.
 */
package com.pelraria.csi.interfaces;

import com.pelraria.csi.datamodels.Option;

import java.util.ArrayList;

public interface MatchTheFollowingAnswerSelectedListener {
    void onAnswerChanged(ArrayList<Option> answerList);
}
