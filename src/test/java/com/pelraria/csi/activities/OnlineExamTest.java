/*
 * Runs the online exam screens end to end under Robolectric: the exam list, the question screen
 * and the result screen, against the `server` object and the local Room database that AppTest
 * provides. Before each test the user is signed in as student 3 and the AppDatabase singleton is
 * cleared, so each test opens its own database file. Helpers build an activity, then wait until
 * its asynchronous load has filled the views. Rows and question pages are found by the text they
 * show, not by position. What the app sent is read back from the server's
 * `online_exam_submissions` table, and saved attempts are read and written in the database on a
 * worker thread.
 */
package com.pelraria.csi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelraria.csi.AppTest;
import com.pelraria.csi.R;
import com.pelraria.csi.room.AppDatabase;
import com.pelraria.csi.room.entity.Exam;
import com.pelraria.csi.room.entity.ExamAnswer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

public class OnlineExamTest extends AppTest {
    /**
     * Exam titles exactly as the list rows show them; `row` matches these against each row's title
     * text.
     */
    private static final String MATHS = "Mathematics Unit Test", ENGLISH = "English Quiz";

    @Before
    public void signInAsStudent() {
        // Every test here acts as student 3; `aServerFailureShowsAMessageAndNextStaysHarmless`
        // edits that same student's server record to make the exam request fail.
        shared.edit().putString("USERID", "3").putString("LOGINTYPE", "student").apply();
    }

