/*
 * Shows the questions of one lesson, whose id and name arrive as intent extras. It fetches every
 * question from the server with Volley, keeps the ones whose lesson_id matches, and inflates one
 * question view per match into a LinearLayout. Whether the "USER_PREF" preferences hold BOSS_KEY
 * picks the mode. With the key, a switch mirrors and posts the lesson's trigger state, a button
 * opens AddQuestions, and a long click offers deletion. Without it, a check button compares the
 * chosen options with the correct answers, redraws every question with its outcome, and posts the
 * marks. The per-question lists answers, questions and results share indexes with
 * questionArrayList, so the questions response must be handled before any answer is recorded or
 * checked.
 */
package com.example.ashraf.newtest;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsScreen extends AppCompatActivity implements View.OnClickListener,RecyclerAdapter.LongClickListener,RecyclerAdapter.QuestionClickListener {

    /**
     * Outcome of each question, by the same index as questionArrayList: "0" unanswered, "1"
     * correct, "-1" wrong. It is static so getResults can hand it out without an instance. It is
     * emptied in every onResume and filled again by the check button.
     */
    public static ArrayList<String> results=new ArrayList<>();

    ImageView back_btn;
    TextView question_title_lesson;
    /**
     * Set true only once the questions response has been parsed and its views built; the success
     * listener checks it before closing the progress dialog.
     */
    boolean dismiss=false;
    /**
     * True only while get_trigger_statue sets the switch from the server's value, so the switch
     * listener can skip posting that value back.
     */
    boolean trigger_from_server=false;
    ImageView check_answers_btn;
    Switch trigger;
    String lesson_id;
    String lesson_name;

    /**
     * For each question index, the text of the chosen radio button, or "0" while nothing is
     * chosen; rebuilt on every questions response.
     */
    static ArrayList<String> questions;
    /**
     * For each question index, the chosen option as "1" to "4", or "0" while unanswered; the check
     * button compares these strings with Question.getCorrectAnswer.
     */
    static ArrayList<String> answers;
    LayoutInflater inflater;
    /**
     * Server question ids, kept parallel to questionArrayList so a view's position also gives the
     * id used for deletion.
     */
    final ArrayList<String> question_id_list =new ArrayList<>();
    final ArrayList<Question> questionArrayList =new ArrayList<>();
    ArrayList<String> correct_answers=new ArrayList<>();
    FloatingActionButton add_question_fab;
    RecyclerView recycleQuestionsList;
    RecyclerAdapter recyclerAdapter;
    SharedPreferences sharedPrefs;
    ProgressDialog progressdialog;
    ArrayList<Question> questionList;
    /**
     * Number of correct answers, and of wrong or unanswered ones; both are reset at the start of
     * each getQuestionsWithAnswers.
     */
    int mark,false_mark;
    /**
     * Read from StudentScreen's preferences. It stays 0 when STUDENT_KEY is absent and becomes -1
     * when the key exists but STUDENT_ID does not.
     */
    int user_id;

    /**
     * Static, so one Volley queue is created lazily and then shared by every instance of this
     * screen.
     */
    static RequestQueue requestQueue;
    static final String selectQuestionURL = "http://quiz-server.example/select_questions.php";
    static final String change_triggerURL = "http://quiz-server.example/change_trigger.php";
    static final String get_trigger_statueURL = "http://quiz-server.example/get_trigger_statue.php";
    static final String saveDegreeURL = "http://quiz-server.example/save_degree.php";
    static final String saveFullDegreeURL="http://quiz-server.example/update_user_degree.php";
    static final String repeat_update_user_degreeURL="http://quiz-server.example/repeat_update_user_degree.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions_screen);

        // Indeterminate "please wait" dialog shown before the fetch; the questions listeners close
        // it, and setCancelable lets the user close it earlier.
        progressdialog=ProgressDialog.show(this,"","please wait...",true);
        progressdialog.setCancelable(true);


        if (requestQueue==null) requestQueue= Volley.newRequestQueue(this);
        lesson_id=getIntent().getStringExtra("LESSON_ID");
        lesson_name=getIntent().getStringExtra("LESSON_NAME");


        try {
            // Only queues the request. Volley delivers the response on the main thread after
            // onCreate returns, so sharedPrefs and the views set below are ready when getQuestions
            // runs.
            select_questions(lesson_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }




        trigger=findViewById(R.id.trigger);
        check_answers_btn=findViewById(R.id.check_questions);
        add_question_fab=findViewById(R.id.add_question_fab);
        inflater=LayoutInflater.from(this);

        sharedPrefs = getSharedPreferences("USER_PREF",MODE_PRIVATE);

        // Only in BOSS_KEY mode is the lesson's trigger state fetched and the switch listener
        // attached; in student mode the switch is hidden and never posts.
        if (sharedPrefs.contains("BOSS_KEY")){
            get_trigger_statue();

            trigger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    if (trigger_from_server) return; // the stored state, not a change by the boss
                    // b is the new checked state; it is sent as "on" or "off" for this lesson.
                    if(b){
                        change_trigger(lesson_id,"on");

                    }else{
                        change_trigger(lesson_id,"off");
                    }
                }
            });
        }



        question_title_lesson=findViewById(R.id.question_title_lesson);






        // BOSS_KEY mode shows the switch and the add button and hides the check button; the other
        // branch hides the switch and wires the check button instead.
        if (sharedPrefs.contains("BOSS_KEY")){
            trigger.setVisibility(View.VISIBLE);
            add_question_fab.setVisibility(View.VISIBLE);
            add_question_fab.setOnClickListener(this);
            check_answers_btn.setVisibility(View.INVISIBLE);


        }else{
            trigger.setVisibility(View.INVISIBLE);
            check_answers_btn.setVisibility(View.VISIBLE);
            check_answers_btn.setOnClickListener(this);
        }


        // A SOLVED extra of "solved" marks a lesson this user already answered. The check button
        // is hidden and the previous counts from LAST_DEGREE and LAST_FALSE_DEGREE are shown; both
        // counts default to 0 when absent.
        String solved= getIntent().getStringExtra("SOLVED");
        int last_degree=getIntent().getIntExtra("LAST_DEGREE",0);
        int last_false_degree=getIntent().getIntExtra("LAST_FALSE_DEGREE",0);

        if (solved!=null){
            if (solved.equals("solved")){
                check_answers_btn.setVisibility(View.INVISIBLE);

                create_solved_dialog(last_degree,last_false_degree);

            }


        }



        // Uses StudentScreen's static preferences object, not the sharedPrefs opened above, to
        // find the student's id.
        if (StudentScreen.sharedPrefs.contains("STUDENT_KEY")){
            user_id = StudentScreen.sharedPrefs.getInt("STUDENT_ID",-1);


        }




        question_title_lesson.setText(lesson_name);
        back_btn=findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);



    }

    /**
     * Shows an info dialog with the previous correct and wrong counts on separate lines; its only
     * button just closes it.
     */
    private void create_solved_dialog(int last_degree, int last_false_degree) {

        AlertDialog.Builder builder;
        // Uses the Material alert theme on API 21 and above and the default dialog theme on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("")
                .setMessage("تم تصحيح هذا الدرس وكانت درجتك : " +"\n"+last_degree+" سؤال صح "+"\n"+ last_false_degree+" سؤال خطأ")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })

                .setIcon(android.R.drawable.ic_dialog_info)
                .show();


    }

    /**
     * Inflates one question view per entry of questionArrayList, fills in the title and the four
     * options, and attaches a delete long-click and a radio listener. It needs answers and
     * questions already sized to questionArrayList, because the listeners call set on them by
     * index.
     */
    private void getQuestions() {
        final LinearLayout questions_parent = findViewById(R.id.questions_parent);




        for (int i = 0;i<questionArrayList.size(); i++) {

            View child = getLayoutInflater().inflate(R.layout.question, null);

            // The view id is the question index, starting at 0.
            child.setId(i);
            final TextView question=child.findViewById(R.id.question);
            final RadioButton answer1_radio_button = child.findViewById(R.id.answer1_radio_button);
            final RadioButton answer2_radio_button = child.findViewById(R.id.answer2_radio_button);
            final RadioButton answer3_radio_button = child.findViewById(R.id.answer3_radio_button);
            final RadioButton answer4_radio_button = child.findViewById(R.id.answer4_radio_button);
            final RadioGroup question_radio_group = child.findViewById(R.id.question_radio_group);

            // Final copy of the index so the listeners can reach answers, questions and
            // question_id_list for this question.
            final int position=i;
            question.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Deletion is offered only in BOSS_KEY mode; position indexes question_id_list
                    // because both lists were filled in the same order.
                    if (sharedPrefs.contains("BOSS_KEY")){
                        BuildACustomDialogueToDeleteQuestion(question_id_list.get(position));
                    }



                    return true;
                }
            });

            TextView result_tv=child.findViewById(R.id.result_tv);
            ImageView correct_incorrect=child.findViewById(R.id.correct_incorrect);

            question.setText(questionArrayList.get(i).getQuestionTitle());
            answer1_radio_button.setText(questionArrayList.get(i).getAnswer1());
            answer2_radio_button.setText(questionArrayList.get(i).getAnswer2());
            answer3_radio_button.setText(questionArrayList.get(i).getAnswer3());
            answer4_radio_button.setText(questionArrayList.get(i).getAnswer4());







            question_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Here i is the id of the newly checked button, not the loop index. The button
                    // is found and compared with the group's children to turn it into a 1-based
                    // option. For example, the third child gives answers[position] = "3".
                    RadioButton selected_btn=radioGroup.findViewById(i);


                    // Relies on the four radio buttons being the group's first four children in
                    // order; a selection matching none of them records nothing.
                    if (radioGroup.getChildAt(0)==selected_btn){
                        ((RadioButton)radioGroup.getChildAt(0)).setChecked(true);
                        answers.set(position, "1");
                       questions.set(position,selected_btn.getText().toString());
                    }else if  (radioGroup.getChildAt(1)==selected_btn){
                        ((RadioButton)radioGroup.getChildAt(1)).setChecked(true);
                        answers.set(position, "2");
                        questions.set(position,selected_btn.getText().toString());
                    }
                    else if  (radioGroup.getChildAt(2)==selected_btn){

                        ((RadioButton)radioGroup.getChildAt(2)).setChecked(true);

                        answers.set(position, "3");
                        questions.set(position,selected_btn.getText().toString());



                    }else if  (radioGroup.getChildAt(3)==selected_btn){

                        ((RadioButton)radioGroup.getChildAt(3)).setChecked(true);

                        answers.set(position, "4");
                        questions.set(position,selected_btn.getText().toString());






                    }





                }
            });







            // Inserting at index i keeps the views in the same order as questionArrayList.
            questions_parent.addView(child, i);
            Log.i("MMM","answers size "+answers.size()+" / "+" questions size "+questions.size());




        }
    }


    /**
     * Clears the container and rebuilds every question view. When results holds one entry per
     * question, it also shows each outcome and counts mark and false_mark. Both counts are then
     * posted, so run it only after results has been filled.
     */
    public void getQuestionsWithAnswers() {
        final LinearLayout questions_parent = findViewById(R.id.questions_parent);

        for (int i = 0;i<questionArrayList.size(); i++) {

            questions_parent.removeAllViews();


        }

        // The counts restart at zero on every rebuild, so they hold only this pass's tally.
        mark=0;
        false_mark=0;

        for (int i = 0;i<questionArrayList.size(); i++) {

            View child = getLayoutInflater().inflate(R.layout.question, null);

            child.setId(i);
            final TextView question=child.findViewById(R.id.question);
            final RadioButton answer1_radio_button = child.findViewById(R.id.answer1_radio_button);
            final RadioButton answer2_radio_button = child.findViewById(R.id.answer2_radio_button);
            final RadioButton answer3_radio_button = child.findViewById(R.id.answer3_radio_button);
            final RadioButton answer4_radio_button = child.findViewById(R.id.answer4_radio_button);
            final RadioGroup question_radio_group = child.findViewById(R.id.question_radio_group);

            TextView result_tv=child.findViewById(R.id.result_tv);
            ImageView correct_incorrect=child.findViewById(R.id.correct_incorrect);

            question.setText(questionArrayList.get(i).getQuestionTitle());
            answer1_radio_button.setText(questionArrayList.get(i).getAnswer1());
            answer2_radio_button.setText(questionArrayList.get(i).getAnswer2());
            answer3_radio_button.setText(questionArrayList.get(i).getAnswer3());
            answer4_radio_button.setText(questionArrayList.get(i).getAnswer4());

            final int position=i;
            question_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    RadioButton selected_btn=radioGroup.findViewById(i);


                    if (radioGroup.getChildAt(0)==selected_btn){
                        ((RadioButton)radioGroup.getChildAt(0)).setChecked(true);
                        answers.set(position, "1");
                        questions.set(position,selected_btn.getText().toString());
                    }else if  (radioGroup.getChildAt(1)==selected_btn){
                        ((RadioButton)radioGroup.getChildAt(1)).setChecked(true);
                        answers.set(position, "2");
                        questions.set(position,selected_btn.getText().toString());
                    }
                    else if  (radioGroup.getChildAt(2)==selected_btn){

                        ((RadioButton)radioGroup.getChildAt(2)).setChecked(true);

                        answers.set(position, "3");
                        questions.set(position,selected_btn.getText().toString());



                    }else if  (radioGroup.getChildAt(3)==selected_btn){

                        ((RadioButton)radioGroup.getChildAt(3)).setChecked(true);

                        answers.set(position, "4");
                        questions.set(position,selected_btn.getText().toString());





                    }


                }
            });

            // Outcomes are drawn and counted only when results has exactly one entry per question.
            // Otherwise the plain views are shown and zero counts are still posted.
            if (results.size()==questionArrayList.size()){
                correct_incorrect.setVisibility(View.VISIBLE);
                result_tv.setVisibility(View.VISIBLE);

                // An unanswered question counts toward false_mark just as a wrong one does; only
                // "1" raises mark.
                if (results.get(i).equals("0")){

                    correct_incorrect.setImageResource(R.drawable.no_answer_emoticon);
                    result_tv.setText("فين الاجابه ؟");
                    result_tv.setTextColor(Color.BLACK);
                    false_mark++;

                }else if (results.get(i).equals("1")){
                    // The chosen option's text is colored. answers holds "1" to "4", and
                    // subtracting 1 gives the child index, so "2" colors child 1.
                    correct_incorrect.setImageResource(R.drawable.right_emoticon);
                    result_tv.setText("اجابة صحيحة");
                    result_tv.setTextColor(Color.GREEN);
                    ((RadioButton)question_radio_group.getChildAt(Integer.parseInt(answers.get(i))-1)).setTextColor(Color.GREEN);

                    mark++;




                }else               if (results.get(i).equals("-1")){
                    correct_incorrect.setImageResource(R.drawable.wrong2);
                    result_tv.setText("اجابة خاطئة");
                    result_tv.setTextColor(Color.RED);
                    ((RadioButton)question_radio_group.getChildAt(Integer.parseInt(answers.get(i))-1)).setTextColor(Color.RED);



                    false_mark++;



                }
            }

            questions_parent.addView(child, i);



        }

        // Both requests go out after each check. save_user_degree gets both lesson counts, while
        // update_user_fullDegree gets only the correct count.
        save_user_degree(user_id,lesson_id,mark,false_mark);
        update_user_fullDegree(user_id,mark);

    }

    /**
     * Posts the lesson id and the new state to the trigger endpoint. A trimmed reply of "on" or
     * "off" shows a matching toast, any other reply shows nothing, and a network error shows an
     * error toast.
     */
    private void change_trigger(final String lesson_id, final String statue) {

        StringRequest myReq = new StringRequest(Request.Method.POST, change_triggerURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {



                        // Trimming drops whitespace or newlines around the reply so the exact
                        // comparisons below can match.
                        response=response.trim();
                        if (response.equals("on")){

                            Toast.makeText(QuestionsScreen.this, " يمكن للطلاب الحل على هذا الدرس ", Toast.LENGTH_LONG).show();


                        }else if (response.equals("off")){

                            Toast.makeText(QuestionsScreen.this, " لا يمكن للطلاب الحل على هذا الدرس ", Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        Toast.makeText(QuestionsScreen.this, "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();

                    }
                })


        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Concatenating with "" turns a null lesson_id into the text "null" rather than
                // failing.
                params.put("lesson_id",lesson_id+"");
                params.put("statue", statue);

                return params;
            }
        };
        requestQueue.add(myReq);


    }

    /**
     * Posts with no body and reads the TRIGGERS array from the reply. It scans for the entry whose
     * lesson_id equals this lesson's id and sets the switch from its lesson_trigger value.
     */
    private void get_trigger_statue() {

        JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST,get_trigger_statueURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            Log.i("TAGG",lesson_id+"");

                            JSONArray array = response.getJSONArray("TRIGGERS");
                            for (int i = 0; i < array.length(); i++) {

                                JSONObject object = array.getJSONObject(i);
                                int lesson_trigger =  object.getInt("lesson_trigger");
                                String fetch_lesson_id =  object.getString("lesson_id");


                                if (lesson_id!=null){
                                    if (lesson_id.equals(fetch_lesson_id)){

                                        // setChecked calls the switch listener synchronously when
                                        // the state changes, so the flag is raised around it. This
                                        // keeps the listener from posting the stored state
                                        // straight back to change_trigger.
                                        trigger_from_server=true;
                                        // A lesson_trigger of 1 means checked; any other number
                                        // leaves the switch unchecked.
                                        if (lesson_trigger==1){

                                            trigger.setChecked(true);

                                        }else {

                                            trigger.setChecked(false);

                                        }
                                        trigger_from_server=false;

                                    }



                                }



                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(QuestionsScreen.this, "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();
            }
        });

        requestQueue.add(myRequest);

    }

    /**
     * Posts the user id and this lesson's correct count to the full-degree endpoint. A "saved"
     * reply or any other reply is only logged. A network error shows a toast and falls back to
     * call_repeat_update_user_degree.
     */
    private void update_user_fullDegree(final int user_id, final int lessonmark) {


        Log.i("RANKMMM2",user_id+" "+lessonmark);

        StringRequest myReq = new StringRequest(Request.Method.POST, saveFullDegreeURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        response=response.trim();
                        Log.i("RANKMMMresponse",response);

                        if (response.equals("saved")){




                        }else {



                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        Toast.makeText(QuestionsScreen.this, "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();



                        // The fallback sends only the user id, not lessonmark.
                        call_repeat_update_user_degree(user_id);




                    }
                })


        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("user_id", user_id+"");
                params.put("degree", lessonmark+"");

                return params;
            }
        };
        requestQueue.add(myReq);


    }

    /**
     * Posts only the user id to the repeat endpoint. The reply is just logged, and errors are
     * ignored with no further retry.
     */
    private void call_repeat_update_user_degree(final int user_id) {

        StringRequest myReq = new StringRequest(Request.Method.POST, repeat_update_user_degreeURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        response=response.trim();
                        Log.i("RANKMMMresponse",response);

                        if (response.equals("saved")){



                        }else {



                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {




                    }
                })


        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id+"");

                return params;
            }
        };
        requestQueue.add(myReq);



    }

    /**
     * Posts the lesson, the user, the correct count and the wrong-or-unanswered count to the
     * degree endpoint. A trimmed "saved" reply shows a success toast and any other reply a failure
     * toast.
     */
    private void save_user_degree(final int user_id, final String lesson_id, final int mark, final int false_mark) {

        Log.i("RANKMMM",user_id+" "+lesson_id+" "+mark+" "+false_mark);

        StringRequest myReq = new StringRequest(Request.Method.POST, saveDegreeURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        response=response.trim();

                        if (response.equals("saved")){

                            Toast.makeText(QuestionsScreen.this, "تم اضافة الدرجه ", Toast.LENGTH_SHORT).show();

                        }else {

                            Toast.makeText(QuestionsScreen.this, "لم يتم اضافه الدرجه\nتأكد من وجود انترنت", Toast.LENGTH_SHORT).show();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        Toast.makeText(QuestionsScreen.this, "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();



                    }
                })


        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("lesson_id",lesson_id);
                params.put("user_id", user_id+"");
                params.put("mark", mark+"");
                params.put("false_mark", false_mark+"");

                return params;
            }
        };
        requestQueue.add(myReq);


    }

    /**
     * Dispatches on the clicked view's id; each mode registers this listener only for the buttons
     * it shows, and the back button is registered in both modes.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.back_btn:

                finish();

                break;


            case R.id.check_questions:

                // Fills results in question order. "0" means unanswered; otherwise the 1-based
                // option string is compared with the correct answer. For example, a correct answer
                // of "3" with answers "3" gives "1", and with answers "2" it gives "-1".
                for (int i=0;i<questionArrayList.size();i++){
                    Log.i("MMM",questionArrayList.get(i).getCorrectAnswer() +" # "+questionArrayList.get(i).getQuestionTitle());

                    if (answers.get(i).equals("0")){
                        // add(i, ...) inserts at i. Because onResume cleared the list, each insert
                        // lands at the end and index i lines up with question i.
                        results.add(i,"0");
                    }else if (questionArrayList.get(i).getCorrectAnswer().equals(answers.get(i))){


                        results.add(i,"1");

                    }else {
                        results.add(i,"-1");

                    }





                }


                // Hiding the button lets the check run once per screen. A second run would insert
                // another set of entries, so results would no longer match the question count and
                // the outcome guard would fail.
                check_answers_btn.setVisibility(View.GONE);

                getQuestionsWithAnswers();


                break;

            case R.id.add_question_fab:

                // Opens AddQuestions for the same lesson, passing on its id and name.
                Intent intent= new Intent(QuestionsScreen.this,AddQuestions.class);
                intent.putExtra("LESSON_ID",lesson_id);
                intent.putExtra("LESSON_NAME",lesson_name);
                startActivity(intent);



                break;

        }

    }

    /**
     * Returns the shared static list itself, so callers see later clears and additions.
     */
    public static ArrayList<String> getResults(){

        return results;
    }
    /**
     * Empties the shared outcome list; onResume calls it.
     */
    public void EmptyResultList(){

        results.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();




        // Clearing on every resume, including a return from AddQuestions, makes the next check
        // start from an empty list so its inserts line up by index.
        EmptyResultList();








    }

    /**
     * Posts with no body; the reply's QUESTIONS array is filtered here by lesson_id. Matches are
     * appended to questionArrayList and question_id_list. Then answers and questions are reset to
     * "0" per question, the views are built, and the progress dialog is closed.
     */
    public void select_questions(final String lesson_id ) throws JSONException {

        JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST,selectQuestionURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            Log.i("TAGG",lesson_id+"");

                            JSONArray array = response.getJSONArray("QUESTIONS");
                            for (int i = 0; i < array.length(); i++) {

                                JSONObject object = array.getJSONObject(i);
                                String fetch_lesson_id =  object.getString("lesson_id");
                                String correct_answer= object.getString("correct_answer");
                                String question_title=object.getString("question_title");
                                String answer1=object.getString("answer1");
                                String answer2=object.getString("answer2");
                                String answer3=object.getString("answer3");
                                String answer4=object.getString("answer4");
                                String question_id=object.getString("question_id");


                                // With a null lesson_id nothing is added, so the lists stay empty
                                // and no question views appear.
                                if (lesson_id!=null){
                                    if (lesson_id.equals(fetch_lesson_id)){


                                        question_id_list.add(question_id);
                                        Question question=new Question(question_title,answer1,answer2,answer3,answer4,correct_answer);


                                        questionArrayList.add(question);








                                    }

                                }

                                }

                            // New lists replace the static ones on each response, sized to the
                            // filtered question count with "0" meaning unanswered.
                            answers=new ArrayList<>();
                            questions=new ArrayList<>();

                            for (int i = 0;i<questionArrayList.size(); i++) {

                                answers.add(i,"0");
                                questions.add(i,"0");




                            }



                            getQuestions();


                            // Reached only when every entry parsed; a JSONException skips this
                            // line, and the catch closes the dialog itself.
                            dismiss=true;






                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(QuestionsScreen.this, "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();
                            progressdialog.dismiss();
                        }







                        if (dismiss){
                            progressdialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(QuestionsScreen.this, "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();
                progressdialog.dismiss();
            }
        });

        requestQueue.add(myRequest);



    }

    /**
     * Callback from RecyclerAdapter that offers the same delete dialog as a long click on a
     * question title; position must index question_id_list.
     */
    @Override
    public void LongClick(View view, int position) {

        Log.i("LONGMMM","OK");




        if (sharedPrefs.contains("BOSS_KEY")){
            BuildACustomDialogueToDeleteQuestion(question_id_list.get(position));
        }



    }

    /**
     * Required by RecyclerAdapter.QuestionClickListener; a question click does nothing here.
     */
    @Override
    public void QuestionClick(View view, int position) {

    }
    /**
     * Shows a dialog built from delete_question_layout. Its button deletes the question through
     * DB_Connector by id, closes the dialog, and restarts this screen with the same lesson extras.
     */
    private void BuildACustomDialogueToDeleteQuestion(final String questionid) {



        android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(QuestionsScreen.this);
        View mView = getLayoutInflater().inflate(R.layout.delete_question_layout,null);

        mBuilder.setView(mView);
        final android.app.AlertDialog dialog=mBuilder.create();
        dialog.show();

        Button delete_question_btn = mView.findViewById(R.id.delete_question_btn);



        delete_question_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {



                DB_Connector db_connector=new DB_Connector(getApplicationContext());
                db_connector.delete_question(questionid);
                dialog.dismiss();
                // This instance finishes and a new one starts, so the list is fetched again from
                // the server instead of being edited in place.
                finish();

                Intent intent=new Intent(getApplicationContext(),QuestionsScreen.class);
                intent.putExtra("LESSON_ID",lesson_id);
                intent.putExtra("LESSON_NAME",lesson_name);
                startActivity(intent);







            }
        });





    }
}
