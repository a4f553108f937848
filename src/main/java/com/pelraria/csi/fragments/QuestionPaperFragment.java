/*
 * Shows one exam question and records the student's answer as they work. The host must call
 * `setQuestion` and `setQuestionNumber` before the view is created, because `onCreateView` reads
 * the question directly. The view then builds an answer area by question type: numbered choice
 * rows for multiple_choice and true_or_false, a text field for fill_in_the_blanks, and two lists
 * for match_the_following in which only the right list can be reordered by dragging. Every answer
 * change updates the shared `QuestionsItem` and then inserts an `ExamAnswer` through the Room
 * database on a new thread. Choice clicks go through `setAnswer`, which updates option selection
 * and redraws the rows with `refreshChoiceList`.
 */
package com.pelraria.csi.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.adapters.MatchQuestionRightAdapter;
import com.pelraria.csi.custom.ItemMoveCallback;
import com.pelraria.csi.datamodels.Option;
import com.pelraria.csi.datamodels.QuestionsItem;
import com.pelraria.csi.interfaces.MatchTheFollowingAnswerSelectedListener;
import com.pelraria.csi.room.AppDatabase;
import com.pelraria.csi.room.entity.ExamAnswer;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * One instance shows one `QuestionsItem`. The host activity must implement the nested listener
 * interface, or attaching fails.
 */
public class QuestionPaperFragment extends Fragment {
    private static final String TAG = "QuestionPaperFragment";

    private TextView qnNumber, qnText;

    /**
     * `choiceHolder` is the container that every answer area is added to. It is cleared before
     * each rebuild so rows are never duplicated.
     */
    private LinearLayout choiceHolder, scoreSection, answerInputSection, choiceRow;

    /**
     * Re-read from `question` on each build, so it always points at the question's own option
     * list, and selection flags set here are visible to the host.
     */
    private ArrayList<Option> options;

    /**
     * Scratch references that are reassigned for each inflated row. After a build they point at
     * the last row only.
     */
    private TextView answerChoiceNumber, answerChoice;

    private ImageView tickMark, reviewAnswers;

    private EditText inputEdittext, ansEdittext;

    private RecyclerView leftRecycler, rightRecycler;

    private ImageView qnImageImageview;

    private CardView qnImageCard;

    /**
     * Must be non-null before `onCreateView` runs. The fragment changes it in place: answers,
     * selection flags and the right-column order are all written back to this object.
     */
    QuestionsItem question;

    /**
     * Shown as given in the number label, with no offset added.
     */
    private int questionNumber;

    private View rootView;

    /**
     * Set in `onAttach` and cleared in `onDetach`.
     */
    OnQuestionPaperFragmentInteractionListener mListener;

    public QuestionPaperFragment() {

    }

    /**
     * Binds the fixed views of fragment_question_paper. The per-type answer views are looked up
     * later, inside their own inflated layouts.
     */
    private void initView(View view) {
        qnNumber = view.findViewById(R.id.qn_number);
        scoreSection = view.findViewById(R.id.score_section);
        qnText = view.findViewById(R.id.qn_text);
        qnImageImageview = view.findViewById(R.id.qn_image_imageview);
        qnImageCard = view.findViewById(R.id.qn_image_card);
        ansEdittext = view.findViewById(R.id.ans_edittext);
        answerInputSection = view.findViewById(R.id.answer_input_section);
        choiceHolder = view.findViewById(R.id.choice_holder);
        reviewAnswers = view.findViewById(R.id.review_answers);
    }


    /**
     * Sets no arguments, so `setQuestion` and `setQuestionNumber` must follow before the
     * fragment's view is created.
     */
    public static QuestionPaperFragment newInstance() {
        QuestionPaperFragment fragment = new QuestionPaperFragment();
        return fragment;
    }

