/*
 * Covers answering lesson questions as a student and managing them as the boss, through the test
 * backend. question seeds rows whose four answers come from the title, e.g. "Q2" gives "Q2a1" to
 * "Q2a4". open taps a lesson tile, and shown waits until the questions container holds the
 * expected number of rows; item and answer then address a row and its radio button, counted from
 * 1. The AddQuestions helper fill types all six fields and presses save, leaving the confirmation
 * to answerDialog. Results are read back from select_*.php endpoints, and one test drives
 * RecyclerAdapter directly to check its per-position answers.
 */
package com.example.ashraf.newtest;

import static com.example.ashraf.newtest.LessonsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A student answers a lesson, the boss manages its questions; and their rules. */
public class QuestionsTest extends BackendTest {

    /**
     * correct is the number, 1 to 4, of the right answer, sent as text.
     */
    static void question(String lessonId, String title, String correct) {
        post("insert_question.php", "question_title", title, "answer1", title + "a1", "answer2", title + "a2",
                "answer3", title + "a3", "answer4", title + "a4", "correct_answer", correct, "lesson_id", lessonId);
    }

    /** Taps a tile of the grid and waits for the lesson's questions. */
    static QuestionsScreen open(LessonsQuestionsActivity lessons, int position, int questions) {
        ((GridView) lessons.findViewById(R.id.lessons_q_gridView)).performItemClick(null, position, position);
        return shown(next(QuestionsScreen.class), questions);
    }

    static QuestionsScreen shown(QuestionsScreen screen, int questions) {
        // Waits on the child count because questions arrive asynchronously; a wrong expected count
        // times out here rather than failing an assertion.
        waitUntil(() -> ((ViewGroup) screen.findViewById(R.id.questions_parent)).getChildCount() == questions);
        return screen;
    }

    static View item(QuestionsScreen screen, int i) {
        return ((ViewGroup) screen.findViewById(R.id.questions_parent)).getChildAt(i);
    }

    static RadioButton answer(QuestionsScreen screen, int i, int answer) {
        // answer runs from 1 to 4 and is shifted to the radio group's 0-based child index.
        return (RadioButton) ((RadioGroup) item(screen, i).findViewById(R.id.question_radio_group)).getChildAt(answer - 1);
    }

    static void fill(AddQuestions add, String... texts) {
        int[] ids = {R.id.question_et, R.id.answer1_et, R.id.answer2_et, R.id.answer3_et, R.id.answer4_et, R.id.correct_answer_et};
        // texts needs six entries in the order of ids: question, the four answers, then the
        // correct number.
        for (int i = 0; i < ids.length; i++) ((EditText) add.findViewById(ids[i])).setText(texts[i]);
        add.findViewById(R.id.save_question).performClick();
    }

