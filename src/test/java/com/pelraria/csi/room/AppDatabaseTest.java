/*
 * Checks that an exam and its answers survive a round trip through the Room database from
 * AppDatabase.getDatabase. Exam 7 is stored with a timeSpent of 120 and three answers. Two of
 * those answers are for question 1, so the later one must replace the earlier. Clearing the exam's
 * responses must then leave none.
 */
package com.pelraria.csi.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelraria.csi.AppTest;
import com.pelraria.csi.room.entity.Exam;
import com.pelraria.csi.room.entity.ExamAnswer;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Executors;

public class AppDatabaseTest extends AppTest {

    /**
     * Every answer built here belongs to exam "7", and its response id comes from its value: value
     * "B" gives "opt-B".
     */
    private static ExamAnswer answer(String question, String value) {
        ExamAnswer answer = new ExamAnswer();
        answer.examId = "7";
        answer.questionId = question;
        answer.answerResponseId = "opt-" + value;
        answer.answerResponseValue = value;
        return answer;
    }

    @Test
    public void storesAndReadsAnExamAndItsAnswers() throws Exception {
        AppDatabase db = AppDatabase.getDatabase(context);
        // The DAO calls run on their own single-thread executor, off the test thread. get() waits
        // for them and rethrows any failed assertion, wrapped in an ExecutionException, so the
        // test fails too.
        Executors.newSingleThreadExecutor().submit(() -> {
            Exam exam = new Exam();
            exam.examId = "7";
            exam.timeSpent = 120L;
            db.examDao().insert(exam);
            db.examAnswerDao().insert(answer("1", "A"));
            db.examAnswerDao().insert(answer("2", "B"));
            db.examAnswerDao().insert(answer("1", "C")); // a second answer replaces the first

            Exam stored = db.examDao().getExam("7");
            assertEquals(Long.valueOf(120), stored.timeSpent);
            // submitted is never set on the inserted exam, so it must read back false.
            assertTrue(!stored.submitted);
            List<ExamAnswer> answers = db.examAnswerDao().getExamResponse("7");
            // Four inserts, but question 1 was written twice, so only rows for questions 1 and 2
            // remain.
            assertEquals(2, answers.size());
            assertEquals("C", answers.stream().filter(a -> a.questionId.equals("1")).findFirst().get().answerResponseValue);

            db.examAnswerDao().deleteResponse("7");
            assertTrue(db.examAnswerDao().getExamResponse("7").isEmpty());
            return null;
        }).get();
    }
}
