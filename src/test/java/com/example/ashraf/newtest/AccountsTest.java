/*
 * Robolectric tests that build real activities and drive them through clicks, typed text, popup
 * picks and flings. Answers from the HTTP server arrive on other threads, so waitUntil runs the
 * main looper until the expected result appears. Each test then checks the intent that was
 * started, the latest toast or dialog, the USER_PREF preferences, or the stored data read back by
 * posting to the server. The base class resets the server before each test, so a student added in
 * one test is gone in the next. The helpers at the end are shared by all the tests and by signIn
 * callers elsewhere.
 */
package com.example.ashraf.newtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Welcome, register, log in and forgotten password, run as a user runs them against the backend stand-in. */
public class AccountsTest extends BackendTest {

    @Test
    public void welcomeOpensSignInSignUpTheHiddenBossLoginAndHomeWhenSignedIn() {
        // setup runs create, start and resume, so the splash's own delayed start is scheduled.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Advancing the main looper 5 seconds lets the splash's delayed start run.
        idleFor(5000);
        Intent toWelcome = shadowOf(splash).getNextStartedActivity();
        WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class, toWelcome).setup().get();
        welcome.findViewById(R.id.signIn_btn).performClick();
        // opened pops the next started intent, so each tap is checked against its own intent.
        assertEquals("student", opened(welcome, LoginScreen.class).getStringExtra("LOGIN"));
        welcome.findViewById(R.id.signUp_tv).performClick();
        opened(welcome, RegisterationActivity.class);

        // right, left, down, up is not the secret; right, down, left, up is
        View layout = welcome.findViewById(R.id.welcome_layout);
        // Pairs are (1,0) right, (-1,0) left, (0,1) down and (0,-1) up.
        swipe(layout, 1, 0, -1, 0, 0, 1, 0, -1);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // Right (1,0), down (0,1), left (-1,0), up (0,-1).
        swipe(layout, 1, 0, 0, 1, -1, 0, 0, -1);
        assertEquals("boss", opened(welcome, LoginScreen.class).getStringExtra("LOGIN"));

