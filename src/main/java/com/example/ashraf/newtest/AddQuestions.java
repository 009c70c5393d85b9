/*
 * Collects one multiple-choice question for the lesson whose id and name arrive as Intent extras,
 * and stores it through DB_Connector. onCreate reads the extras, binds the six input fields and
 * registers this activity as the click listener for the save and back buttons. onClick rejects the
 * input if any field is empty or if the correct-answer number is outside 1 to 4. Otherwise
 * BuildACheckDialogue asks for confirmation. Only the dialog's positive button reads the fields
 * again, inserts the question and clears the form for the next one.
 */
package com.example.ashraf.newtest;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class AddQuestions extends AppCompatActivity implements View.OnClickListener {
    EditText question_et,answer1_et,answer2_et,answer3_et,answer4_et,correct_answer_et;
    Button save_question;
    ImageView back_btn;
    TextView lesson_name_tv;
    String lesson_name;
    String lesson_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_questions);

        // Both extras are null when the launching Intent lacks them; lesson_id is passed unchanged
        // to insert_question when a question is saved.
        lesson_id= getIntent().getStringExtra("LESSON_ID");
        lesson_name= getIntent().getStringExtra("LESSON_NAME");
        Toast.makeText(this,"lesson_id = "+lesson_id,Toast.LENGTH_SHORT).show();
        question_et= findViewById(R.id.question_et);
        answer1_et= findViewById(R.id.answer1_et);
        answer2_et= findViewById(R.id.answer2_et);
        answer3_et= findViewById(R.id.answer3_et);
        answer4_et= findViewById(R.id.answer4_et);
        correct_answer_et= findViewById(R.id.correct_answer_et);
        save_question= findViewById(R.id.save_question);
        back_btn= findViewById(R.id.back_btn);
        lesson_name_tv= findViewById(R.id.lesson_name);
        // Concatenating with an empty string turns a missing name into the text "null" instead of
        // passing null to setText.
        lesson_name_tv.setText(""+lesson_name);

        // One listener serves both buttons, and onClick tells them apart by view id.
        back_btn.setOnClickListener(this);
        save_question.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.save_question:
                // All six fields must be non-empty, but isEmpty does not trim, so text made only
                // of spaces passes this check.
                if(question_et.getText().toString().isEmpty()||answer1_et.getText().toString().isEmpty()||
                        answer2_et.getText().toString().isEmpty()||answer3_et.getText().toString().isEmpty()||
                        answer4_et.getText().toString().isEmpty()
                        ||correct_answer_et.getText().toString().isEmpty())
                {
                    Toast.makeText(this,"من فضلك املئ جميع البانات",Toast.LENGTH_SHORT).show();
                }
               else {
                    // تحقق من ان الاجابة الصحيحة ليست حرفا
                    try {
                        // Parsing first lets any non-numeric text throw NumberFormatException into
                        // the catch below. For example, "a" or " 3" reach the catch, "0" or "5"
                        // get the range message, and "3" opens the confirmation dialog.
                        Integer.parseInt(correct_answer_et.getText().toString()) ;
                        if(Integer.parseInt(correct_answer_et.getText().toString())<5&&
                                Integer.parseInt(correct_answer_et.getText().toString())>0) {
                        // Nothing is written yet; the insert happens only if the user confirms.
                        BuildACheckDialogue();
                    }
                        else
                            Toast.makeText(this,"من فضلك ادخل رقم مقبول من 1 الى 4 ",Toast.LENGTH_SHORT).show();
                    } catch(NumberFormatException nfe) {
                        Toast.makeText(this, "رقم الاجابه الصحيحه لا يقبل الا رقم", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case R.id.back_btn:
                finish();
                break;
        }

    }
    /**
     * Shows the save confirmation. API 21 and above get the Material alert theme; older devices
     * get the default dialog style.
     */
    private void BuildACheckDialogue()
    {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("للتأكيد")
                .setMessage("حفظ ؟")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The fields are read when the user confirms, not when save was tapped.
                        String question= question_et.getText().toString();
                        String answer_a= answer1_et.getText().toString();
                        String answer_b= answer2_et.getText().toString();
                        String answer_c= answer3_et.getText().toString();
                        String answer_d= answer4_et.getText().toString();
                        String correct_answer= correct_answer_et.getText().toString();
                        Toast.makeText(AddQuestions.this,question+"\n"+answer_a+"\n"+answer_b+"\n"+answer_c+"\n"+answer_d+"\n",Toast.LENGTH_SHORT).show();
                        // A new connector is built on each confirmation, from the application
                        // context rather than the activity.
                        DB_Connector db_connector= new DB_Connector(AddQuestions.this.getApplicationContext());
                        // The correct answer is stored as the digit text typed, for example "3",
                        // and lesson_id links the question to its lesson.
                        db_connector.insert_question(question,answer_a,answer_b,answer_c,answer_d,correct_answer,lesson_id);
                        // Clearing happens only after a confirmed insert; cancelling leaves the
                        // input in place.
                        question_et.setText("");
                        answer1_et.setText("");
                        answer2_et.setText("");
                        answer3_et.setText("");
                        answer4_et.setText("");
                        correct_answer_et.setText("");
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Declining just lets the dialog dismiss, and the form keeps its contents.
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }})
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }
}
