/*
 * Sends the app's writes to the backend and loads a user's picture. Each write method except
 * downloadImage passes its script URL, the word that means success, a success message, an optional
 * progress dialog, an optional callback and alternating name/value strings to post. post sends
 * them as a form POST on one static Volley RequestQueue that all instances share. It compares the
 * trimmed reply with the success word and reports the outcome in a Toast. Some callers pass a
 * static ProgressDialog owned by another screen, and post dismisses it on every outcome.
 * downloadImage instead fetches the user's picture with Picasso and shows it as a circle.
 */
package com.example.ashraf.newtest;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's writes to the backend: one POST each, and a Toast with the outcome.
 */
public class DB_Connector {
    /**
     * Base addresses; each method appends its PHP script name, so requests go to several separate
     * hosts.
     */
    static final String USERS_URL = "http://quiz-server.example/";
    static final String LESSONS_URL = "http://lessons.example/";
    static final String MSGS_URL = "http://teacher-api.example/";
    static final String VIDEOS_URL = "http://videos-api.example/";
    static final String MEDIA_URL = "http://media-host.example/";
    static final String SCHEDULE_URL = "http://schedule.example/";
    static final String VARIABLE_SCHEDULE_URL = "http://schedule-server.example/";

    /**
     * Used for every Toast and for Picasso, so the instance should live no longer than the screen
     * that made it.
     */
    Context context;
    /**
     * Static, so every DB_Connector shares one queue; it is created lazily by the first
     * constructor call.
     */
    static RequestQueue requestQueue;

    public DB_Connector(Context context) {
        this.context = context;
        // The null check stops each new connector from building its own queue.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
    }

    public void insertUser(String name, String parent_name, String password, String ssd, String phone,
                           String parent_phone, String day, String time) {
        // The dialog passed is whatever RegisterationActivity.progressdialog holds at call time.
        // If it is null, post skips the dismiss. The callback sets the static Registered flag only
        // when the server answers "inserted".
        post(USERS_URL + "insert_user.php", "inserted", "تم التسجيل بنجاح", RegisterationActivity.progressdialog,
                new Runnable() {
                    @Override
                    public void run() {
                        RegisterationActivity.Registered = true;
                    }
                },
                "user_name", name, "user_parent_name", parent_name, "user_password", password, "ssd", ssd,
                "user_phone", phone, "user_p_phone", parent_phone, "appointment_day", day, "appointment_time", time);
    }

    public void update_password(String ssd, String phone, String parent_phone, String new_password) {
        // No callback here, so a successful update only shows the Toast and closes
        // ForgetPasswordScreen's dialog.
        post(USERS_URL + "update_password.php", "updated", "تم تغيير كلمة المرور بنجاح", ForgetPasswordScreen.progressDialog, null,
                "ssd", ssd, "user_phone", phone, "user_p_phone", parent_phone, "user_password", new_password);
    }

    // The picture stays as the ImageView shows it (the default one) when the user has none.
    public void downloadImage(int user_id, final ImageView imageView, final Resources resources) {
        // Picasso calls exactly one of these on the main thread; only a loaded bitmap changes the
        // view.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The bitmap is shown whole, clipped to a circle by the drawable, instead of being
                // cropped first.
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
                drawable.setCircular(true);
                imageView.setImageDrawable(drawable);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // Picasso keeps only a weak reference to its targets: the view holds this one until it loads.
        imageView.setTag(target);
        // The picture's name is the numeric id plus ".JPG", e.g. user 7 loads public/Images/7.JPG
        // under MEDIA_URL.
        Picasso.with(context).load(MEDIA_URL + "public/Images/" + user_id + ".JPG").into(target);
    }

    public void uploadImage(String user_id, String base64) {
        // The whole Base64 text travels as one form field named "image".
        post(USERS_URL + "upload_image.php", "uploaded", "تم رفع الصورة", null, null, "user_id", user_id, "image", base64);
    }

    public void update_likes(int image_id) {
        // Concatenating with the empty string turns the int into the String that post's params
        // need, e.g. 12 becomes "12".
        post(MEDIA_URL + "update_likes.php", "updated", "تم تسجيل اعجابك", null, null, "image_id", "" + image_id);
    }

    public void insertLesson(String name) {
        post(LESSONS_URL + "insert_lesson.php", "inserted", "تم اضافة الدرس", null, null, "lesson_name", name);
    }

