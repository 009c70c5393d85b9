/*
 * Robolectric tests that drive the home activity StudentScreen and AllUsersActivity against the
 * backend of BackendTest, with users, sign-ins and preferences set up through AccountsTest's
 * helpers. Each test seeds students or the boss key in USER_PREF and opens the home screen as the
 * login screens would. It then taps circle-menu items, drawer items or list rows and checks the
 * intents started, the dialogs and the toasts. tapCircleItem idles 1200 ms after a tap before
 * reading the started intent, because the menu starts the item's screen only after that delay, and
 * the delayed start is dropped if the screen is already gone. rows waits for the recycler's
 * adapter, so callers only ever see a filled list.
 */
package com.example.ashraf.newtest;

import static com.example.ashraf.newtest.AccountsTest.addStudent;
import static com.example.ashraf.newtest.AccountsTest.opened;
import static com.example.ashraf.newtest.AccountsTest.prefs;
import static com.example.ashraf.newtest.AccountsTest.signIn;
import static com.example.ashraf.newtest.AccountsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen (drawer header, circle menu, drawer, back) and the list of all users. */
public class HomeTest extends BackendTest {

    // Picasso keeps its memory cache for the whole run: only user 1 ever gets a picture (always this one).

    @Test
    public void studentHomeShowsNameAndPictureAndEachCircleItemOpensItsScreen() {
        // User 1 is added and given a picture before signing in, so the drawer header has both a
        // name and a picture to load.
        addStudent();
        uploadPicture();
        signIn(1);
        StudentScreen home = openHome();
        assertEquals("احمد", text(home.navigationView.getHeaderView(0), R.id.student_name));
        ImageView picture = home.navigationView.getHeaderView(0).findViewById(R.id.profile_picture);
        // The picture loads asynchronously; the placeholder stays until a RoundedBitmapDrawable
        // replaces it, which is why the test polls instead of asserting at once.
        waitUntil(() -> picture.getDrawable() instanceof RoundedBitmapDrawable);
        assertTrue(((RoundedBitmapDrawable) picture.getDrawable()).isCircular());
        // With userId 1, items 0, 1, 3 and 7 must all carry user_id 1, and item 1's intent must
        // also carry the student's name as user_name.
        assertEquals("احمد", tapCircleItems(home, 1, ProfileScreen.class, SendMessagesScreen.class).getStringExtra("user_name"));
    }