    /** As on a fresh install, the next getDatabase opens the test's own file. */
    @Before
    @After
    public void forgetTheDatabase() throws Exception {
        // Reflection sets AppDatabase's static INSTANCE field to null. Doing this both before and
        // after each test stops a database opened by one test, with its stored attempts and
        // answers, from being reused by the next.
        Field instance = AppDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The stored attempt with 300 s spent turns the maths row's button into Resume, while the
     * English exam, already submitted on the server, offers View Results instead.
     */
    @Test
    public void listShowsTheClassExamsAndMarksAStoredAttemptResumable() throws Exception {
        storeAttempt("m4t7h1", 300L);
        ExamListActivity list = openList();
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.examRecyclerView)).getAdapter().getItemCount());
        assertEquals("Resume", text(row(list, MATHS), R.id.btnStart));
        assertEquals("Start time : 10:00", text(row(list, MATHS), R.id.txt_start_time));
        assertEquals("Minimum marks : 50", text(row(list, MATHS), R.id.txt_mark));
        assertEquals("View Results", text(row(list, ENGLISH), R.id.btnStart));

        // The intent passes the exam id, the exam code as a string and the stored 300 s, so the
        // question screen can resume the clock where the attempt left off.
        Intent intent = open(list, MATHS);
        assertEquals(QuestionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("m4t7h1", intent.getStringExtra("exam_id"));
        assertEquals("1", intent.getStringExtra("exam_code"));
        assertEquals(300L, intent.getLongExtra("spent_time", 0));
    }

    @Test
    public void takingAnExamSendsOneAnswerOfEachTypeAndClosesTheScreen() throws Exception {
        QuestionActivity exam = take(open(openList(), MATHS)).get();
        assertEquals("Start", text(exam.getWindow().getDecorView(), R.id.startBtn));
        start(exam);
        choice(page(exam, 1), "12").performClick();
        next(exam);
        type(page(exam, 2), R.id.input_edittext, "16");
        next(exam);
        choice(page(exam, 3), "False").performClick();
        next(exam);
        // Dragging the first right-hand item just past the second swaps them, so "Three" becomes
        // the first right-hand row, as the next line checks.
        dragFirstRowDown(page(exam, 4));
        assertEquals("Three", text(((RecyclerView) page(exam, 4).findViewById(R.id.right_recycler)).getChildAt(0), R.id.answer_choice));
        next(exam);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(exam::isFinishing);
        assertEquals("Exam Submitted", ShadowToast.getTextOfLatestToast());

        // The exam code "1" is the `online_exam_id` the submission is stored under. Answers are
        // keyed by question id, with `type_` and `questionNo_` entries beside them. Each
        // sub-question of the match question (41, 42) gets its own key holding the id of the
        // right-hand item it was paired with, and both share question number 4.
        JsonObject answers = submitted("1");
        assertEquals("12", answers.get("1").getAsString());
        assertEquals("multiple_choice", answers.get("type_1").getAsString());
        assertEquals("16", answers.get("2").getAsString());
        assertEquals("False", answers.get("3").getAsString());
        assertEquals("44", answers.get("41").getAsString()); // Triangle - Three
        assertEquals("43", answers.get("42").getAsString()); // Square - Four
        assertEquals("4", answers.get("questionNo_41").getAsString());
        assertEquals("match_the_following", answers.get("type_42").getAsString());
    }

    @Test
    public void answersGivenAreRestoredWhenTheExamIsReopened() throws Exception {
        ActivityController<QuestionActivity> first = take(open(openList(), MATHS));
        start(first.get());
        choice(page(first.get(), 1), "13").performClick();
        next(first.get());
        type(page(first.get(), 2), R.id.input_edittext, "15");
        next(first.get());
        choice(page(first.get(), 3), "False").performClick();
        // Tearing down the first screen ends the attempt without submitting. The wait that follows
        // polls the database until all three answers are there, because they may be saved after
        // `destroy` returns.
        first.pause().stop().destroy();
        waitUntil(() -> inDatabase(() -> AppDatabase.getDatabase(context).examAnswerDao().getExamResponse("m4t7h1")).size() == 3);

        ExamListActivity list = openList();
        assertEquals("Resume", text(row(list, MATHS), R.id.btnStart));
        QuestionActivity again = take(open(list, MATHS)).get();
        // A stored attempt with answers shows Resume both on the list row and on the question
        // screen's start button.
        assertEquals("Resume", text(again.getWindow().getDecorView(), R.id.startBtn));
        start(again);
        // A restored choice is told apart only by its background: `choice_selected` for the stored
        // answer, `choice_bg` for the rest.
        assertEquals(R.drawable.choice_selected, background(choice(page(again, 1), "13")));
        assertEquals(R.drawable.choice_bg, background(choice(page(again, 1), "12")));
        next(again);
        assertEquals("15", text(page(again, 2), R.id.input_edittext));
        next(again);
        assertEquals(R.drawable.choice_selected, background(choice(page(again, 3), "False")));
        assertEquals(R.drawable.choice_bg, background(choice(page(again, 3), "True")));
    }

    @Test
    public void resultShowsTheGradeComputedFromTheSubmission() throws Exception {
        Intent intent = open(openList(), ENGLISH);
        assertEquals(ExamResultActivity.class.getName(), intent.getComponent().getClassName());
        ExamResultActivity result = showResult(intent);
        assertEquals("Marks obtained:2", text(result.getWindow().getDecorView(), R.id.marksTextView));
        assertEquals("pass", text(result.getWindow().getDecorView(), R.id.resultTextView));
        assertEquals(R.drawable.pass_background, background(result.findViewById(R.id.resultTextView)));

        // with the true-or-false answer wrong the same submission falls under the minimum (60%)
        submitted("2").addProperty("7", "False");
        // The same intent is shown again, so the result is worked out afresh from the edited
        // submission: one of the two marks is lost, giving 1, and the drawable switches to
        // `fail_background`.
        result = showResult(intent);
        assertEquals("Marks obtained:1", text(result.getWindow().getDecorView(), R.id.marksTextView));
        assertEquals("fail", text(result.getWindow().getDecorView(), R.id.resultTextView));
        assertEquals(R.drawable.fail_background, background(result.findViewById(R.id.resultTextView)));
    }

    @Test
    public void reviewShowsTheStudentsAnswersAgainstTheKey() throws Exception {
        ExamResultActivity result = showResult(open(openList(), ENGLISH));
        result.findViewById(R.id.btnExamQuestionResult).performClick();
        Intent intent = shadowOf(result).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("submitted", false));
        QuestionActivity review = take(intent).get();

        View question = page(review, 1);
        assertEquals(R.drawable.choice_selected, background(choice(question, "table")));
        assertEquals(View.VISIBLE, choice(question, "table").findViewById(R.id.tick_mark).getVisibility());
        assertEquals(View.GONE, choice(question, "run").findViewById(R.id.tick_mark).getVisibility());
        // `review_answers` opens the index of the three questions. The test waits for it because
        // the index view appears only after the click and is filled afterwards.
        question.findViewById(R.id.review_answers).performClick();
        waitUntil(() -> review.findViewById(R.id.recyclerViewIndex) != null
                && ((RecyclerView) review.findViewById(R.id.recyclerViewIndex)).getChildCount() == 3);
        RecyclerView index = review.findViewById(R.id.recyclerViewIndex);
        assertEquals(View.VISIBLE, review.findViewById(R.id.legend2).getVisibility());
        int[] expected = {R.drawable.circle_green, R.drawable.circle_red, R.drawable.circle_green}; // table, warm for cold, True
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], background(index.getChildAt(i).findViewById(R.id.complete_indicator_view)));
        }
    }

    @Test
    public void whenTheTimeIsUpTheAnswersGivenCanBeSubmitted() throws Exception {
        // With 1798 of 1800 s already spent, only 2 s remain, so idling the main looper for 3 s
        // runs the countdown past zero.
        storeAttempt("m4t7h1", 1798L); // of 1800 s
        QuestionActivity exam = take(open(openList(), MATHS)).get();
        start(exam);
        choice(page(exam, 1), "12").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:00", text(exam.getWindow().getDecorView(), R.id.timer));
        // The time-up dialog offers Submit. Clicking it sends whatever was answered: question 1 as
        // chosen, the others as empty strings.
        AlertDialog timeUp = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Submit", timeUp.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        timeUp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(exam::isFinishing);
        JsonObject answers = submitted("1");
        assertEquals("12", answers.get("1").getAsString());
        assertEquals("", answers.get("2").getAsString()); // unanswered questions are sent empty
        assertEquals("", answers.get("3").getAsString());
        // The unanswered match question is sent with no sub-question keys at all, not as an empty
        // string.
        assertFalse(answers.has("41"));
    }

    @Test
    public void refusedRequestsShowAMessage() throws Exception {
        // a submitted exam can't be taken again
        Intent taken = new Intent().putExtra("exam_id", "e2n9g4").putExtra("exam_code", "2").putExtra("spent_time", 0L);
        // Built straight from an intent for exam code 2, which is already submitted. The screen
        // shows the server's refusal as a toast and keeps `frameLayout` hidden.
        QuestionActivity exam = Robolectric.buildActivity(QuestionActivity.class, taken).setup().get();
        waitUntil(() -> "Error Response".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, exam.findViewById(R.id.frameLayout).getVisibility());

        // an exam not submitted has no result
        ExamResultActivity result = Robolectric.buildActivity(ExamResultActivity.class, new Intent().putExtra("exam_id", "1")).setup().get();
        waitUntil(() -> "Unable to fetch result".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, result.findViewById(R.id.resultLayout).getVisibility());
    }

    @Test
    public void aServerFailureShowsAMessageAndNextStaysHarmless() throws Exception {
        server.find("students", "student_id", "3").remove("class_id"); // the server fails on this student
        Intent intent = new Intent().putExtra("exam_id", "m4t7h1").putExtra("exam_code", "1").putExtra("spent_time", 0L);
        // No helper waits for pages here, because the failed request leaves the pager without
        // questions. `next` is then clicked on an empty exam and must not finish the screen.
        QuestionActivity exam = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        waitUntil(() -> "Error Response".equals(ShadowToast.getTextOfLatestToast()));
        next(exam);
        assertFalse(exam.isFinishing());
    }

    @Test
    public void theCountdownGoesOnWhenTheScreenComesBack() throws Exception {
        // With 1797 of 1800 s spent, 3 s remain. After a pause and resume, and without pressing
        // Start, the 4 s of idling must still bring the timer to 00:00, so the countdown keeps
        // running across the pause.
        storeAttempt("m4t7h1", 1797L); // of 1800 s
        ActivityController<QuestionActivity> exam = take(open(openList(), MATHS));
        exam.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("00:00", text(exam.get().getWindow().getDecorView(), R.id.timer));
    }

    @Test
    public void aChangedChoiceIsTheOneStored() throws Exception {
        QuestionActivity exam = take(open(openList(), MATHS)).get();
        start(exam);
        // Each click is saved. Waiting for "12" first and then "13" shows that the second choice
        // replaces the stored answer for question 1 rather than adding a second one.
        choice(page(exam, 1), "12").performClick();
        waitUntil(() -> storedAnswer("1").equals("12"));
        choice(page(exam, 1), "13").performClick();
        waitUntil(() -> storedAnswer("1").equals("13"));
    }

    @Test
    public void theIndexMarksAnAnswerWithoutAKeyWrong() throws Exception {
        // Opens review of exam 2 directly. Clearing the first question's key through the
        // activity's `questions` list must make the index mark that question red even though the
        // student answered it.
        Intent intent = new Intent().putExtra("exam_id", "2").putExtra("submitted", true);
        QuestionActivity review = take(intent).get();
        review.questions.get(0).setAnswer(null);
        page(review, 1).findViewById(R.id.review_answers).performClick();
        waitUntil(() -> review.findViewById(R.id.recyclerViewIndex) != null
                && ((RecyclerView) review.findViewById(R.id.recyclerViewIndex)).getChildCount() == 3);
        View first = ((RecyclerView) review.findViewById(R.id.recyclerViewIndex)).getChildAt(0);
        assertEquals(R.drawable.circle_red, background(first.findViewById(R.id.complete_indicator_view)));
    }

    /**
     * Exams arrive after `setup` returns, so this waits until the recycler has at least one row
     * before any row is looked up.
     */
    private ExamListActivity openList() throws InterruptedException {
        ExamListActivity list = Robolectric.buildActivity(ExamListActivity.class, new Intent()).setup().get();
        RecyclerView exams = list.findViewById(R.id.examRecyclerView);
        waitUntil(() -> exams.getChildCount() > 0);
        return list;
    }

    /**
     * Throws AssertionError, through `child`, when no row shows this title.
     */
    private static View row(ExamListActivity list, String title) {
        return child(list.findViewById(R.id.examRecyclerView), R.id.txt_title, title);
    }

    /** Clicks the exam's button and returns what it starts. */
    private static Intent open(ExamListActivity list, String title) {
        row(list, title).findViewById(R.id.btnStart).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * Returns the controller rather than the activity, so callers can also pause, stop or destroy
     * the screen. It waits until the pager holds at least one page.
     */
    private static ActivityController<QuestionActivity> take(Intent intent) throws InterruptedException {
        ActivityController<QuestionActivity> controller = Robolectric.buildActivity(QuestionActivity.class, intent).setup();
        waitUntil(() -> ((ViewGroup) controller.get().findViewById(R.id.question_viewpager)).getChildCount() > 0);
        return controller;
    }

    /**
     * Waits for `resultLayout` to become visible, which happens only once a result has loaded. A
     * refused result never shows it, so that case builds its screen directly.
     */
    private static ExamResultActivity showResult(Intent intent) throws InterruptedException {
        ExamResultActivity result = Robolectric.buildActivity(ExamResultActivity.class, intent).setup().get();
        waitUntil(() -> result.findViewById(R.id.resultLayout).getVisibility() == View.VISIBLE);
        return result;
    }

    /**
     * Start hides the `frameLayout` cover. The assertion makes a click that did nothing fail at
     * this step rather than at a later lookup.
     */
    private static void start(QuestionActivity exam) {
        exam.findViewById(R.id.startBtn).performClick();
        assertEquals(View.GONE, exam.findViewById(R.id.frameLayout).getVisibility());
    }

    /**
     * Idling the main looper lets the page change and any work it posted finish before the next
     * page is looked up.
     */
    private static void next(QuestionActivity exam) {
        exam.findViewById(R.id.fab_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page of question n (numbered from 1). */
    private static View page(QuestionActivity exam, int n) {
        // Matches the page's `qn_number` text, so n must be written as the page shows it: "1", not
        // "01".
        return child(exam.findViewById(R.id.question_viewpager), R.id.qn_number, String.valueOf(n));
    }

    /** The answer row showing this text. */
    private static View choice(View page, String text) {
        return child(page.findViewById(R.id.choice_holder), R.id.answer_choice, text);
    }

    /**
     * Scans only the direct children and returns the first whose view `id` shows exactly this
     * text. A child without that view gives null text and is skipped, because `equals(null)` is
     * false.
     */
    private static View child(ViewGroup parent, int id, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (text.equals(text(parent.getChildAt(i), id))) {
                return parent.getChildAt(i);
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    private static String text(View root, int id) {
        // Returns null rather than throwing when `root` has no view with this id, which lets
        // `child` skip rows of another shape.
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static int background(View view) {
        // Compares backgrounds by the resource id Robolectric recorded when each drawable was
        // created, for example `R.drawable.choice_selected`.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Drags the first right-hand item of a match question just past the second, as a finger does. */
    private static void dragFirstRowDown(View page) {
        // The gesture starts at the centre of the first item. It moves down by the gap between the
        // two items' tops plus 1 px: with 100 px rows whose tops are at 0 and 100, it runs from y
        // 50 through 100.5 to 151.
        RecyclerView right = page.findViewById(R.id.right_recycler);
        View first = right.getChildAt(0);
        float x = first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        float dy = right.getChildAt(1).getTop() - first.getTop() + 1;
        // The four events share one down time and are 20 ms apart, so the recycler sees them as a
        // single drag.
        long time = SystemClock.uptimeMillis();
        right.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        right.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        right.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        right.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Idling lets the reorder the drag started settle before the test reads the rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject submitted(String examId) {
        // Looks up the submission by `online_exam_id` and fails the test if none exists. The
        // returned answers object is edited in place by the result test, which expects the next
        // result screen to see the change.
        JsonObject submission = server.find("online_exam_submissions", "online_exam_id", examId);
        assertNotNull(submission);
        return submission.getAsJsonObject("answers");
    }

    private void storeAttempt(String code, long spent) throws Exception {
        // Only the id and time spent are set. Inserting the row is what makes the list and the
        // question screen treat the exam as a stored attempt.
        Exam exam = new Exam();
        exam.examId = code;
        exam.timeSpent = spent;
        inDatabase(() -> {
            AppDatabase.getDatabase(context).examDao().insert(exam);
            return null;
        });
    }

    /**
     * Returns the first saved value for the question id in attempt `m4t7h1`, or "" when none is
     * saved yet, so the wait conditions never call `equals` on null.
     */
    private String storedAnswer(String questionId) {
        for (ExamAnswer answer : inDatabase(() -> AppDatabase.getDatabase(context).examAnswerDao().getExamResponse("m4t7h1"))) {
            if (answer.questionId.equals(questionId)) {
                return answer.answerResponseValue;
            }
        }
        return "";
    }

    private static <T> T inDatabase(Callable<T> work) {
        try {
            // The work runs on a new single-thread executor and the caller blocks on `get`,
            // because Room refuses queries on the main thread by default. Any failure, including
            // one thrown by the query, becomes an AssertionError.
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