    @Test
    public void studentAnswersALessonAndReopensItSolved() {
        students(1);
        lessons("Waves", "Heat");
        // Insert order gives ids 1 to 5. Lesson 1 gets Q1, Q2, Q3 and Q4, while H1 goes to lesson
        // 2, so the Waves screen shows four rows in that order.
        question("1", "Q1", "1");
        question("2", "H1", "1");
        question("1", "Q2", "2");
        question("1", "Q3", "3");
        question("1", "Q4", "4");
        StudentScreen home = home(1);
        QuestionsScreen screen = open(openLessons(home), 0, 4);
        assertEquals("Waves", text(screen, R.id.question_title_lesson));
        assertEquals("Q2", text(item(screen, 1), R.id.question));
        assertEquals("Q2a3", answer(screen, 1, 3).getText().toString());
        item(screen, 0).findViewById(R.id.question).performLongClick(); // a student may not delete it
        // The dialog a student gets on long press has no delete button.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.delete_question_btn));

        // Row 0 is answered right, row 1 wrong (3 instead of 2), row 2 not at all and row 3 right.
        // The stored mark below is degree 2 with false_degree 2, so the unanswered row counts as
        // wrong.
        answer(screen, 0, 1).performClick();
        answer(screen, 1, 3).performClick();
        answer(screen, 3, 4).performClick();
        screen.findViewById(R.id.check_questions).performClick();

        String[] results = {"اجابة صحيحة", "اجابة خاطئة", "فين الاجابه ؟", "اجابة صحيحة"};
        for (int i = 0; i < 4; i++) assertEquals(results[i], text(item(screen, i), R.id.result_tv));
        // The wrong choice is coloured red and the right one green.
        assertEquals(Color.RED, answer(screen, 1, 3).getCurrentTextColor());
        assertEquals(Color.GREEN, answer(screen, 3, 4).getCurrentTextColor());
        // The degree is written asynchronously, so the test waits for it to show in the ranking
        // before reading the lesson marks.
        waitUntil(() -> post("select_users_by_rank.php").contains("\"degree\":2"));
        assertTrue(post("select_lesson_mark.php").contains("{\"user_id\":1,\"lesson_id\":1,\"degree\":2,\"false_degree\":2}"));

        // Reopening an answered lesson shows its stored result in a dialog and hides the check
        // button, so it cannot be answered again.
        screen = open(openLessons(home), 0, 4);
        assertEquals("تم تصحيح هذا الدرس وكانت درجتك : \n2 سؤال صح \n2 سؤال خطأ",
                text(ShadowDialog.getLatestDialog(), android.R.id.message));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.check_questions).getVisibility());
    }

    @Test
    public void bossSwitchesALessonAddsAndDeletesQuestions() {
        lessons("Waves");
        question("1", "Q1", "1");
        question("1", "Q2", "2");
        QuestionsScreen screen = open(openLessons(home(0)), 0, 2);
        Switch trigger = screen.findViewById(R.id.trigger);
        // The toggle waits for the stored state to be applied, so the click is not overwritten by
        // it; afterwards the backend holds lesson_trigger 0.
        waitUntil(trigger::isChecked); // as stored
        trigger.performClick();
        waitUntil(() -> " لا يمكن للطلاب الحل على هذا الدرس ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("{\"TRIGGERS\":[{\"lesson_id\":1,\"lesson_trigger\":0}]}", post("get_trigger_statue.php"));

        screen.findViewById(R.id.add_question_fab).performClick();
        AddQuestions add = next(AddQuestions.class);
        assertEquals("Waves", text(add, R.id.lesson_name));
        fill(add, "Q3", "a", "b", "c", "d", "2");
        // Saving asks for confirmation, and only the positive answer inserts.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "تم اضافة السؤال".equals(ShadowToast.getTextOfLatestToast()));
        // The new question gets id 3, after the two seeded ones.
        assertTrue(post("select_questions.php").contains("{\"question_id\":3,\"lesson_id\":1,\"question_title\":\"Q3\","
                + "\"answer1\":\"a\",\"answer2\":\"b\",\"answer3\":\"c\",\"answer4\":\"d\",\"correct_answer\":\"2\"}"));

        // Deleting row 0 (Q1) restarts the screen, so a new instance with two rows is awaited.
        item(screen, 0).findViewById(R.id.question).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.delete_question_btn).performClick();
        waitUntil(() -> "تم حذف السؤال".equals(ShadowToast.getTextOfLatestToast()));
        screen = shown(next(QuestionsScreen.class), 2);
        assertEquals("Q2", text(item(screen, 0), R.id.question));
        assertEquals("Q3", text(item(screen, 1), R.id.question));
        // Wall-clock time is used because the backend answers on a real thread, not on the looper
        // that idleFor advances.
        long answered = System.currentTimeMillis() + 1000; // get_trigger_statue.php's answer leaves the switch as it is
        waitUntil(() -> System.currentTimeMillis() > answered);
        assertFalse(((Switch) screen.findViewById(R.id.trigger)).isChecked());
    }

    @Test
    public void addQuestionsRefusesBadInputAndSavesOnlyOnYes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddQuestions.class)
                .putExtra("LESSON_ID", "1").putExtra("LESSON_NAME", "Waves");
        AddQuestions add = Robolectric.buildActivity(AddQuestions.class, intent).setup().get();
        // Each case is {fourth answer, correct answer, expected toast}: an empty field on either
        // side, a non-number, and the out-of-range numbers 0 and 5.
        String[][] bad = {{"", "1", "من فضلك املئ جميع البانات"}, {"d", "", "من فضلك املئ جميع البانات"},
                {"d", "x", "رقم الاجابه الصحيحه لا يقبل الا رقم"}, {"d", "0", "من فضلك ادخل رقم مقبول من 1 الى 4 "},
                {"d", "5", "من فضلك ادخل رقم مقبول من 1 الى 4 "}};
        for (String[] input : bad) {
            fill(add, "Q", "a", "b", "c", input[0], input[1]);
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
            // Bad input must not reach the confirmation dialog.
            assertNull(ShadowDialog.getLatestDialog());
        }
        fill(add, "Q", "a", "b", "c", "d", "4");
        // Answering no keeps the form filled and inserts nothing; a second of idling gives any
        // stray insert time to land before the empty list is checked.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("4", text(add, R.id.correct_answer_et));
        idleFor(1000);
        assertEquals("{\"QUESTIONS\":[]}", post("select_questions.php"));
    }

    @Test
    public void aFailedDegreeUpdateRebuildsTheDegreeFromTheMarks() throws Exception {
        students(1);
        lessons("Waves", "Heat");
        // Lesson 1 already holds mark 3, so answering lesson 2's single question right should give
        // degree 4 = 3 + 1.
        post("save_degree.php", "lesson_id", "1", "user_id", "1", "mark", "3", "false_mark", "0");
        question("2", "H1", "1");
        // While this block runs, update_user_degree.php answers 500: the app shows the network
        // toast, and degree 4 still appears in the ranking.
        try (AutoCloseable broken = intercept("/update_user_degree.php", 500, "")) {
            // Tile 1 is Heat, lesson 2, which has one question.
            QuestionsScreen screen = open(openLessons(home(1)), 1, 1);
            answer(screen, 0, 1).performClick();
            screen.findViewById(R.id.check_questions).performClick();
            waitUntil(() -> post("select_users_by_rank.php").contains("\"degree\":4"));
            assertTrue(ShadowToast.showedToast("خطأ فى الشبكه"));
        }
    }

    @Test
    public void aRecycledQuestionRowShowsItsOwnAnswer() {
        // The adapter is driven without a RecyclerView: one holder is bound to position 0, then
        // rebound to 1 and back, the way recycling reuses it.
        RecyclerAdapter adapter = new RecyclerAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(List.of(
                new Question("Q1", "a", "b", "c", "d", "1"), new Question("Q2", "e", "f", "g", "h", "2"))));
        RecyclerAdapter.MyViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        row.answer2.performClick();
        // A chosen answer is coloured blue.
        assertEquals(Color.BLUE, row.answer2.getCurrentTextColor());
        adapter.onBindViewHolder(row, 1);
        // Rebinding to Q2 must clear the check and colour left over from Q1.
        assertEquals(-1, row.radioGroup.getCheckedRadioButtonId());
        assertEquals(row.answer1.getCurrentTextColor(), row.answer2.getCurrentTextColor());
        adapter.onBindViewHolder(row, 0);
        assertTrue(row.answer2.isChecked());
        // getAnswers holds one entry per position: "2" for Q1's chosen second answer and "0" for
        // the unanswered Q2.
        assertEquals(List.of("2", "0"), RecyclerAdapter.getAnswers());
    }
}