    public void update_lesson_name(String name, String lesson_id) {
        post(LESSONS_URL + "update_lesson_name.php", "updated", "تم تغيير اسم الدرس", null, null,
                "lesson_id", lesson_id, "lesson_name", name);
    }

    public void delete_Lesson(String lesson_id) {
        post(LESSONS_URL + "delete_lesson.php", "deleted", "تم حذف الدرس", null, null, "lesson_id", lesson_id);
    }

    public void insert_question(String question, String answer1, String answer2, String answer3, String answer4,
                                String correct_answer, String lesson_id) {
        post(USERS_URL + "insert_question.php", "inserted", "تم اضافة السؤال", null, null,
                "question_title", question, "answer1", answer1, "answer2", answer2, "answer3", answer3,
                "answer4", answer4, "correct_answer", correct_answer, "lesson_id", lesson_id);
    }

    public void delete_question(String question_id) {
        post(USERS_URL + "delete_question.php", "deleted", "تم حذف السؤال", null, null, "question_id", question_id);
    }

    public void insert_msg(String content, String date_time, int user_id, String user_name) {
        // SendMessagesScreen's static dialog is closed on success, failure or network error.
        post(MSGS_URL + "insert_msg.php", "inserted", "تم ارسال الرسالة", SendMessagesScreen.progressDialog, null,
                "msg_content", content, "msg_dateTime", date_time, "user_id", "" + user_id, "user_name", user_name);
    }

    public void insert_video(String name, String video_id) {
        post(VIDEOS_URL + "insert_video.php", "inserted", "تم اضافة الفيديو", null, null,
                "video_name", name, "video_url_id", video_id);
    }

    public void insert_schedule(String date_time, String place, String am_pm) {
        // One-off sessions go to VARIABLE_SCHEDULE_URL; the weekly ones below use SCHEDULE_URL.
        post(VARIABLE_SCHEDULE_URL + "insert_schedule.php", "inserted", "تم اضافة الميعاد", null, null,
                "date_and_time", date_time, "place", place, "am_pm", am_pm);
    }

    public void insert_static_schedule(String place, String day, String hour, String minute, String am_pm) {
        post(SCHEDULE_URL + "insert_static_schedule.php", "inserted", "تم اضافة الميعاد", null, null,
                "place", place, "day", day, "hours", hour, "minutes", minute, "am_pm", am_pm);
    }

    public void delete_static_schedule(String id) {
        post(SCHEDULE_URL + "delete_static_schedule.php", "deleted", "تم حذف الميعاد", null, null, "id", id);
    }

    public void delete_variable_session(int id) {
        post(VARIABLE_SCHEDULE_URL + "delete_schedule.php", "deleted", "تم حذف الميعاد", null, null, "id", "" + id);
    }

    /**
     * Posts the params (name, value, name, value ...) as a form. done_msg is shown and on_done run
     * when the backend answers done_word; the caller's progress dialog, if any, is dismissed either way.
     */
    private void post(String url, final String done_word, final String done_msg, final ProgressDialog dialog,
                      final Runnable on_done, final String... params) {
        // Volley delivers both listeners on the main thread, so they can show Toasts and touch
        // dialogs directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Trimming lets a reply with a trailing newline, e.g. "inserted\n", still match
                // done_word "inserted". The comparison is case-sensitive.
                if (response.trim().equals(done_word)) {
                    Toast.makeText(context, done_msg, Toast.LENGTH_SHORT).show();
                    if (on_done != null) on_done.run();
                } else {
                    Toast.makeText(context, "لم تتم العملية\nتأكد من البيانات ومن وجود انترنت", Toast.LENGTH_SHORT).show();
                }
                // Done after either Toast, so a reply of any kind closes the caller's dialog.
                if (dialog != null) dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();
                if (dialog != null) dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<>();
                // Reads params two at a time: ("id", "5") gives {id=5}. An odd count makes the
                // last params[i + 1] throw ArrayIndexOutOfBoundsException when Volley builds the
                // body. A repeated name keeps its later value.
                for (int i = 0; i < params.length; i += 2) {
                    parameters.put(params[i], params[i + 1]);
                }
                return parameters;
            }
        };
        // Returns at once; the outcome arrives later through the listeners above.
        requestQueue.add(stringRequest);
    }
}
