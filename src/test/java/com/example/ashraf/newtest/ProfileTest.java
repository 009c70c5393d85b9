/*
 * Exercises the student's ProfileScreen against the test backend. openProfile registers and signs
 * in a student, reaches the screen through the home screen's circle menu and waits until the first
 * name has arrived; openEditDialog then opens the edit dialog, which tests fill with
 * AccountsTest's fill and pickTime. Saved data is checked by reading login_select_user.php. The
 * picture upload is checked with a direct HTTP GET of /public/Images/1.JPG on the backend, which
 * answers 404 until an upload has happened.
 */
package com.example.ashraf.newtest;

import static com.example.ashraf.newtest.AccountsTest.fill;
import static com.example.ashraf.newtest.AccountsTest.pickTime;
import static com.example.ashraf.newtest.AccountsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The student's profile: shown from the backend, edited in its dialog, and a new picture uploaded. */
public class ProfileTest extends BackendTest {

    @Test
    public void profileShowsTheStudentAndSavesTheEditedData() {
        ProfileScreen profile = openProfile();
        assertEquals("محمد", text(profile, R.id.student_lName_et));
        assertEquals("01112223334", text(profile, R.id.student_phone_et));
        assertEquals("02234567", text(profile, R.id.parent_phone_et));
        // The appointment line is built with padding spaces, and those spaces are compared
        // exactly.
        assertEquals("  يوم  الاحد  الساعه  7:30 PM    ", text(profile, R.id.day_time_tv));

        Dialog edit = openEditDialog(profile);
        assertEquals("احمد", text(edit, R.id.d_f_name));
        fill(edit, R.id.d_f_name, "احمد علي", R.id.d_number, "01112223339");
        // A day and time must be picked before saving, since the dialog refuses to save without
        // them, as the last test shows.
        pickTime(edit, "الخميس", "5", "15", "AM");
        edit.findViewById(R.id.edit_ok_btn).performClick();
        waitUntil(() -> "تم تحديث بياناتك بنجاح".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isShowing());
        assertEquals("احمد علي", text(profile, R.id.student_fName_et));
        assertEquals("01112223339", text(profile, R.id.student_phone_et));
        // The full stored row shows only the name, phone and appointment changed, while the other
        // fields keep their seeded values; the picked parts are stored as appointment_time "5:15
        // AM".
        assertEquals("{\"USER\":[{\"user_id\":1,\"user_name\":\"احمد علي\",\"user_parent_name\":\"محمد\",\"user_phone\":\"01112223339\","
                + "\"user_p_phone\":\"02234567\",\"ssd\":\"29901011234567\",\"user_password\":\"12345\","
                + "\"appointment_day\":\"الخميس\",\"appointment_time\":\"5:15 AM\"}]}", post("login_select_user.php"));
    }

    @Test
    public void aPickedPictureIsUploadedAndServedForTheUser() throws Exception {
        ProfileScreen profile = openProfile();
        Dialog edit = openEditDialog(profile);
        edit.findViewById(R.id.upload_img).performClick();
        // The upload button starts a picker activity, which Robolectric records but does not run,
        // so the test answers it itself below.
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 30 by 50 JPEG written to the cache dir is the file the picker returns.
            Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // No picture exists beforehand, so a successful GET afterwards can only come from this
        // upload.
        assertEquals(404, get("/public/Images/1.JPG").getResponseCode());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The picked bitmap is shown at once as a circular drawable, before anything is sent.
        RoundedBitmapDrawable shown = (RoundedBitmapDrawable) profile.profile_pic.getDrawable();
        assertTrue(shown.isCircular());
        pickTime(edit, "الخميس", "5", "15", "AM");
        edit.findViewById(R.id.edit_ok_btn).performClick();
        // The upload happens only when the dialog is confirmed, so the upload toast is awaited
        // rather than the data-update toast.
        waitUntil(() -> "تم رفع الصورة".equals(ShadowToast.getTextOfLatestToast()));

        // the backend serves the picture the screen shows, as a JPEG, at the user's address
        Bitmap served = BitmapFactory.decodeStream(get("/public/Images/1.JPG").getInputStream());
        // Comparing the decoded size with the shown bitmap confirms the same image reached the
        // backend, without depending on identical JPEG bytes.
        assertEquals(shown.getBitmap().getWidth(), served.getWidth());
        assertEquals(shown.getBitmap().getHeight(), served.getHeight());
    }

    @Test
    public void aPickedPictureThatCannotBeReadIsNotUploaded() throws Exception {
        ProfileScreen profile = openProfile();
        Dialog edit = openEditDialog(profile);
        edit.findViewById(R.id.upload_img).performClick();
        // a picker's answer without a picture in it
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        pickTime(edit, "الخميس", "5", "15", "AM");
        edit.findViewById(R.id.edit_ok_btn).performClick();
        waitUntil(() -> "تم تحديث بياناتك بنجاح".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(404, get("/public/Images/1.JPG").getResponseCode());
    }

    @Test
    public void editWithoutDayOrTimeShowsAMessageAndSavesNothing() {
        ProfileScreen profile = openProfile();
        String before = post("login_select_user.php");
        Dialog edit = openEditDialog(profile);
        // The first try has no day, the second has no hour or minute; each must be refused with
        // the same toast.
        String[][] tries = {{"", "5", "15"}, {"الخميس", "", ""}};
        for (String[] t : tries) {
            fill(edit, R.id.d_f_name, "احمد علي", R.id.student_day_et, t[0], R.id.hours_spinner, t[1], R.id.minutes_spinner, t[2]);
            edit.findViewById(R.id.edit_ok_btn).performClick();
            assertEquals("ادخل الميعاد", ShadowToast.getTextOfLatestToast());
            // The dialog stays open so the input can be corrected.
            assertTrue(edit.isShowing());
        }
        // Idling a second gives any request that was sent anyway time to reach the backend before
        // the row is compared with its earlier value.
        idleFor(1000);
        assertEquals("احمد", text(profile, R.id.student_fName_et));
        assertEquals(before, post("login_select_user.php"));
    }

    // ---- helpers ----

    /** A registered, signed-in student opens the profile from the home screen's circle menu. */
    static ProfileScreen openProfile() {
        AccountsTest.addStudent();
        AccountsTest.signIn(1);
        // tapCircleItem yields the intent the home screen would start, and the activity is built
        // from that intent so its extras reach the profile screen.
        Intent intent = HomeTest.tapCircleItem(HomeTest.openHome(), 0, ProfileScreen.class);
        ProfileScreen profile = Robolectric.buildActivity(ProfileScreen.class, intent).setup().get();
        waitUntil(() -> "احمد".equals(text(profile, R.id.student_fName_et)));
        return profile;
    }

    static Dialog openEditDialog(ProfileScreen profile) {
        profile.findViewById(R.id.edit_btn).performClick();
        // This relies on the click showing the dialog synchronously, so that the latest dialog is
        // the edit dialog.
        return ShadowDialog.getLatestDialog();
    }

    static HttpURLConnection get(String path) throws Exception {
        // Proxy.NO_PROXY sends the request straight to the local backend port even if a system
        // proxy is set.
        return (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + path).openConnection(Proxy.NO_PROXY);
    }
}
