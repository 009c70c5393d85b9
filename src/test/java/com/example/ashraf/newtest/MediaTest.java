/*
 * Robolectric tests for the videos, PDFs and events screens and the gridViewFragment tile grid,
 * each reached as a user reaches it. tapCircleItem stores a boss login or student 1 in USER_PREF,
 * taps a circle-menu item and returns the started intent. afterSplash builds the splash screen,
 * idles through its 3000 ms delay, checks that it finished and returns what it opened. start
 * builds whatever activity an intent names. The videos tests read the add dialog and the progress
 * dialog through static fields of VideosListScreen.
 */
package com.example.ashraf.newtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hitomi.cmlibrary.CircleMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Videos, PDFs, the events gallery and the tiles grid, reached as a user reaches them. */
public class MediaTest extends BackendTest {

    /** Home screen of the logged-in boss or a student (USER_PREF as LoginScreen stores it); taps circle item i. */
    private static Intent tapCircleItem(int index, boolean boss) {
        Context app = RuntimeEnvironment.getApplication();
        // clear() first, so a previous test's login never mixes boss and student keys.
        if (boss) {
            app.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit().clear()
                    .putString("BOSS_KEY", "boss").commit();
        } else {
            app.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit().clear()
                    .putString("STUDENT_KEY", "student").putInt("STUDENT_ID", 1).putString("STUDENT_NAME", "Ali").commit();
        }
        StudentScreen home = Robolectric.buildActivity(StudentScreen.class).setup().get();
        CircleMenu menu = home.findViewById(R.id.circle_menu);
        menu.getChildAt(index + 1).performClick(); // child 0 is the centre button
        // The circle menu starts its item's screen only after a delay, so the test idles past it
        // before reading the intent.
        idleFor(1200);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Starts the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) {
        try {
            // The activity class comes from the intent's component name; an unknown name fails the
            // test through AssertionError.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs a splash screen through its delay; the intent of the screen it opens. */
    private static Intent afterSplash(Intent splash, Class<?> expected) {
        // The splash class is checked before it is run.
        assertEquals(expected.getName(), splash.getComponent().getClassName());
        Activity screen = start(splash);
        idleFor(3000);
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void videosAreListedAndATapPlaysOne() {
        // Two videos are stored by their ids; the list shows them in that order.
        post("insert_video.php", "video_name", "Newton's laws", "video_url_id", "aaaaaaaaaa1");
        post("insert_video.php", "video_name", "Ohm's law", "video_url_id", "bbbbbbbbbb2");

        VideosListScreen list = start(afterSplash(tapCircleItem(6, false), VideosSplash.class));
        RecyclerView videos = list.findViewById(R.id.videos_recyclerView);
        waitUntil(() -> videos.getChildCount() == 2);
        assertEquals("Newton's laws", text(videos.getChildAt(0), R.id.video_name_tv));
        // The add button is hidden for a student.
        assertEquals(View.GONE, list.findViewById(R.id.add_video).getVisibility());

        videos.getChildAt(1).performClick();
        PlayingVideosScreen player = start(shadowOf(list).getNextStartedActivity());
        assertEquals("Ohm's law", ((TextView) player.findViewById(R.id.video_title_tv)).getText().toString());
        WebView web = player.findViewById(R.id.video_web_view);
        // The player loads an embed address built from the id of the tapped row, the second video.
        assertEquals("https://www.youtube.com/embed/bbbbbbbbbb2", shadowOf(web).getLastLoadedUrl());

        // A tap on the name text also plays its own row's video.
        videos.getChildAt(0).findViewById(R.id.video_name_tv).performClick(); // a tap on the name plays its row
        assertEquals("aaaaaaaaaa1", shadowOf(list).getNextStartedActivity().getStringExtra("VIDEO_ID"));
    }

    @Test
    public void bossAddsAVideoByItsLinkAndDeletesItByALongPress() {
        VideosListScreen list = start(afterSplash(tapCircleItem(6, true), VideosSplash.class));
        // The add dialog is opened only after the list's static progress dialog has closed.
        waitUntil(() -> !VideosListScreen.progressDialog.isShowing());
        list.findViewById(R.id.add_video).performClick();
        Dialog dialog = VideosListScreen.add_video_dialog;
        EditText link = dialog.findViewById(R.id.video_id_et);
        EditText name = dialog.findViewById(R.id.video_name);
        View add = dialog.findViewById(R.id.add_video_btn);

        link.setText("https://www.youtube.com/watch?v=cccccccccc3");
        add.performClick();
        // A link without a name is refused with a toast.
        assertEquals("من فضلك ادخل جميع البيانات", ShadowToast.getTextOfLatestToast());
        idleFor(2000);
        // Even after 2 s, the refused add starts nothing.
        assertEquals(null, shadowOf(list).getNextStartedActivity());

        name.setText("Waves");
        add.performClick();
        waitUntil(() -> "تم اضافة الفيديو".equals(ShadowToast.getTextOfLatestToast()));
        idleFor(2000);
        // After a successful add, the list finishes and starts a new list about 2 s later; that
        // list is built from the intent it started.
        assertTrue(list.isFinishing());
        VideosListScreen reloaded = start(shadowOf(list).getNextStartedActivity());
        RecyclerView videos = reloaded.findViewById(R.id.videos_recyclerView);
        waitUntil(() -> videos.getChildCount() == 1);
        assertEquals("Waves", text(videos.getChildAt(0), R.id.video_name_tv));
        // Only the id after v= in the link is stored, not the whole link.
        assertEquals("cccccccccc3", text(videos.getChildAt(0), R.id.video_id_tv));

        videos.getChildAt(0).performLongClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The long press asks for confirmation, and the positive button deletes the video, leaving
        // the backend's list empty.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "تم حذف الفيديو ".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(post("select_video.php").contains("\"VIDEO\":[]"));
    }

    @Test
    public void aLinkWithParametersOrATrailingSlashAddsItsVideoId() {
        VideosListScreen list = start(afterSplash(tapCircleItem(6, true), VideosSplash.class));
        waitUntil(() -> !VideosListScreen.progressDialog.isShowing());
        list.findViewById(R.id.add_video).performClick();
        Dialog dialog = VideosListScreen.add_video_dialog;
        ((EditText) dialog.findViewById(R.id.video_name)).setText("Waves");
        // Both links go through the same dialog; the stored ids must drop the "&t=30s" parameter
        // and the trailing slash.
        for (String link : new String[]{"https://www.youtube.com/watch?v=dddddddddd4&t=30s", "https://youtu.be/eeeeeeeeee5/"}) {
            ((EditText) dialog.findViewById(R.id.video_id_et)).setText(link);
            dialog.findViewById(R.id.add_video_btn).performClick();
        }
        // Both adds run asynchronously, so the test polls the backend until both ids are there.
        waitUntil(() -> post("select_video.php").contains("\"dddddddddd4\"") && post("select_video.php").contains("\"eeeeeeeeee5\""));
    }

    @Test
    public void pdfsAreListedByNameAndATapOpensOneInAViewer() {
        // Item 5 opens the PDF list directly, with no splash screen.
        Intent open = tapCircleItem(5, false);
        PDFsListScreen screen = start(open);
        ListView pdfs = screen.findViewById(R.id.pdfs_listView);
        waitUntil(() -> pdfs.getChildCount() == 2);
        assertEquals("ملخص الدرس الأول", ((TextView) pdfs.getChildAt(0)).getText().toString());
        assertEquals("مراجعة ليلة الامتحان", ((TextView) pdfs.getChildAt(1)).getText().toString());

        shadowOf(pdfs).performItemClick(1);
        Intent view = shadowOf(screen).getNextStartedActivity();
        // Tapping row 1 opens its PDF's address with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://media-host.example/public/pdfs/exam-review.pdf", view.getDataString());
    }

    @Test
    public void eventsShowPictureLikesAndCommentAndALikeCounts() {
        Intent gallery = afterSplash(tapCircleItem(4, false), GallerySplash.class);
        EventsGalleryScreen screen = start(gallery);
        ListView events = screen.findViewById(R.id.events_listView);
        // The test waits for all 3 events and at least two laid-out rows before reading the second
        // row.
        waitUntil(() -> events.getAdapter() != null && events.getCount() == 3 && events.getChildCount() > 1);
        View second = events.getChildAt(1);
        assertEquals("عدد الاعجابات : 3", text(second, R.id.event_likes_tv));
        assertEquals("رحلة نهاية العام", text(second, R.id.event_comment_tv));
        // The event picture loads asynchronously, so the test waits for it.
        waitUntil(() -> ((ImageView) second.findViewById(R.id.event_image)).getDrawable() != null);

        shadowOf(events).performItemClick(0);
        FullScreenImageScreen full = start(shadowOf(screen).getNextStartedActivity());
        ImageView picture = full.findViewById(R.id.full_image);
        waitUntil(() -> picture.getDrawable() != null);
        ImageView like = full.findViewById(R.id.like_image);
        like.performClick();
        // Tapping the like changes the heart to red at once, before the backend confirms with a
        // toast.
        assertEquals(R.drawable.red_heart, shadowOf(like.getDrawable()).getCreatedFromResId());
        waitUntil(() -> "تم تسجيل اعجابك".equals(ShadowToast.getTextOfLatestToast()));

        // The gallery is rebuilt from the same intent, so its like counts are read again from the
        // backend.
        ListView again = ((EventsGalleryScreen) start(gallery)).findViewById(R.id.events_listView);
        waitUntil(() -> again.getChildCount() > 0);
        assertEquals("عدد الاعجابات : 1", text(again.getChildAt(0), R.id.event_likes_tv));
    }

    @Test
    public void gridShowsEightTilesAndATapOpensItsScreen() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so the grid exists right after this line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new gridViewFragment()).commitNow();
        GridView grid = host.findViewById(R.id.gridView);
        waitUntil(() -> grid.getChildCount() == 8);
        String[] colours = host.getResources().getStringArray(R.array.purple_colors);
        String[] texts = {"Profile", "Schedule", "Q&A", "Events", "PDFs", "Videos", "Ranks", "Send Msg"};
        int[] icons = {R.drawable.profile, R.drawable.clock, R.drawable.question, R.drawable.event, R.drawable.pdf,
                R.drawable.youtube, R.drawable.trophy, R.drawable.white_message};
        // A null entry marks the tile at index 3, Events, which starts nothing and only shows a
        // toast.
        Class<?>[] screens = {ProfileScreen.class, TappedScheduleScreen.class, LessonsQuestionsActivity.class, null,
                PDFsListScreen.class, VideosListScreen.class, RanksScreen.class, SendMessagesScreen.class};
        for (int i = 0; i < 8; i++) {
            View tile = grid.getChildAt(i);
            assertEquals(texts[i], text(tile, R.id.grid_item_text));
            // Each tile's background is the colour at the same index in purple_colors.
            assertEquals(Color.parseColor(colours[i]), ((ColorDrawable) tile.getBackground()).getColor());
            assertEquals(icons[i], shadowOf(((ImageView) tile.findViewById(R.id.grid_item_image)).getDrawable()).getCreatedFromResId());
            shadowOf(grid).performItemClick(i);
            Intent opened = shadowOf(host).getNextStartedActivity();
            if (screens[i] == null) {
                assertEquals(null, opened);
                assertEquals("this feature will be created soon", ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            }
        }
    }
}
