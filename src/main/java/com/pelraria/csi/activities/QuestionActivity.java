/*
 * Runs one online exam screen. It loads a question paper, or for a submitted exam the detailed
 * result, from the server and reshapes it for a pager of question fragments. It also restores
 * answers saved in the local Room database, times the attempt and posts the answers back. onCreate
 * reads the exam id, code and spent time from the intent, starts a background read of saved
 * answers, then calls either takeOnlineExam or viewDetailedExamResults over Retrofit. The fields
 * exam, questions and answerResponsesFromDB are shared across these steps and the button handlers,
 * while onPause and onResume stop and restart the countdown and record the time spent.
 */
package com.pelraria.csi.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.adapters.ExamViewPagerAdapter;
import com.pelraria.csi.custom.NonSwipeableViewPager;
import com.pelraria.csi.datamodels.LeftSideOptions;
import com.pelraria.csi.datamodels.OnlineExam;
import com.pelraria.csi.datamodels.OnlineExamInfo;
import com.pelraria.csi.datamodels.Option;
import com.pelraria.csi.datamodels.QuestionsItem;
import com.pelraria.csi.datamodels.RightSideOptions;
import com.pelraria.csi.fragments.InstructionsFragment;
import com.pelraria.csi.fragments.QuestionPaperFragment;
import com.pelraria.csi.fragments.ReviewExamFragment;
import com.pelraria.csi.room.AppDatabase;
import com.pelraria.csi.room.entity.Exam;
import com.pelraria.csi.room.entity.ExamAnswer;
import com.pelraria.csi.utils.ConnectivityReceiver;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.webservice.WebInterface;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class QuestionActivity extends AppCompatActivity
        implements InstructionsFragment.OnInstructionsFragmentInteractionListener,
        QuestionPaperFragment.OnQuestionPaperFragmentInteractionListener,
        ReviewExamFragment.OnReviewFragmentInteractionListener {
    private static final String TAG = "QuestionActivity";
    private static final String DEBUG_TAG = "DEBUG!";

    /**
     * Parsed paper; stays null until a server reply arrives, which is why the next button checks
     * it before use.
     */
    OnlineExam exam;
    ArrayList<ExamAnswer> examAnswers;
    ArrayList<QuestionsItem> questions;
    /**
     * Filled from a background thread started in onCreate. While it is null or empty,
     * showInstructionsFragment passes finished as false and setPreviousAnswers restores nothing.
     */
    List<ExamAnswer> answerResponsesFromDB;
    ExamViewPagerAdapter pagerAdapter;
    Gson gson;
    /**
     * Overlay container for the instructions and review fragments; it is visible only while one of
     * them is showing over the pager.
     */
    FrameLayout frame;
    ProgressDialog progressDialog;
    /**
     * All three hold seconds. totalDuration is parsed from the paper's duration, remainingTime is
     * updated on each timer tick, and spentTime comes from the spent_time intent extra; startTimer
     * takes milliseconds, hence the multiplications by 1000.
     */
    long totalDuration = 0, remainingTime, spentTime;
    /**
     * True when the intent says the exam was already submitted; it switches the screen to result
     * viewing and changes the button labels and actions.
     */
    boolean submittedAlready;

    private SharedPreferences preferences;
    private String userId;
    String examId;
    private String examCode;
    private String examName;
    private boolean isConnected;
    private WebInterface webInterface;
    private Preferences pref;
    private CountDownTimer cTimer;
    private Toolbar toolbar;
    protected TextView timerText;
    Button nextButton;
    Button previousButton;
    protected NonSwipeableViewPager viewPager;
    Button topReview;
    Button topSubmit;
    OnlineExamInfo examInfo;

    /**
     * Looks up the views from activity_question, so it must run after setContentView.
     */
    private void initView() {
        viewPager = findViewById(R.id.question_viewpager);
        nextButton = findViewById(R.id.fab_next);
        previousButton = findViewById(R.id.fab_previous);
        frame = findViewById(R.id.frameLayout);
        toolbar = findViewById(R.id.toolbar);
        topSubmit=findViewById(R.id.submit_img);
        topReview=findViewById(R.id.review_img);
        timerText=findViewById(R.id.timer);
    }

    /**
     * Case-insensitive linear search by question id; returns false for a null or empty list and
     * expects every item to carry a non-null id.
     */
    private boolean alreadyContainsQuestion(String id, ArrayList<QuestionsItem> items) {
        if (items == null || items.isEmpty()) {
            return false;
        } else {
            for (int i = 0; i < items.size(); i++) {
                String s = items.get(i).getQuestionId();
                if (s.equalsIgnoreCase(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Loads saved answers for the exam on a new thread and assigns them to answerResponsesFromDB
     * without signalling completion, so later readers see the list only if the read has already
     * finished, and null otherwise.
     */
    private void getAllAnswerResponseFromDB(final String examId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                answerResponsesFromDB = AppDatabase.getDatabase(getApplicationContext()).examAnswerDao()
                        .getExamResponse(examId);
            }
        });
        thread.start();
    }

    /**
     * Builds the Retrofit service with the base URL from Preferences; the calls below still pass
     * full endpoint URLs built from that same base.
     */
    private void initRetrofit() {
        OkHttpClient client = new OkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(pref.getUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        webInterface = retrofit.create(WebInterface.class);
    }

    // Does nothing yet.
    final void markAsCompleted(String examId) {

    }

    /**
     * Turns each question's current selection into an ExamAnswer row keyed by question and exam
     * id. Multiple choice stores the selected option's id and text, fill-in stores the typed
     * answer with an empty id, true/false stores the selected option's text, and
     * match-the-following stores the selected right options as a JSON array.
     */
    private void saveAllAnswersToDB(ArrayList<QuestionsItem> allQuestions) {
        examAnswers = new ArrayList<>();

        for (int k = 0; k < allQuestions.size(); k++) {
            QuestionsItem item = allQuestions.get(k);
            final ExamAnswer answer = new ExamAnswer();
            answer.questionId = item.getQuestionId();
            answer.examId = examId;

            if (item.getQuestionType().equalsIgnoreCase("multiple_choice")) {
                //multiple_choice
                ArrayList<Option> options = item.getOptions();
                // If several options are selected, the last selected one in list order is the one
                // stored.
                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).isSelected()) {
                        answer.answerResponseId = options.get(i).getOptionId();
                        answer.answerResponseValue = options.get(i).getOption();
                    }
                }
            } else if (item.getQuestionType().equalsIgnoreCase("fill_in_the_blanks")) {
                //fill in the blanks
                answer.answerResponseValue = item.getAnswer();
                answer.answerResponseId = "";
            } else if (item.getQuestionType().equalsIgnoreCase("true_or_false")) {
                //saves only the selected option
                for (int i = 0; i < item.getOptions().size(); i++) {
                    if (item.getOptions().get(i).isSelected()) {
                        answer.answerResponseValue = item.getOptions().get(i).getOption();
                        answer.answerResponseId = "";
                    }
                }
            } else if (item.getQuestionType().equalsIgnoreCase("match_the_following")) {
                // The JSON written here is what setPreviousAnswers parses back into the
                // right-option list.
                ArrayList<Option> matches = item.getSelectedRightOptions();
                String s = new Gson().toJson(matches);
                Log.d(TAG, "saved answers: match " + s);
                answer.answerResponseValue = s;
            }
            examAnswers.add(answer);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(DEBUG_TAG, "run:saving to DB " + answer.answerResponseValue);
                    AppDatabase.getDatabase(getApplicationContext()).examAnswerDao().insertAll(examAnswers);
                }
            });
            thread.start();
        }
        Log.d(TAG, "saveAllAnswersToDB: inevitable" + examAnswers.size());
    }

    /**
     * Records an Exam row marked not submitted, with the seconds used so far. For a 3600-second
     * exam with 3000 seconds remaining it stores 600; while totalDuration is still 0 it stores 0.
     * The insert runs on a background thread.
     */
    private void saveAsStarted(String examId) {
        final Exam exam = new Exam();
        exam.examId = examId;
        exam.submitted = false;
        exam.timeSpent = (totalDuration > 0) ? totalDuration - remainingTime : 0L;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                AppDatabase.getDatabase(getApplicationContext()).examDao().insert(exam);
            }
        });
        thread.start();
    }

    /**
     * Replaces the raw items that carry left-side or right-side options with one synthetic
     * match-the-following question per distinct left-side question number. These are appended
     * after the remaining questions. The list must be mutable because items are removed and added
     * in place; null or empty input is left untouched.
     */
    final void setMatchTheFollowing(List<QuestionsItem> data) {
        ArrayList<QuestionsItem> possibleQuestions = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            return;
        } else {
            for (int i = 0; i < data.size(); i++) {
                // An item counts as match-the-following when either side list is non-empty; the
                // same test picks the items removed below.
                if ((data.get(i).getLeftSideOptions() != null && !data.get(i).getLeftSideOptions().isEmpty())
                        || data.get(i).getRightSideOptions() != null && !data.get(i).getRightSideOptions().isEmpty()) {

                    // Example: left options numbered 7, 7 and 8 create questions with ids 7 and 8,
                    // each collecting its own left options. A right option is attached only when
                    // its number equals one of those ids, compared ignoring case.
                    ArrayList<LeftSideOptions> leftOptions = data.get(i).getLeftSideOptions();
                    ArrayList<RightSideOptions> rightOptions = data.get(i).getRightSideOptions();
                    if (leftOptions != null) {
                        for (int l = 0; l < leftOptions.size(); l++) {
                            // The duplicate check spans all items processed so far, so options for
                            // the same number from several raw items merge into one question.
                            if (!alreadyContainsQuestion(leftOptions.get(l).getQuestionNo(), possibleQuestions)) {
                                QuestionsItem matchQuestion = new QuestionsItem();
                                matchQuestion.setQuestion("Match the following");
                                matchQuestion.setQuestionType("match_the_following");
                                matchQuestion.setQuestionId(data.get(i).getLeftSideOptions().get(l).getQuestionNo());
                                possibleQuestions.add(matchQuestion);
                            }
                        }
                    }
                    if (leftOptions != null) {
                        for (int l = 0; l < leftOptions.size(); l++) {
                            Option o = new Option();
                            o.setOptionId(leftOptions.get(l).getQuestionId());
                            o.setOption(leftOptions.get(l).getQuestion());
                            o.setQuestionNumber(leftOptions.get(l).getQuestionNo());
                            for (int m = 0; m < possibleQuestions.size(); m++) {
                                if (leftOptions.get(l).getQuestionNo().equalsIgnoreCase(possibleQuestions.get(m).getQuestionId())) {
                                    possibleQuestions.get(m).getLeftOptions().add(o);
                                }
                            }
                        }
                    }
                    if (rightOptions != null) {
                        for (int r = 0; r < rightOptions.size(); r++) {
                            Option p = new Option();
                            p.setOptionId(rightOptions.get(r).getOptionId());
                            p.setOption(rightOptions.get(r).getAnswerOption());
                            p.setQuestionNumber(rightOptions.get(r).getQuestionNo());
                            for (int m = 0; m < possibleQuestions.size(); m++) {
                                if (rightOptions.get(r).getQuestionNo().equalsIgnoreCase(possibleQuestions.get(m).getQuestionId())) {
                                    possibleQuestions.get(m).getRightOptions().add(p);
                                }
                            }
                        }
                    }
                }
            }
            //removing match the followings from the original list
            for (int j = data.size() - 1; j >= 0; j--) {
                // Walks backwards so removing an item does not shift the indexes still to be
                // visited.
                if ((data.get(j).getLeftSideOptions() != null && !data.get(j).getLeftSideOptions().isEmpty())
                        || data.get(j).getRightSideOptions() != null && !data.get(j).getRightSideOptions().isEmpty()) {
                    data.remove(j);
                }
            }
            // Synthetic questions go last, so match-the-following pages follow all other questions
            // in the pager.
            data.addAll(possibleQuestions);
        }
    }

    /**
     * Copies answers from answerResponsesFromDB back onto the matching questions, comparing
     * question ids ignoring case, so the pager reopens with earlier choices. Nothing happens when
     * no saved answers are loaded.
     */
    final void setPreviousAnswers(ArrayList<QuestionsItem> data) {
        if (answerResponsesFromDB != null && !answerResponsesFromDB.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                //matching questions
                String questionId = data.get(i).getQuestionId();
                for (int k = 0; k < answerResponsesFromDB.size(); k++) {
                    //this sets the previously selected options from the database on each question
                    if (answerResponsesFromDB.get(k).questionId.equalsIgnoreCase(questionId)) {
                        //found the answer for this question as done previously from DB
                        if (data.get(i).getQuestionType().equalsIgnoreCase("multiple_choice")) {
                            //for multiple choice type questions
                            String optionId = answerResponsesFromDB.get(k).answerResponseId;
                            String value = answerResponsesFromDB.get(k).answerResponseValue;
                            if (data.get(i).getOptions() != null) {
                                for (int j = 0; j < data.get(i).getOptions().size(); j++) {
                                    // Selects the option whose id was saved; the saved text is set
                                    // as the answer once per option, whether or not that option
                                    // matched.
                                    if (data.get(i).getOptions().get(j).getOptionId().equalsIgnoreCase(optionId)) {
                                        //setting selected
                                        data.get(i).getOptions().get(j).setSelected(true);
                                    }
                                    data.get(i).setAnswer(value);
                                }
                            }
                        } else if (data.get(i).getQuestionType().equalsIgnoreCase("fill_in_the_blanks")) {
                            //simply set the stored answer text
                            String value = answerResponsesFromDB.get(k).answerResponseValue;
                            data.get(i).setAnswer(value);
                        } else if (data.get(i).getQuestionType().equalsIgnoreCase("true_or_false")) {
                            //setting the selected value
                            String  value=answerResponsesFromDB.get(k).answerResponseValue;
                            // True/false is matched by option text. This works because
                            // setTrueFalseOptions names the options True and False, and the saved
                            // value is that option text.
                            if(value!=null && !value.isEmpty())
                            {
                                QuestionsItem item=data.get(i);
                                item.setAnswer(value);
                                for(int m=0;m<item.getOptions().size();m++)
                                {
                                    if(item.getOptions().get(m).getOption().equalsIgnoreCase(value))
                                    {
                                        //set the option as selected
                                        item.getOptions().get(m).setSelected(true);
                                    }
                                }
                            }

                        } else if (data.get(i).getQuestionType().equalsIgnoreCase("match_the_following")) {
                            String jsonString = answerResponsesFromDB.get(k).answerResponseValue;
                            Log.d(TAG, "PreviousAnswers:match " + jsonString);
                            try {
                                // The parsed list replaces the right options in saved order.
                                // submitAnswers pairs left and right options by position, so this
                                // order decides the submitted matches.
                                ArrayList<Option> rightOptions = gson.fromJson(jsonString, new TypeToken<List<Option>>() {
                                }.getType());
                                if (rightOptions != null && !rightOptions.isEmpty()) {
                                    //set them as the right options
                                    data.get(i).setRightOptions(rightOptions);
                                }
                                // When parsing succeeds the answer is set even if it yields no
                                // list; a non-empty answer is what lets submitAnswers send this
                                // question.
                                data.get(i).setAnswer(jsonString);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Gives every true_or_false question exactly two options, True with id 1 and False with id 2,
     * discarding any options it had. It must run before setPreviousAnswers, which looks these up
     * by text.
     */
    final void setTrueFalseOptions(List<QuestionsItem> data) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getQuestionType().equalsIgnoreCase("true_or_false")) {
                //create answer options for true and false
                data.get(i).setOptions(new ArrayList<Option>());
                Option o = new Option();
                o.setOption("True");
                o.setOptionId("1");
                data.get(i).getOptions().add(o);

                Option p = new Option();
                p.setOption("False");
                p.setOptionId("2");
                data.get(i).getOptions().add(p);
            }
        }
    }

    /**
     * Adds the instructions fragment over the pager, with finished true whenever saved answers
     * exist; the fragment's start callback, onStartClicked, hides the overlay again.
     */
    final void showInstructionsFragment() {
        boolean finished = (answerResponsesFromDB != null && !answerResponsesFromDB.isEmpty());
        InstructionsFragment fragment = InstructionsFragment.newInstance(examInfo.getTitle(), examInfo.getInstruction(), finished);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frameLayout, fragment)
                .commit();
        frame.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the review list over the pager with the current questions. Picking an item calls
     * onReviewItemClicked and returning calls onReturn, and both hide the overlay.
     */
    final void showReviewFragment() {
        ReviewExamFragment fragment = ReviewExamFragment.newInstance();
        fragment.setAllQuestions(questions);
        fragment.setAlreadySubmitted(submittedAlready);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frameLayout, fragment)
                .commit();
        frame.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the question paper and rejects a reply with no exam info or questions. It then works
     * in a fixed order: match-the-following grouping, true/false options, exam id on each
     * question, timer setup, instructions, saved-answer restore, then pager binding.
     */
    private void takeOnlineExam(String exam_id, String student_id) {
        webInterface.takeOnlineExam(pref.getUrl() + "index.php?mobile/take_online_exam", exam_id, student_id).enqueue(
                new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // An error status has no body and counts as an unusable paper.
                            exam = response.body() == null ? null : gson.fromJson(response.body().string(), new TypeToken<OnlineExam>() {
                            }.getType());
                            if (exam == null || exam.getExamInfo() == null || exam.getExamInfo().isEmpty() || exam.getQuestions() == null) {
                                Toast.makeText(QuestionActivity.this, "Error Response", Toast.LENGTH_SHORT).show();
                            } else {
                                setMatchTheFollowing(exam.getQuestions());
                                setTrueFalseOptions(exam.getQuestions());
                                for(int i=0;i<exam.getQuestions().size();i++)
                                {
                                    exam.getQuestions().get(i).setOnlineExamId(exam_id);
                                }
                                // Only the first exam-info entry is used for title, instructions
                                // and duration.
                                examInfo = exam.getExamInfo().get(0);
                                if (examInfo.getDuration() != null && !examInfo.getDuration().isEmpty()) {
                                    try {
                                        // A duration that fails to parse leaves totalDuration at
                                        // its earlier value, 0 on first load, which hides the
                                        // timer below.
                                        totalDuration = Long.parseLong(examInfo.getDuration());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (totalDuration == 0) {
                                        timerText.setVisibility(View.INVISIBLE);
                                    } else {
                                        //setup timer, start it
                                        long spentTimeInCurrentSession = (totalDuration - spentTime);
                                        // Example: a duration of 3600 and a spent_time extra of
                                        // 600 start a 3000-second countdown (3,000,000 ms). If the
                                        // time already spent reaches the duration, no timer
                                        // starts.
                                        if (spentTimeInCurrentSession > 0) {
                                            startTimer(spentTimeInCurrentSession*1000L);
                                        }

                                    }
                                }
                                if (examInfo.getInstruction() != null && !examInfo.getInstruction().isEmpty()) {
                                    showInstructionsFragment();
                                }

                                //setupviewpager
                                questions = new ArrayList<>(exam.getQuestions());
                                // questions is a new list over the same QuestionsItem objects as
                                // the exam's list, so selections restored here also show in the
                                // pager's copy.
                                setPreviousAnswers(questions);

                                //initializing the view pager
                                if (pagerAdapter == null) {
                                    // The adapter is created only once per activity and keeps its
                                    // own list copy holding the same question objects.
                                    pagerAdapter = new ExamViewPagerAdapter(getSupportFragmentManager(), new ArrayList<>(exam.getQuestions()));
                                }
                                viewPager.setAdapter(pagerAdapter);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, "onResponse: done parsing");
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    /**
     * Used for an already submitted exam: the reply is a JSON array of questions. It is wrapped in
     * a new OnlineExam so the page listener and next button, which read exam.getQuestions(), work
     * as in a live attempt. No saved answers are merged and no timer starts.
     */
    private void viewDetailedExamResults(String exam_id, String student_id) {
        webInterface.getExamDetailedResult(
                pref.getUrl() + "index.php?mobile/student_exam_info",
                exam_id,
                student_id).enqueue(
                new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response != null) {
                            progressDialog.dismiss();
                            try {
                                String resp = response.body().string();
                                // An empty body changes nothing, so the pager stays empty and the
                                // overlay keeps its state.
                                if (!resp.isEmpty()) {
                                    JSONArray arr = new JSONArray(resp);
                                    questions = gson.fromJson(arr.toString(), new TypeToken<List<QuestionsItem>>() {
                                    }.getType());
                                    exam = new OnlineExam();
                                    exam.setQuestions(questions);
                                    Log.d(TAG, "onResponse: ");

                                    if (pagerAdapter == null) {
                                        pagerAdapter = new ExamViewPagerAdapter(getSupportFragmentManager(), new ArrayList<>(exam.getQuestions()));
                                    }
                                    viewPager.setAdapter(pagerAdapter);
                                    //hide the fragment
                                    frame.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    /**
     * The toolbar's up arrow behaves exactly like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Asks for confirmation; only the positive button calls submitAnswers, and the negative one
     * just closes the dialog.
     */
    final void showSubmitConfirmation()
    {
        new AlertDialog.Builder(this)
                .setTitle("Submit")
                .setMessage("Are you sure you want to submit the exam?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        submitAnswers();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_menu_upload)
                .show();
    }

    /**
     * Counts down from millis in one-second steps, storing the whole seconds left in remainingTime
     * and showing them as elapsed-time text, such as 49:59 for 2999 seconds.
     */
    final void startTimer(long millis)
    {
         cTimer = new CountDownTimer(millis, 1000) {
            public void onTick(long millisUntilFinished) {
                remainingTime=millisUntilFinished/1000L;
                timerText.setText(DateUtils.formatElapsedTime(remainingTime));
            }

            public void onFinish() {
                // Clearing cTimer stops onResume from restarting a countdown that has already
                // finished.
                cTimer = null;
                timerText.setText("00:00");
                // The dialog cannot be dismissed without choosing Submit or Exit.
                new AlertDialog.Builder(QuestionActivity.this)
                        .setTitle("Time up")
                        .setMessage("Time allotted for this exam is over.Please submit your answers.")
                        .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                submitAnswers();
                            }
                        })
                        .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                Toast.makeText(QuestionActivity.this,"Time finished",Toast.LENGTH_SHORT).show();
            }
        };
        cTimer.start();
    }

    /**
     * Builds a form map from the current questions and posts it with the exam code and user id. An
     * empty or missing question list returns before the progress dialog is shown. Each question
     * contributes its answer under its id, plus a type_ key naming its type.
     */
    final void submitAnswers() {
        if (questions == null || questions.isEmpty()) {
            return;
        }
        progressDialog.show();
        HashMap<String, String> sendingData = new HashMap<>();

        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).getQuestionType().equalsIgnoreCase("multiple_choice")) {
                ArrayList<Option> options = questions.get(i).getOptions();
                //checking which one is selected
                if (options != null) {
                    for (int j = 0; j < options.size(); j++) {
                        if (options.get(j).isSelected()) {
                            // Example: option 45 selected on question 12 sends 12=45 and
                            // type_12=multiple_choice. With several options selected, the last in
                            // order overwrites the earlier ones.
                            sendingData.put(questions.get(i).getQuestionId(), options.get(j).getOptionId());
                        }
                    }
                }
                sendingData.put("type_" + questions.get(i).getQuestionId(), "multiple_choice");

            } else if (questions.get(i).getQuestionType().equalsIgnoreCase("fill_in_the_blanks")) {
                // A missing answer is sent as an empty string, so the question is still reported.
                sendingData.put(questions.get(i).getQuestionId(), questions.get(i).getAnswer() == null ? "" : questions.get(i).getAnswer());
                sendingData.put("type_" + questions.get(i).getQuestionId(), "fill_in_the_blanks");
            } else if (questions.get(i).getQuestionType().equalsIgnoreCase("true_or_false")) {
                sendingData.put(questions.get(i).getQuestionId(), questions.get(i).getAnswer() == null ? "" : questions.get(i).getAnswer());
                sendingData.put("type_" + questions.get(i).getQuestionId(), "true_or_false");
            } else if (questions.get(i).getQuestionType().equalsIgnoreCase("match_the_following")) {
                // Match questions are sent only when an answer string exists; setPreviousAnswers
                // sets it from saved data.
                if (questions.get(i).getLeftOptions() != null && questions.get(i).getRightOptions() != null
                        && questions.get(i).getAnswer() != null && !questions.get(i).getAnswer().isEmpty()) {
                    ArrayList<Option> leftOptions = questions.get(i).getLeftOptions();
                    ArrayList<Option> rightOptions = questions.get(i).getRightOptions();

                    for (int j = 0; j < leftOptions.size(); j++) {
                        // Pairs by position: the j-th left option is matched to the j-th right
                        // option, so the right list needs at least as many entries as the left.
                        // Each pair also sends its type and question number under type_ and
                        // questionNo_ keys built from the left option id.
                        sendingData.put(leftOptions.get(j).getOptionId(), rightOptions.get(j).getOptionId());
                        sendingData.put("type_" + leftOptions.get(j).getOptionId(), "match_the_following");
                        sendingData.put("questionNo_" + leftOptions.get(j).getOptionId(), questions.get(i).getQuestionId());
                    }
                }
            }
        }
        // The reply is handled by SubmitExamCallback, whose success and failure paths both dismiss
        // the progress dialog.
        webInterface.submitExam(pref.getUrl() + "index.php?mobile/submit_online_exam", examCode, userId, sendingData)
                .enqueue(new SubmitExamCallback(this));
    }

    @Override
    public void onAnswerSelected(QuestionsItem data) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets up the views, Retrofit and the progress dialog before reading the intent; an intent
     * without extras only shows a toast and loads nothing. The saved-answer read is started before
     * the network request, and the reply handler reads its result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        initView();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // Keeps one page on each side of the current question alive.
        viewPager.setOffscreenPageLimit(1);
        pref = new Preferences(this);
        initRetrofit();
        progressDialog = new ProgressDialog(this);
        Intent intent = getIntent();
        if (intent.getExtras() == null || intent.getExtras().isEmpty()) {
            Toast.makeText(this, "Exam id missing", Toast.LENGTH_SHORT).show();
        } else {
            submittedAlready=intent.getBooleanExtra("submitted",false);
            examId = intent.getStringExtra("exam_id");
            examCode = intent.getStringExtra("exam_code");
            examName = intent.getStringExtra("exam_name");
            spentTime=intent.getLongExtra("spent_time",0);
            getSupportActionBar().setTitle(examName);

            gson = new Gson();
            // The user id is read from shared preferences, not from the intent, and is null if
            // none was stored.
            preferences = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
            userId = preferences.getString("USERID", null);

            isConnected = ConnectivityReceiver.isConnected();
            //get answers from DB based on exam id
            getAllAnswerResponseFromDB(examId);
            //request for exam paper
            if (isConnected) {
                // Without a connection neither request is made, so no questions load.
                if (!submittedAlready) {
                    takeOnlineExam(examId, userId);
                } else {
                    viewDetailedExamResults(examId, userId);
                }

            }
            // The overlay starts hidden; showInstructionsFragment may show it once the paper
            // arrives.
            frame.setVisibility(View.GONE);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Relabels the buttons from the scrolled position. On the last question, next
                    // reads Submit, or Done for a submitted exam. On the first, previous reads
                    // Index, or Back for a submitted exam, and the top review button hides. The
                    // exam must be non-null by the time any scroll happens.
                    if (position == exam.getQuestions().size()-1) {
                        //last page
                        topSubmit.setVisibility(View.GONE);
                        if (!submittedAlready) {
                            nextButton.setText("Submit");
                        } else {
                            nextButton.setText("Done");
                            topSubmit.setVisibility(View.VISIBLE);
                        }
                    } else {
                        //reset to normal
                        nextButton.setText("Next");
                        topSubmit.setVisibility(View.VISIBLE);
                    }
                    //first page: relabel previous
                    if (position == 0) {
                        topReview.setVisibility(View.GONE);
                        if (!submittedAlready) {
                            previousButton.setText("Index");
                        } else {
                            previousButton.setText("Back");
                            topSubmit.setVisibility(View.VISIBLE);
                        }
                    } else {
                        previousButton.setText("Previous");
                        topReview.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On the first page, previous closes a submitted exam or opens the review
                    // list; elsewhere it goes back one page.
                    int current = viewPager.getCurrentItem();
                    if (current != 0) {
                        viewPager.setCurrentItem(current - 1);
                    } else {
                        //first page: leave or show the index
                        if (submittedAlready) {
                            finish();
                        } else {
                            //view review.
                            showReviewFragment();
                        }
                    }
                }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int current = viewPager.getCurrentItem();
                    // Nothing to page through until the exam has arrived.
                    if (exam == null) {
                        return;
                    }
                    // On the last page, next closes a submitted exam or asks to confirm
                    // submission; elsewhere it goes forward one page.
                    if (current != exam.getQuestions().size() - 1) {
                        //move forward
                        viewPager.setCurrentItem(current + 1);
                    } else {
                        if (submittedAlready) {
                            finish();
                        } else {
                            showSubmitConfirmation();
                        }
                    }
                }
            });
            //top review pressed
            topReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showReviewFragment();
                }
            });
            topSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSubmitConfirmation();
                }
            });
            // At this point totalDuration is still 0, so the stored time spent is 0.
            saveAsStarted(examId);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // cancel keeps the cTimer reference, which onResume needs to restart the countdown. The
        // time spent is then stored using remainingTime from the last tick.
        if(cTimer!=null)
        {
            cTimer.cancel();
        }
        // The countdown is cancelled here, and onResume starts it again from the time left.
        saveAsStarted(examId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No restart happens before the first timer exists, after it has finished, or when no
        // seconds remain.
        if (cTimer != null && remainingTime > 0) {
            startTimer(remainingTime * 1000L);
        }
    }

    /**
     * Called when the review list closes; only the overlay is hidden and the current page stays.
     */
    @Override
    public void onReturn() {
        frame.setVisibility(View.GONE);
    }

    /**
     * Jumps to the chosen question and hides the review overlay.
     */
    @Override
    public void onReviewItemClicked(int index) {
        viewPager.setCurrentItem(index);
        frame.setVisibility(View.GONE);
    }

    @Override
    public void onStartClicked() {
        frame.setVisibility(View.GONE);
    }

    /**
     * Called from the instructions fragment to open the review list over the pager.
     */
    @Override
    public void viewReview() {
        showReviewFragment();
    }

    /**
     * Handles the reply to submitAnswers.
     */
    private static class SubmitExamCallback implements Callback<ResponseBody> {
        /**
         * Holds the activity so the reply can dismiss its progress dialog and close it.
         */
        private QuestionActivity activity;

        SubmitExamCallback(QuestionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            activity.progressDialog.dismiss();
            try {
                Log.d(TAG, "onResponse: Error");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // The dialog is dismissed before parsing, so it closes even when the body cannot be
            // read.
            activity.progressDialog.dismiss();
            try {
                String res = response.body().string();
                Log.d(TAG, "onResponse: " + res);

                JSONObject object = new JSONObject(res);
                // Only a status of success, in any letter case, closes the screen; any other
                // status leaves it open.
                String status = object.getString("status");
                if(status.equalsIgnoreCase("success"))
                {
                    Toast.makeText(activity, "Exam Submitted", Toast.LENGTH_SHORT).show();
                    activity.markAsCompleted(activity.examId);
                    activity.finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