        // With a student key stored, a new welcome screen goes straight to StudentScreen.
        signIn(1);
        opened(Robolectric.buildActivity(WelcomeScreen.class, toWelcome).setup().get(), StudentScreen.class);
    }

    @Test
    public void registerStoresTheStudentAndClosesAfterFiveSeconds() {
        RegisterationActivity register = Robolectric.buildActivity(RegisterationActivity.class).setup().get();
        RegisterationActivity.Registered = true; // as an earlier registration or profile edit leaves it
        fill(register, R.id.name_et, "احمد", R.id.parent_name_et, "محمد", R.id.password_et, "12345",
                R.id.phone_et, "01112223334", R.id.p_phone_et, "02234567", R.id.id_et, "29901011234567");
        pickTime(register, "الاحد", "7", "30", "PM");
        // with the network down it says so and stays open
        networkDown();
        register.findViewById(R.id.register_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the network-error toast, which arrives after the failed connection attempt.
        waitUntil(() -> "خطأ فى الشبكه".equals(ShadowToast.getTextOfLatestToast()));
        // A failed registration does not start the 5-second close, so the activity is still open
        // afterwards.
        idleFor(5000);
        assertFalse(register.isFinishing());

        // Puts the proxy port back to the live server; reset also clears any data stored so far.
        startBackend();
        register.findViewById(R.id.register_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitUntil(() -> RegisterationActivity.Registered);
        // The registration's static progress dialog is closed once the answer has been handled.
        assertFalse(RegisterationActivity.progressdialog.isShowing());
        // With no parameters the select endpoint returns every stored user; a single user with id
        // 1 shows the failed try stored nothing.
        assertEquals("{\"USER\":[{\"user_id\":1,\"user_name\":\"احمد\",\"user_parent_name\":\"محمد\",\"user_phone\":\"01112223334\","
                + "\"user_p_phone\":\"02234567\",\"ssd\":\"29901011234567\",\"user_password\":\"12345\","
                + "\"appointment_day\":\"الاحد\",\"appointment_time\":\"7:30 PM\"}]}", post("login_select_user.php"));
        // Right after success the screen is still open; it closes only after another 5 seconds.
        assertFalse(register.isFinishing());
        idleFor(5000);
        assertTrue(register.isFinishing());
    }

    @Test
    public void registrationListsEveryBrokenRuleOnItsOwnLine() {
        RegisterationActivity register = Robolectric.buildActivity(RegisterationActivity.class).setup().get();
        // empty, national id, password, phone, parent phone, day, digits only
        List<String> rule = errorLines(register);
        // An empty form breaks all seven rules, one line each.
        assertEquals(7, rule.size());
        assertEquals("من فضلك ادخل اليوم", rule.get(5));

        // Each value is one short: password 4 characters, phone 10, parent phone 7 and national id
        // 13 digits.
        fill(register, R.id.name_et, "احمد", R.id.parent_name_et, "محمد", R.id.password_et, "1234",
                R.id.phone_et, "0111222333", R.id.p_phone_et, "0223456", R.id.id_et, "2990101123456");
        // Rules 1 to 5 remain: the empty rule is gone because all fields are filled, the digits
        // rule passes, and no day has been picked yet.
        assertEquals(rule.subList(1, 6), errorLines(register));
        pick(register.findViewById(R.id.student_day_et), "الاحد");
        // The lengths are now right, but each number has a letter and the parent name is empty, so
        // only the empty rule and the digits-only rule fail.
        fill(register, R.id.parent_name_et, "", R.id.password_et, "12345", R.id.phone_et, "0111222333a",
                R.id.p_phone_et, "0111222333b", R.id.id_et, "2990101123456c");
        assertEquals(Arrays.asList(rule.get(0), rule.get(6)), errorLines(register));

        // with an 11-digit parent phone the form passes and asks for confirmation
        fill(register, R.id.parent_name_et, "محمد", R.id.phone_et, "01112223334", R.id.p_phone_et, "01112223335",
                R.id.id_et, "29901011234567");
        // With every rule met, the button opens the confirmation dialog instead of the error list.
        register.findViewById(R.id.register_btn).performClick();
        assertEquals("هل متأكد من هذه البيانات ؟", text(ShadowDialog.getLatestDialog(), android.R.id.message));
    }

    @Test
    public void loginAsStudentOrBossStoresTheKeyAndOpensHome() {
        // Stores the student directly through the insert endpoint; after the reset it gets id 1.
        addStudent();
        LoginScreen student = login("student", "01112223334", "12345");
        opened(student, StudentScreen.class);
        // A successful login both starts home and closes the login screen.
        assertTrue(student.isFinishing());
        assertEquals("student", prefs().getString("STUDENT_KEY", null));
        assertEquals(1, prefs().getInt("STUDENT_ID", -1));
        assertEquals("احمد", prefs().getString("STUDENT_NAME", null));
        student.findViewById(R.id.forget_password_tv).performClick();
        opened(student, ForgetPasswordScreen.class);

        // commit writes at once, so the boss login starts from empty preferences.
        prefs().edit().clear().commit();
        opened(login("boss", "01000000000", "12345"), StudentScreen.class);
        // A boss login stores BOSS_KEY only, with no student id or name.
        assertEquals("[BOSS_KEY]", prefs().getAll().keySet().toString());
    }

    @Test
    public void wrongOrEmptyLoginShowsAMessageAndStoresNothing() {
        addStudent();
        String wrong = "رقم المحمول او كلمة المرور غير صحيحه", empty = "ادخل جميع البيانات";
        String[][] tries = {{"student", "01112223334", "54321", wrong}, {"student", "", "12345", empty},
                {"boss", "01000000000", "1234", wrong}};
        for (String[] t : tries) {
            LoginScreen screen = login(t[0], t[1], t[2]);
            // A refused login starts no activity.
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertEquals(t[3], ShadowToast.getTextOfLatestToast());
        }
        // After the three refusals not a single key has been written.
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void forgottenPasswordIsChangedAndOnlyTheNewOneLogsIn() {
        addStudent();
        ForgetPasswordScreen reset = openReset();
        // National id, the student's parent phone, and the new password typed twice.
        reset(reset, "29901011234567", "02234567", "abcde", "abcde");
        // Still showing right after the tap means the request is in flight.
        assertTrue(ForgetPasswordScreen.progressDialog.isShowing());
        waitUntil(() -> !ForgetPasswordScreen.progressDialog.isShowing());
        assertEquals("تم تغيير كلمة المرور بنجاح", ShadowToast.getTextOfLatestToast());

        // The old password is refused, so the screen stays open; the new one logs in and closes
        // it.
        assertFalse(login("student", "01112223334", "12345").isFinishing());
        assertTrue(login("student", "01112223334", "abcde").isFinishing());
    }

    @Test
    public void resetRefusesIncompleteMismatchedShortOrUnmatchedInput() {
        addStudent();
        ForgetPasswordScreen reset = openReset();
        // Empty national id, passwords that differ, and a 4-character password, each refused
        // before any request.
        String[][] tries = {{"", "abcde", "abcde", "ادخل جميع البيانات"},
                {"29901011234567", "abcde", "abcdf", "كلمات المرور لا تتطابق تأكد منهما"},
                {"29901011234567", "abcd", "abcd", "كلمة المرور يجب ان تتخطى ال 5 حروف"}};
        for (String[] t : tries) {
            reset(reset, t[0], "02234567", t[1], t[2]);
            assertEquals(t[3], ShadowToast.getTextOfLatestToast());
            // The dialog never opens, which shows no request was sent.
            assertFalse(ForgetPasswordScreen.progressDialog.isShowing());
        }
        // the backend refuses when the parent phone is not the student's
        reset(reset, "29901011234567", "02234568", "abcde", "abcde");
        waitUntil(() -> !ForgetPasswordScreen.progressDialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("لم تتم العملية"));
        // The old password still works, so the refused reset changed nothing.
        assertTrue(login("student", "01112223334", "12345").isFinishing());
    }

    // ---- helpers ----

    static SharedPreferences prefs() {
        // The same file name and mode the app uses, so tests read and write the app's own
        // preferences.
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
    }

    /** USER_PREF as LoginScreen stores it for the student with that id (every test student is named احمد). */
    static void signIn(int id) {
        // commit makes the keys visible before the next activity is built.
        prefs().edit().putString("STUDENT_KEY", "student").putInt("STUDENT_ID", id).putString("STUDENT_NAME", "احمد").commit();
    }

    static void addStudent() {
        post("insert_user.php", "user_name", "احمد", "user_parent_name", "محمد", "user_password", "12345",
                "ssd", "29901011234567", "user_phone", "01112223334", "user_p_phone", "02234567",
                "appointment_day", "الاحد", "appointment_time", "7:30 PM");
    }

    /** The intent of the screen that the screen started, asserted to be the given one. */
    static Intent opened(Activity screen, Class<?> next) {
        // Pops the next started intent; a second call returns the one after it.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** LoginScreen as WelcomeScreen opens it: types, taps login, waits for the answer. */
    static LoginScreen login(String type, String phone, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginScreen.class).putExtra("LOGIN", type);
        LoginScreen screen = Robolectric.buildActivity(LoginScreen.class, intent).setup().get();
        fill(screen, R.id.phone_et, phone, R.id.password_et, password);
        // Toasts are counted before the tap, so a toast left from an earlier try cannot end the
        // wait.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.login_btn).performClick();
        // Success closes the screen and failure shows a toast; either ends the wait.
        waitUntil(() -> screen.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return screen;
    }

    /** ForgetPasswordScreen as LoginScreen's link opens it. */
    static ForgetPasswordScreen openReset() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginScreen.class).putExtra("LOGIN", "student")).setup().get();
        login.findViewById(R.id.forget_password_tv).performClick();
        // The intent that the forgotten-password link started is used to build the reset screen.
        return Robolectric.buildActivity(ForgetPasswordScreen.class, opened(login, ForgetPasswordScreen.class)).setup().get();
    }

    /** Fills the reset form for the student's phone and taps save. */
    static void reset(ForgetPasswordScreen screen, String ssd, String pPhone, String pass, String confirm) {
        // The phone is fixed to the test student's number; only the other four fields vary.
        fill(screen, R.id.ssd_et, ssd, R.id.phone_et, "01112223334", R.id.p_phone_et, pPhone, R.id.pass_et, pass,
                R.id.confirm_pass_et, confirm);
        screen.findViewById(R.id.save_pass).performClick();
    }

    /** Taps register and reads the lines of the error dialog. */
    static List<String> errorLines(Activity register) {
        register.findViewById(R.id.register_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = text(dialog, android.R.id.message);
        // Dismissed so that the next call reads a new dialog and not this one.
        dialog.dismiss();
        assertTrue(message.startsWith("خطأ : \n"));
        // Drops the error-dialog header, then splits the message so that each broken rule is one
        // list entry.
        return Arrays.asList(message.substring("خطأ : \n".length()).split("\n"));
    }

    /** The TextView of that id in an activity, a dialog or a view. */
    static TextView view(Object screen, int id) {
        // Dialogs and views are checked first; anything else is taken as an activity.
        return (TextView) (screen instanceof Dialog ? ((Dialog) screen).findViewById(id)
                : screen instanceof View ? ((View) screen).findViewById(id) : ((Activity) screen).findViewById(id));
    }

    static String text(Object screen, int id) {
        return view(screen, id).getText().toString();
    }

    /** Types into the fields of an activity or dialog: id, text, id, text ... */
    static void fill(Object screen, Object... idsAndTexts) {
        // Reads the arguments in pairs, an Integer id and then its String text.
        for (int i = 0; i < idsAndTexts.length; i += 2) view(screen, (Integer) idsAndTexts[i]).setText((String) idsAndTexts[i + 1]);
    }

    /** Picks day, hour, minute and AM/PM with the screen's (or dialog's) picker buttons. */
    static void pickTime(Object screen, String day, String hour, String minute, String amPm) {
        // Each picker is a button whose popup menu holds the choices.
        pick(view(screen, R.id.student_day_et), day);
        pick(view(screen, R.id.hours_spinner), hour);
        pick(view(screen, R.id.minutes_spinner), minute);
        pick(view(screen, R.id.AM_PM_spinner), amPm);
    }

    /** Opens a button's popup menu and taps the item with the title. */
    static void pick(View button, String title) {
        button.performClick();
        // The newest popup window is the menu just opened by the click; its content is a ListView
        // of MenuItems.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                // Position and id are both i; no row view is needed for the click.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when no menu item has that title.
        throw new AssertionError("no item " + title);
    }

    /** Flings of 400 px in 100 ms, one for each (x, y) direction pair: (1, 0) right, (0, -1) up ... */
    static void swipe(View view, int... directions) {
        for (int i = 0; i < directions.length; i += 2) {
            // All three events share one down time, so they form a single gesture.
            long t = SystemClock.uptimeMillis();
            float x = 400 * directions[i], y = 400 * directions[i + 1];
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
            // Down at (100,100), move halfway at 50 ms, up at the full distance at 100 ms; for
            // example (1,0) ends at (500,100) and (0,-1) ends at (100,-300).
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + x / 2, 100 + y / 2, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100 + x, 100 + y, 0));
        }
    }
}