    @Test
    public void bossHomeShowsTheBossAndItsItemsAndAStudentWithoutPictureKeepsTheDefault() {
        // Only BOSS_KEY is set and there is no student id, so the header shows the boss's fixed
        // name.
        prefs().edit().putString("BOSS_KEY", "boss").commit();
        StudentScreen home = openHome();
        assertEquals("سالم عادل", text(home.navigationView.getHeaderView(0), R.id.student_name));
        // Passing -1 skips the user_id check on items 0 and 1, but items 3 and 7 are still
        // checked, so the boss's intents for them must carry user_id -1.
        tapCircleItems(home, -1, AllUsersActivity.class, ReceiveMessagesScreen.class);

        addStudent();
        addStudent();
        // The boss key is cleared so that signIn(2) leaves the screen in student mode for user 2,
        // who never gets a picture.
        prefs().edit().clear().commit();
        signIn(2);
        ImageView picture = openHome().navigationView.getHeaderView(0).findViewById(R.id.profile_picture);
        // There is no drawable change to wait for, so the test spends 1.5 s of real time to give
        // any load a chance to finish before asserting that the placeholder is still shown.
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(R.drawable.student, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void drawerOpensTheUsersListAndLogsOutAndBackAsksFirst() {
        addStudent();
        signIn(1);
        StudentScreen home = openHome();
        // The drawer item with id nav_my_profile is expected to start AllUsersActivity.
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_my_profile, 0);
        opened(home, AllUsersActivity.class);

        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit this app ?", text(exit, android.R.id.message));
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The idle lets the dismissal be processed before isShowing is read.
        idleFor(100);
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.navigationView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Logging out empties USER_PREF completely and finishes the home screen.
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aCircleItemTappedJustBeforeTheHomeScreenClosesOpensNothing() {
        // The screen is built with no login stored; child 1 is circle item 0, and the activity is
        // destroyed before the 1200 ms delay runs out, so no screen may start afterwards.
        ActivityController<StudentScreen> home = Robolectric.buildActivity(StudentScreen.class).setup();
        ((ViewGroup) home.get().findViewById(R.id.circle_menu)).getChildAt(1).performClick();
        home.pause().stop().destroy();
        idleFor(1200);
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void usersListThatFailsToLoadDropsItsDialogAndTheListViewRowsReportNoChange() {
        prefs().edit().putString("BOSS_KEY", "boss").commit();
        Intent intent = tapCircleItem(openHome(), 0, AllUsersActivity.class);
        // The network goes down only after the list's intent is taken and before the list is
        // built, so its own load fails.
        networkDown();
        AllUsersActivity users = Robolectric.buildActivity(AllUsersActivity.class, intent).setup().get();
        waitUntil(() -> "خطأ فى الانترنت".equals(ShadowToast.getTextOfLatestToast()));
        // Once the error toast is shown, the list's progress dialog must be gone too.
        assertFalse(users.progressDialog.isShowing());

        ArrayList<UserModel> list = new ArrayList<>();
        list.add(new UserModel("احمد", "محمد", 2, "01112223334", "02234567"));
        allUsersListViewAdapter adapter = new allUsersListViewAdapter(users, list, users.getResources());
        // A one-element array lets the anonymous observer record a change.
        boolean[] changed = {false};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        // Building a row joins first and parent name with a space, for example "احمد" and "محمد",
        // and must not notify observers.
        assertEquals("احمد محمد", text(adapter.getView(0, null, new FrameLayout(users)), R.id.user_name));
        assertFalse(changed[0]);
    }

    @Test
    public void bossSeesAllUsersWithPicturesAndDeletesOne() {
        addStudent();
        addStudent();
        // Only user 1 gets a picture, so the two rows differ: one loaded picture and one
        // placeholder.
        uploadPicture();
        AllUsersActivity users = openAllUsersAsBoss();
        RecyclerView list = users.findViewById(R.id.users_recyclerView);
        assertEquals(2, list.getChildCount());
        assertEquals("احمد محمد", text(users, R.id.user_name));
        // the 60x40 picture, cropped to a circle by CircleTransform: 40x40; user 2 keeps the placeholder
        ImageView first = list.getChildAt(0).findViewById(R.id.user_image);
        // The row starts with the placeholder, so the test waits until the loaded picture replaces
        // it.
        waitUntil(() -> shadowOf(first.getDrawable()).getCreatedFromResId() != R.drawable.student);
        Bitmap circle = ((BitmapDrawable) first.getDrawable()).getBitmap();
        // Both sides are compared as one "WxH" string, so a failure shows width and height
        // together.
        assertEquals("40x40", circle.getWidth() + "x" + circle.getHeight());
        ImageView second = list.getChildAt(1).findViewById(R.id.user_image);
        assertEquals(R.drawable.student, shadowOf(second.getDrawable()).getCreatedFromResId());

        list.getChildAt(0).performLongClick();
        // The long press opens an options dialog, and delete_user opens a confirmation whose
        // positive button deletes the first user.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_user).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After a deletion the list finishes itself and starts a new list, which is built here
        // from the intent it opened.
        waitUntil(users::isFinishing);
        assertEquals("تم حذف الطالب ", ShadowToast.getTextOfLatestToast());
        AllUsersActivity reloaded = Robolectric.buildActivity(AllUsersActivity.class, opened(users, AllUsersActivity.class)).setup().get();
        assertEquals(1, rows(reloaded).getChildCount());
        // Only user 2 is left, so the backend's user list now begins with id 2.
        assertTrue(post("login_select_user.php").startsWith("{\"USER\":[{\"user_id\":2,"));
    }

    @Test
    public void bossContactsAStudentOrParentAndAStudentGetsNoMenu() {
        addStudent();
        AllUsersActivity users = openAllUsersAsBoss();
        rows(users).getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sms_user).performClick();
        Dialog contact = ShadowDialog.getLatestDialog();
        contact.findViewById(R.id.call_student).performClick();
        // The call buttons dial the student's and the parent's numbers that addStudent stored.
        assertEquals(Intent.ACTION_DIAL + " tel:01112223334", started(users));
        contact.findViewById(R.id.call_parent).performClick();
        assertEquals(Intent.ACTION_DIAL + " tel:02234567", started(users));

        contact.findViewById(R.id.sms_parent).performClick();
        // An empty message only shows a toast and starts nothing.
        assertEquals("من فضلك ادخل رسالتك", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(users).getNextStartedActivity());
        AccountsTest.fill(contact, R.id.msg_tv, "غاب اليوم");
        contact.findViewById(R.id.sms_student).performClick();
        // With text filled in, the SMS button opens an sms: address with the text in sms_body,
        // which started appends.
        assertEquals(Intent.ACTION_VIEW + " sms:01112223334 غاب اليوم", started(users));

        // a student opens the list from the drawer, and a long press offers nothing
        prefs().edit().clear().commit();
        signIn(1);
        StudentScreen home = openHome();
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_my_profile, 0);
        RecyclerView list = rows(Robolectric.buildActivity(AllUsersActivity.class, opened(home, AllUsersActivity.class)).setup().get());
        // A long press as a student must create no dialog, so the latest dialog must stay the same
        // object.
        Dialog latest = ShadowDialog.getLatestDialog();
        list.getChildAt(0).performLongClick();
        assertSame(latest, ShadowDialog.getLatestDialog());
    }

    // ---- helpers ----

    /** StudentScreen as LoginScreen and WelcomeScreen open it. */
    static StudentScreen openHome() {
        // Built with an explicit intent for StudentScreen, unlike the other test classes, which
        // build it with none.
        return Robolectric.buildActivity(StudentScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), StudentScreen.class)).setup().get();
    }

    /** Taps sub-menu i of the circle menu (child 0 is its centre button) and returns the screen it opens. */
    static Intent tapCircleItem(StudentScreen home, int i, Class<?> screen) {
        ((ViewGroup) home.findViewById(R.id.circle_menu)).getChildAt(i + 1).performClick();
        // Waits past the circle menu's delay before reading the screen it started.
        idleFor(1200);
        return opened(home, screen);
    }

    /** Taps the 8 items in turn and checks the screens and user ids they open; returns the intent of item 1. */
    static Intent tapCircleItems(StudentScreen home, int userId, Class<?> item0, Class<?> item1) {
        // Items 2 to 7 open the same screens for everyone; only items 0 and 1 depend on who is
        // signed in.
        Class<?>[] screens = {item0, item1, TappedScheduleScreen.class, QuestionsSplash.class, GallerySplash.class,
                PDFsListScreen.class, VideosSplash.class, RankSplash.class};
        Intent item1Intent = null;
        for (int i = 0; i < 8; i++) {
            Intent intent = tapCircleItem(home, i, screens[i]);
            // Because && binds tighter than ||, items 3 and 7 are always checked and items 0 and 1
            // only when userId is not -1; for example, the boss with -1 still needs user_id -1 on
            // items 3 and 7.
            if (i == 3 || i == 7 || i < 2 && userId != -1) assertEquals(userId, intent.getIntExtra("user_id", 0));
            if (i == 1) item1Intent = intent;
        }
        return item1Intent;
    }

    /** Action, address and SMS text of the next intent the screen started. */
    static String started(AllUsersActivity users) {
        Intent intent = shadowOf(users).getNextStartedActivity();
        // sms_body is appended only when present, so dial intents read as "action tel:number".
        return intent.getAction() + " " + intent.getDataString() + (intent.hasExtra("sms_body") ? " " + intent.getStringExtra("sms_body") : "");
    }

    /** The boss opens the list from the home screen's circle menu. */
    static AllUsersActivity openAllUsersAsBoss() {
        prefs().edit().putString("BOSS_KEY", "boss").commit();
        Intent intent = tapCircleItem(openHome(), 0, AllUsersActivity.class);
        AllUsersActivity users = Robolectric.buildActivity(AllUsersActivity.class, intent).setup().get();
        // rows is called here only to wait until the list is filled.
        rows(users);
        return users;
    }

    /** The list of users, once its rows are there. */
    static RecyclerView rows(AllUsersActivity users) {
        RecyclerView list = users.findViewById(R.id.users_recyclerView);
        // The adapter appears once the users arrive; the extra 100 ms lets the recycler lay out
        // its rows.
        waitUntil(() -> list.getAdapter() != null);
        idleFor(100);
        return list;
    }

    /** A 60x40 picture for user 1, as ProfileScreen uploads one: a JPEG in Base64. */
    static void uploadPicture() {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The bitmap is compressed at JPEG quality 100 and sent as Base64.DEFAULT text, which
        // wraps lines, in the image field for user 1.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        post("upload_image.php", "user_id", "1", "image", Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
    }
}
