/*
 * Shows the active lessons as a grid, with the current user's marks for each, loaded from two
 * remote endpoints in sequence. onCreate starts getAllLessons, whose response fills the parallel
 * lesson arrays, and then schedules getAllLessonsMarks, which matches mark rows against those
 * arrays, builds the Lesson list and binds the grid. Whether the BOSS_KEY preference exists
 * decides which controls appear: with it, an add button and long-press rename/delete dialogs that
 * call DB_Connector; without it, an info icon. After an add, rename or delete the activity
 * finishes and starts a fresh copy of itself, and onRestart does the same with its original
 * intent, so the instance lists are never cleared or reused.
 */
package com.example.ashraf.newtest;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonsQuestionsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both endpoints are posted with a null body, so the user id is never sent; getAllLessonsMarks
     * filters the returned rows by comparing each row's user_id on the client.
     */
    static final String selectAllLessonsURL = "http://lessons.example/select_lessons.php";
    static final String selectLessonMarkURL = "http://lessons.example/select_lesson_mark.php";
    /**
     * Static, so one Volley queue is shared by every instance of this activity and created only by
     * the first onCreate that finds it null.
     */
    static RequestQueue requestQueue;
    /**
     * Parallel arrays reallocated in getAllLessons to the full server row count; active lessons
     * are packed at the front, so trailing slots stay null when some lessons are inactive.
     */
    String[] lesson_ids = {}, lesson_names = {};
    /**
     * Holds 1 for each filled slot and the default 0 for the unused tail, which getAllLessonsMarks
     * uses to skip those slots.
     */
    int[] lesson_triggers;
    /**
     * Set to -1 when the launching intent has no user_id extra; that value selects the no-marks
     * branch in getAllLessonsMarks.
     */
    int user_id;
    ArrayList<Lesson> lessons_names_marks_list = new ArrayList<>();
    ArrayList<Integer> lessons_mark_list = new ArrayList<>();
    /**
     * Its size equals the number of active lessons, which bounds the loop that builds placeholder
     * entries for the -1 user.
     */
    ArrayList<String> lessons_name_list = new ArrayList<>();
    GridView lessons_q_gridView;
    ImageView add_lesson ;
    ImageView back_btn, show_info;
    Dialog inf_dialog;
    SharedPreferences sharedPrefs;
    TextView full_degree_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessons_questions);
        // Stays up until the marks response arrives or either request reports an error; being
        // cancelable lets the user dismiss it sooner.
        progressdialog = ProgressDialog.show(this,"", "please wait...", true);
        progressdialog.setCancelable(true);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        show_info = findViewById(R.id.show_info);
        // Read before getAllLessons runs, because the delayed marks callback passes this field as
        // its argument.
        user_id = getIntent().getIntExtra("user_id", -1);
        sharedPrefs = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        full_degree_tv = findViewById(R.id.full_degree_tv);

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        add_lesson = findViewById(R.id.add_lesson);
        // The key's presence alone switches admin mode; it also gates the long-press listener
        // added once the grid is built.
        if(sharedPrefs.contains("BOSS_KEY")){
            add_lesson.setVisibility(View.VISIBLE);
            add_lesson.setOnClickListener(this);
        }else{
            show_info.setVisibility(View.VISIBLE);
            show_info.setOnClickListener(this);
        }


        // Starts the chain: the lessons request runs first and triggers the marks request only
        // from its own response listener.
        getAllLessons();
    }

    /**
     * Builds a purely informational dialog; its positive button has an empty handler, so pressing
     * it only closes the dialog.
     */
    private void create_information_dialog() {
        AlertDialog.Builder builder1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            builder1 = new AlertDialog.Builder(LessonsQuestionsActivity.this, android.R.style.Theme_Material_Dialog_Alert);
        }
        else {
            builder1 = new AlertDialog.Builder(LessonsQuestionsActivity.this);
        }
        builder1.setTitle(" معلومات مهمه ");
        builder1.setMessage("اولا :\n" +
                "كل درس فيه اسئلة المفروض انك تحلها وهيتم تصحيحهم واضافة درجتك\n" +
                "خد\\ى بالك | كل درس هيتم تصحيحه مره واحده بس\n" +
                "بمعنى انك لو فتحت\\ى الدرس وحيلت\\ى الاسئله دوست\\ى على علامه صح بعد حل الاسئلة\n" +
                "هتتسجل درجة الدرس ومش هتقدر\\ى تغيرها تانى ...\n" +
                "وهيظهر علامة صح تحت الدرس \n" +
                "ثانيا :                \n" +
                "درجاتك بتتحسب بالاسئلة الصحيحه . والسؤال الصح بدرجه\n" +
                "درجاتك فى كل الدروس بتجمع مع بعض وبيتم ترتيب الطلاب على حسب درجاتهم الكليه\n" +
                "ال 20 الاوائل فقط هما اللى هيتم ظهورهم من خلال التطبيق\n" +
                "الحق\\ى مكانك بينهم :D\n\n");
        builder1.setPositiveButton(
                android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
        builder1.setIcon(android.R.drawable.ic_dialog_info);

        AlertDialog alert11 = builder1.create();
        alert11.show();


    }

    /**
     * Fetches every lesson but keeps only rows with lesson_trigger 1. Index i walks the server
     * rows while active_count walks the packed arrays.
     */
    public void getAllLessons() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, selectAllLessonsURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("LESSON");
                    // Example: 5 rows, of which 3 have trigger 1, give arrays of length 5 with
                    // slots 0 to 2 filled, slots 3 and 4 left with null ids and trigger 0, and
                    // lessons_name_list holding 3 names.
                    lesson_ids = new String[jsonArray.length()];
                    lesson_names = new String[jsonArray.length()];
                    lesson_triggers = new int[jsonArray.length()];
                    Log.i("MMML4", jsonArray.length()+"");

                    int active_count = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String lesson_name = jsonObject.getString("lesson_name");
                        String lesson_id = jsonObject.getString("lesson_id");
                        int lesson_trigger = jsonObject.getInt("lesson_trigger");

                        if (lesson_trigger == 1){
                            lessons_name_list.add(lesson_name);
                            lesson_triggers[active_count] = lesson_trigger;
                            lesson_ids[active_count] = lesson_id;
                            Log.i("TAGMMM","lesson_id = "+ lesson_id);
                            Log.i("TAGMMM","lesson_trigger = "+ lesson_trigger);
                            lesson_names[active_count] =  lesson_name;
                            active_count++;
                        }

                    }
                    // Set only when parsing finishes; the marks response checks it before
                    // dismissing the progress dialog, because the catch branch below has already
                    // dismissed it.
                    dismiss = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("TAGG", e + " ");
                    Toast.makeText(LessonsQuestionsActivity.this, "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();
                    progressdialog.dismiss();
                }

                // Posted from the response listener, so the marks request goes out 4000 ms after
                // this response whether parsing succeeded or not. It must come after this listener
                // because it reads the arrays filled above.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                // retrieve the user's lesson marks from the remote database
                                getAllLessonsMarks(user_id);
                            }
                        },
                        4000);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a transport error the marks request is never scheduled, so the grid stays
                // empty.
                Toast.makeText(LessonsQuestionsActivity.this, "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();
                progressdialog.dismiss();
            }
        });
        requestQueue.add(request);

    }

    /**
     * Written by the lessons response and read by the marks response, both of which run on the
     * main thread.
     */
    boolean dismiss=false;
    ProgressDialog progressdialog;
    /**
     * Takes every mark row, keeps those whose user_id equals the argument, and for each one
     * creates a Lesson from the active lesson with the same id, summing degree into the total
     * shown in full_degree_tv.
     */
    public void getAllLessonsMarks(final int user_id) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, selectLessonMarkURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("USER_LESSON");

                    // Running sum of degree over all matched rows for this user; false_degree is
                    // stored in each Lesson but not added.
                    int score = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // retrieve score from the remote database
                        int degree = jsonObject.getInt("degree");

                        int lesson_id = jsonObject.getInt("lesson_id");
                        int user_match = jsonObject.getInt("user_id");
                        int false_degree = jsonObject.getInt("false_degree");
                        // user_match to match with the current user
                        if (user_match == user_id) {
                            Log.i("MMML3", lesson_ids.length + "");
                            // The trigger check skips the unused tail slots, so Integer.parseInt
                            // only ever sees ids that getAllLessons actually filled.
                            for (int j = 0; j < lesson_ids.length; j++) {
                                if (lesson_triggers[j] == 0) // if ==0 , so the lesson doesn't active, if 1 then the lesson is active
                                    continue;
                                // check the lesson_id from the lesson_mark table loaded with the lesson_id from the lesson table
                                if (lesson_id == Integer.parseInt(lesson_ids[j])) {
                                    // load the lesson name, score, false score and trigger into the lesson object
                                    Lesson lesson = new Lesson(lesson_names[j], degree, false_degree, lesson_triggers[j], lesson_ids[j]);
                                    // if they matched so we will take the score of the user

                                    score+=degree;
                                    Log.i("MMML", lesson_ids[j] + "");
                                    // then add the object which has all needed state to grid view
                                    lessons_names_marks_list.add(lesson);

                                }
                                // Runs on every pass of the inner loop, matched or not, so the
                                // view shows the running total; example: matched degrees 3 and
                                // then 5 leave the text as 8.
                                full_degree_tv.setVisibility(View.VISIBLE);
                                full_degree_tv.setText(score+"");
                            }
                        }
                    }
                    // With no user id no row can match, so every active lesson is added with -1
                    // marks. Those marks fail the greater-than-zero test in the click listener, so
                    // the lesson opens as unsolved.
                    if (user_id == -1){
                        for (int i = 0; i < lessons_name_list.size(); i++) {
                            // Index i stays within the packed front of the arrays because the loop
                            // is bounded by the active-lesson count.
                            Lesson lesson = new Lesson(lesson_names[i], -1,-1,-1, lesson_ids[i]);
                            lessons_names_marks_list.add(lesson);
                        }
                    }

                    // The grid is bound only here, after both responses, so a failure in either
                    // request leaves it without an adapter.
                    lessons_q_gridView = findViewById(R.id.lessons_q_gridView);
                    lessons_q_gridView.setAdapter(new GridLessonsQAdapter(getApplicationContext(), lessons_names_marks_list));
                    Log.i("MMML2", lessons_names_marks_list.size() + "");
                    lessons_q_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // load the lesson_id and the lesson name to go to the selected lesson to fill it with its question after selecting it
                            if (lessons_names_marks_list.get(position).getId() != null) {
                                Intent intent = new Intent(getApplication(), QuestionsScreen.class);
                                intent.putExtra("LESSON_ID", lessons_names_marks_list.get(position).getId());
                                intent.putExtra("LESSON_NAME", lessons_names_marks_list.get(position).getName());
                                // solved: right or false marks saved (a lesson solved with no right answer has only false ones)
                                if (lessons_names_marks_list.get(position).getMark() > 0 || lessons_names_marks_list.get(position).getFalse_mark() > 0) {
                                    intent.putExtra("SOLVED", "solved");
                                    // Passes the stored marks so the question screen receives the
                                    // earlier result along with the SOLVED flag.
                                    intent.putExtra("LAST_DEGREE", lessons_names_marks_list.get(position).getMark());
                                    intent.putExtra("LAST_FALSE_DEGREE", lessons_names_marks_list.get(position).getFalse_mark());
                                }
                                startActivity(intent);
                            }
                        }
                    });
                    // Long-press editing is registered only in admin mode, matching the add button
                    // shown in onCreate.
                    if(sharedPrefs.contains("BOSS_KEY")){
                        lessons_q_gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                // Uses the grid position directly as an index into lesson_ids,
                                // relying on grid items and the packed array sharing one order.
                                final String lesson_id = lesson_ids[position];
                                BuildASelectorDialogue(lesson_id);
                                return true;
                            }
                        });}
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("TAGG", e + " ");
                }

                // When lesson parsing failed, dismiss stays false and the dialog was already
                // closed by the first request's catch.
                if(dismiss)
                    progressdialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LessonsQuestionsActivity.this, "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();
                progressdialog.dismiss();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Offers two actions for a lesson id: the positive button opens the delete dialog and the
     * negative button opens the rename dialog.
     */
    public void BuildASelectorDialogue(final String lesson_id){

        AlertDialog.Builder builder1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            builder1 = new AlertDialog.Builder(LessonsQuestionsActivity.this, android.R.style.Theme_Material_Dialog_Alert);
        }
        else {
            builder1 = new AlertDialog.Builder(LessonsQuestionsActivity.this);
        }
        builder1.setTitle("");
        builder1.setMessage("مكنك تغيرر اسم هذا الدرس , أو حذفه مطلقا \n ملحوظه : ان تم حذف الدرس سيتم حذف الأسئلة المقترنة به أيضا");
        builder1.setPositiveButton(
                "الحذف",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        BuildACustomDialogueToDeleteLesson(lesson_id);
                    }
                });
        builder1.setNegativeButton("تغيير الاسم",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        BuildACustomDialogueToChangeLessonName(lesson_id);

                    }
                });
        builder1.setIcon(android.R.drawable.ic_dialog_info);
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Shows a custom layout whose button renames the lesson through DB_Connector; an empty name
     * only shows a toast and leaves the dialog open.
     */
    private void BuildACustomDialogueToChangeLessonName(final String lesson_id){

        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(LessonsQuestionsActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.change_lesson_name_layout,null);
        builder1.setView(dialogView);
        final android.app.AlertDialog alertDialog = builder1.create();
        alertDialog.show();

        Button change_lesson_btn = dialogView.findViewById(R.id.change_lesson_btn);
        change_lesson_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EditText change_lesson_et = dialogView.findViewById(R.id.change_lesson_et);
                if(!change_lesson_et.getText().toString().isEmpty()){
                    // change lesson name
                    DB_Connector db_connector = new DB_Connector(getApplicationContext());
                    db_connector.update_lesson_name(change_lesson_et.getText().toString(), lesson_id);
                    alertDialog.dismiss();
                    // Closing and relaunching gives a fresh instance with empty lists. The new
                    // intent carries no user_id extra, so the reloaded screen takes the -1 path
                    // and shows no marks.
                    finish();
                    Intent intent = new Intent(getApplicationContext(), LessonsQuestionsActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(getApplicationContext(), "من فضلك ادخل اسم الدرس", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void BuildACustomDialogueToDeleteLesson(final String lesson_id){

        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(LessonsQuestionsActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.delete_lesson_layout, null);
        builder1.setView(dialogView);
        final android.app.AlertDialog alertDialog = builder1.create();
        alertDialog.show();

        Button delete_lesson_btn = dialogView.findViewById(R.id.delete_lesson_btn);
        delete_lesson_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs as soon as the layout's button is pressed; the selector dialog's message is
                // the only warning that the lesson's questions are removed too.
                DB_Connector db_connector = new DB_Connector(getApplicationContext());
                db_connector.delete_Lesson(lesson_id);
                alertDialog.dismiss();
                finish();
                // Relaunches with a bare intent, like the rename path, so the grid reloads without
                // the deleted lesson and without user marks.
                Intent intent = new Intent(getApplicationContext(), LessonsQuestionsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only three views use this listener: back_btn always, and either add_lesson or show_info
        // depending on admin mode.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.add_lesson:
                BuildACustomDialogueToSaveTheLessonName();
                break;
            case R.id.show_info:
                create_information_dialog();
                break;
        }
    }


    /**
     * Same flow as renaming: a non-empty name is inserted through DB_Connector and the screen
     * relaunches; an empty one only shows a toast.
     */
    public void BuildACustomDialogueToSaveTheLessonName(){

        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(LessonsQuestionsActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.add_lesson_layout, null);
        builder1.setView(dialogView);
        final android.app.AlertDialog alertDialog = builder1.create();
        alertDialog.show();

        Button add_lesson_btn = dialogView.findViewById(R.id.add_lesson_btn);
        add_lesson_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EditText add_lesson_et = dialogView.findViewById(R.id.add_lesson_et);
                if(!add_lesson_et.getText().toString().isEmpty()){
                    // add the new lesson
                    DB_Connector db_connector = new DB_Connector(getApplicationContext());
                    db_connector.insertLesson(add_lesson_et.getText().toString());
                    alertDialog.dismiss();
                    finish();
                    // A fresh instance is needed because the lists are instance fields that this
                    // class never clears.
                    Intent intent = new Intent(getApplicationContext(), LessonsQuestionsActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(getApplicationContext(), "من فضلك ادخل اسم الدرس", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * When the user comes back to this stopped screen, it is replaced by a new instance started
     * with the same intent, so the original user_id is kept and the lessons and marks load again.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        finish();
        startActivity(getIntent());
    }

}