    /**
     * Rebuilds the choice rows from each option's selected flag. Rows built here carry only the
     * number, text, optionId tag and selection background, and their clicks call `setAnswer`
     * and save the new answer. A question with zero or one option gets no rows.
     */
    private void refreshChoiceList() {
        choiceHolder.removeAllViews();
        options = question.getOptions();
        if (options.size() > 1) {
            for (int i = 0; i < options.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.answer_item, choiceHolder, false);
                answerChoiceNumber = view.findViewById(R.id.answer_choice_number);
                answerChoice = view.findViewById(R.id.answer_choice);
                answerChoiceNumber.setText(String.valueOf(i + 1));
                answerChoice.setText(options.get(i).getOption());
                // The option id rides on the row view, so the click handler gets the id back from
                // the clicked view instead of capturing a loop index.
                view.setTag(options.get(i).getOptionId());
                if (options.get(i).isSelected())
                    view.setBackgroundResource(R.drawable.choice_selected);
                else
                    view.setBackgroundResource(R.drawable.choice_bg);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView answerChoice = view.findViewById(R.id.answer_choice);
                        Log.d(TAG, "onClick: " + answerChoice.getText().toString());
                        String optId = view.getTag().toString();
                        setAnswer(optId);

                        // A changed answer is saved as the first one was.
                        final ExamAnswer answer = new ExamAnswer();
                        answer.questionId = question.getQuestionId();
                        answer.examId = question.getOnlineExamId();
                        answer.answerResponseValue = question.getAnswer();
                        answer.answerResponseId = optId;
                        // Room rejects database work on the main thread by default, so each save
                        // runs on its own short-lived thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AppDatabase.getDatabase(getActivity()).examAnswerDao().insert(answer);
                            }
                        }).start();
                    }
                });
                choiceHolder.addView(view);
            }
        }
    }

    /**
     * For multiple_choice and true_or_false, marks only the option whose id equals `optid`
     * (ignoring case) as selected, and copies that option's text into the question's answer. For
     * example, with ids "a", "b", "c" and `optid` "B", option b is selected, a and c are cleared,
     * and the answer becomes b's text. If no id matches, every option is cleared and the answer
     * keeps its old value.
     */
    final void setAnswer(String optid) {
        if (question.getQuestionType().equalsIgnoreCase("multiple_choice")) {
            for (int i = 0; i < question.getOptions().size(); i++) {
                if (question.getOptions().get(i).getOptionId().equalsIgnoreCase(optid)) {
                    question.getOptions().get(i).setSelected(true);
                    question.setAnswer(question.getOptions().get(i).getOption());
                    Log.d(TAG, "setAnswer: "+question.getQuestion()+" Answer is "+question.getOptions().get(i).getOption());
                } else {
                    question.getOptions().get(i).setSelected(false);
                }
            }
        } else if (question.getQuestionType().equalsIgnoreCase("fill_in_the_blanks")) {
        } else if (question.getQuestionType().equalsIgnoreCase("true_or_false")) {
            for (int i = 0; i < question.getOptions().size(); i++) {
                if (question.getOptions().get(i).getOptionId().equalsIgnoreCase(optid)) {
                    question.getOptions().get(i).setSelected(true);
                    question.setAnswer(question.getOptions().get(i).getOption());
                    Log.d(TAG, "setAnswer: "+question.getQuestion()+" Answer is "+question.getOptions().get(i).getOption());
                } else {
                    question.getOptions().get(i).setSelected(false);
                }
            }
        } else if (question.getQuestionType().equalsIgnoreCase("match_the_following")) {

        }
        // Runs for every type. In the shown code it is reached only from choice-row clicks, where
        // it redraws the rows so the new selection background appears.
        refreshChoiceList();
    }

    public QuestionsItem getQuestion() {
        return question;
    }

    public void setQuestion(QuestionsItem question) {
        this.question = question;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }

    /**
     * Fails fast with a RuntimeException when the host does not implement the listener, so later
     * calls can rely on `mListener` while attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnQuestionPaperFragmentInteractionListener) {
            mListener = (OnQuestionPaperFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnQuestionPaperFragmentInteractionListener");
        }
    }

    /**
     * The null check covers calls made after `onDetach` has cleared the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_question_paper, container, false);
        initView(rootView);

        // `question` must already be set here; the fragment has no other source for it.
        qnText.setText(question.getQuestion());
        qnNumber.setText(String.valueOf(questionNumber));
        choiceHolder.removeAllViews();
        options = question.getOptions();
        // Types are compared ignoring case. A type matching none of the branches gets no answer
        // area, but the question text and the review button are still set up.
        if (question.getQuestionType().equalsIgnoreCase("multiple_choice")) {
            // Restores a previous attempt by matching option text to `getStudentAnswer` ignoring
            // case, so a stored "paris" selects the option "Paris". This step only ever sets flags
            // to true, and the correct-answer flag compares each option's text with `getAnswer`.
            if (question.getStudentAnswer() != null) {
                if (!question.getStudentAnswer().isEmpty()) {
                    for (int i = 0; i < options.size(); i++) {
                        if (options.get(i).getOption().equalsIgnoreCase(question.getStudentAnswer())) {
                            options.get(i).setSelected(true);
                        }
                        if (options.get(i).getOption().equalsIgnoreCase(question.getAnswer())) {
                            options.get(i).setCorrectAnswer(true);
                        } else {
                            options.get(i).setCorrectAnswer(false);
                        }
                    }
                }
            }
            if (options != null) {
                // Rows are built only when there are at least two options.
                if (options.size() > 1) {
                    for (int i = 0; i < options.size(); i++) {
                        View view = inflater.inflate(R.layout.answer_item, choiceHolder, false);
                        answerChoiceNumber = view.findViewById(R.id.answer_choice_number);
                        answerChoice = view.findViewById(R.id.answer_choice);
                        tickMark = view.findViewById(R.id.tick_mark);
                        answerChoiceNumber.setText(String.valueOf(i + 1));
                        answerChoice.setText(options.get(i).getOption());
                        view.setTag(options.get(i).getOptionId());
                        if (options.get(i).isSelected())
                            view.setBackgroundResource(R.drawable.choice_selected);
                        else
                            view.setBackgroundResource(R.drawable.choice_bg);


                        // The tick marks the option flagged as correct by the restore step above.
                        if (options.get(i).isCorrectAnswer()) {
                            tickMark.setVisibility(View.VISIBLE);
                        } else {
                            tickMark.setVisibility(View.GONE);
                        }

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                TextView answerChoice = view.findViewById(R.id.answer_choice);
                                Log.d(TAG, "onClick: " + answerChoice.getText().toString());
                                String optId = view.getTag().toString();
                                setAnswer(optId);

                                final ExamAnswer answer = new ExamAnswer();
                                answer.questionId = question.getQuestionId();
                                answer.examId = question.getOnlineExamId();

                                // Looks the clicked option up again by id so that both its text
                                // and its id are saved. For example, clicking the row tagged "b"
                                // saves b's text as the value and "b" as the response id.
                                for (int i = 0; i < question.getOptions().size(); i++) {
                                    if (question.getOptions().get(i).getOptionId().equalsIgnoreCase(optId)) {
                                        answer.answerResponseValue = question.getOptions().get(i).getOption();
                                        answer.answerResponseId = question.getOptions().get(i).getOptionId();
                                        Log.d(TAG, "setAnswer: "+question.getQuestion()+" Answer is "+question.getOptions().get(i).getOption());
                                    }
                                }

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppDatabase
                                                .getDatabase(getActivity())
                                                .examAnswerDao()
                                                .insert(answer);
                                    }
                                }).start();

                            }
                        });

                        choiceHolder.addView(view);
                    }
                }
            }
        } else if (question.getQuestionType().equalsIgnoreCase("fill_in_the_blanks")) {
            // The fill-in area is a single text field; its text is the whole answer.
            View fillInView = inflater.inflate(R.layout.view_answer_fillin, choiceHolder, false);
            inputEdittext = fillInView.findViewById(R.id.input_edittext);
            if (question.getAnswer() != null)
                if (!question.getAnswer().isEmpty()) {
                    // The saved answer is filled in before the watcher is attached, so restoring
                    // it does not trigger a save.
                    inputEdittext.setText(question.getAnswer());
                }


            inputEdittext.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Fires on every edit. Typing "abc" sets the answer three times and makes
                    // three inserts, with the values "a", "ab" and "abc". No response id is set
                    // for this type.
                    String answ = charSequence.toString();
                    question.setAnswer(answ);
                    Log.d(TAG, "setAnswer: " + question.getQuestion() + " Answer is " + answ);

                    final ExamAnswer answer = new ExamAnswer();
                    answer.questionId = question.getQuestionId();
                    answer.examId = question.getOnlineExamId();
                    answer.answerResponseValue = answ;

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AppDatabase
                                    .getDatabase(getActivity())
                                    .examAnswerDao()
                                    .insert(answer);
                        }
                    }).start();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });


            choiceHolder.addView(fillInView);
        } else if (question.getQuestionType().equalsIgnoreCase("true_or_false")) {
            // Unlike multiple_choice, there is no size check here, so a true_or_false question
            // with a single option still gets one row.
            for (int i = 0; i < options.size(); i++) {
                View view = inflater.inflate(R.layout.answer_item, choiceHolder, false);
                answerChoiceNumber = view.findViewById(R.id.answer_choice_number);
                answerChoice = view.findViewById(R.id.answer_choice);
                tickMark = view.findViewById(R.id.tick_mark);
                answerChoiceNumber.setText(String.valueOf(i + 1));
                answerChoice.setText(options.get(i).getOption());
                view.setTag(options.get(i).getOptionId());
                if (options.get(i).isSelected())
                    view.setBackgroundResource(R.drawable.choice_selected);
                else
                    view.setBackgroundResource(R.drawable.choice_bg);


                if (options.get(i).isCorrectAnswer()) {
                    tickMark.setVisibility(View.VISIBLE);
                } else {
                    tickMark.setVisibility(View.GONE);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView answerChoice = view.findViewById(R.id.answer_choice);
                        Log.d(TAG, "onClick: " + answerChoice.getText().toString());
                        String optId = view.getTag().toString();
                        setAnswer(optId);

                        // Unlike multiple_choice, `answerResponseId` is left unset for this type.
                        final ExamAnswer answer = new ExamAnswer();
                        answer.questionId = question.getQuestionId();
                        answer.examId = question.getOnlineExamId();
                        // The saved value is the chosen option's text, which `setAnswer` has just
                        // made the answer.
                        answer.answerResponseValue = question.getAnswer();

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AppDatabase
                                        .getDatabase(getActivity())
                                        .examAnswerDao()
                                        .insert(answer);
                            }
                        }).start();

                    }
                });
                choiceHolder.addView(view);
            }
        } else if (question.getQuestionType().equalsIgnoreCase("match_the_following")) {
            View matchView = inflater.inflate(R.layout.view_answer_match, choiceHolder, false);
            leftRecycler = matchView.findViewById(R.id.left_recycler);
            rightRecycler = matchView.findViewById(R.id.right_recycler);

            // A saved right-column order replaces the original right options, so a returning
            // student sees their own arrangement. An empty saved list keeps the original order.
            if (question.getSelectedRightOptions() != null) {
                if (!question.getSelectedRightOptions().isEmpty()) {
                    question.setRightOptions(question.getSelectedRightOptions());
                }
            }

            // Both columns use the same adapter class; the left one simply has no touch helper, so
            // it stays fixed.
            final MatchQuestionRightAdapter rightAdapter = new MatchQuestionRightAdapter(question.getRightOptions());
            final MatchQuestionRightAdapter leftAdapter = new MatchQuestionRightAdapter(question.getLeftOptions());
            leftRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            rightRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            // The callback wraps the right adapter, so drag gestures on the right list reorder
            // that adapter's items.
            ItemMoveCallback callback = new ItemMoveCallback(rightAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(rightRecycler);
            // The adapter is given the helper it is driven by, in addition to the helper being
            // attached to the list.
            rightAdapter.setTouchHelper(itemTouchHelper);
            rightRecycler.setAdapter(rightAdapter);
            leftRecycler.setAdapter(leftAdapter);

            // Receives the right column's list after a change, in its new order.
            rightAdapter.setAnswerListener(new MatchTheFollowingAnswerSelectedListener() {
                @Override
                public void onAnswerChanged(ArrayList<Option> changedOptions) {
                    question.setSelectedRightOptions(changedOptions);
                    // The answer is the whole right-column order serialized as a Gson JSON array
                    // of options. The response id is an empty string because no single option is
                    // chosen.
                    String json = new Gson().toJson(changedOptions);
                    question.setAnswer(json);
                    Log.d(TAG, "setAnswer: " + question.getQuestion() + " Answer is " + json);

                    final ExamAnswer answer = new ExamAnswer();
                    answer.questionId = question.getQuestionId();
                    answer.examId = question.getOnlineExamId();
                    answer.answerResponseValue = json;
                    answer.answerResponseId = "";

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AppDatabase
                                    .getDatabase(getActivity())
                                    .examAnswerDao()
                                    .insert(answer);
                        }
                    }).start();
                }
            });

            choiceHolder.addView(matchView);
        }
        // Hands control to the host, which decides how the review is shown.
        reviewAnswers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.viewReview();
            }
        });
        return rootView;
    }


    /**
     * Clearing the listener here pairs with the assignment in `onAttach`, so the fragment keeps no
     * reference to a detached activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void saveAnswer() {

    }

    /**
     * Implemented by the host activity: `viewReview` is called from the review button, and
     * `onFragmentInteraction` is reached through `onButtonPressed`.
     */
    public interface OnQuestionPaperFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void viewReview();

        void onAnswerSelected(QuestionsItem question);
    }

}
