/*
 * Collects a student id, the student and parent phone numbers and a new password, and checks them
 * locally. When the checks pass, it shows the progress dialog and passes the values to
 * DB_Connector.update_password. The back image and save button share one click handler, told apart
 * by view id. Field widths are derived from LoginScreen.SCREEN_WIDTH.
 */
package com.example.ashraf.newtest;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class ForgetPasswordScreen extends AppCompatActivity implements View.OnClickListener{

    EditText ssd_et , phone_et , p_phone_et ;
    EditText pass_et , confirm_pass_et;
    Button save_pass ;
    ImageView back_btn;

    /**
     * Static, so it outlives the activity unless cleared; onDestroy sets it to null.
     */
    static ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_screen);


        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("جارى تغيير كلمة المرور");
        progressDialog.setMessage("انتظر من فضلك ..");


        ssd_et = findViewById(R.id.ssd_et);
        phone_et = findViewById(R.id.phone_et);
        p_phone_et = findViewById(R.id.p_phone_et);
        pass_et = findViewById(R.id.pass_et);
        confirm_pass_et = findViewById(R.id.confirm_pass_et);
        save_pass = findViewById(R.id.save_pass);
        back_btn = findViewById(R.id.back_image);


        // Each field is three quarters of LoginScreen.SCREEN_WIDTH; a width of 1080 gives 810.
        ssd_et.getLayoutParams().width = (int) (1.5 * (LoginScreen.SCREEN_WIDTH / 2f));
        phone_et.getLayoutParams().width = (int) (1.5 * (LoginScreen.SCREEN_WIDTH / 2f));
        p_phone_et.getLayoutParams().width = (int) (1.5 * (LoginScreen.SCREEN_WIDTH / 2f));
        pass_et.getLayoutParams().width = (int) (1.5 * (LoginScreen.SCREEN_WIDTH / 2f));
        confirm_pass_et.getLayoutParams().width = (int) (1.5 * (LoginScreen.SCREEN_WIDTH / 2f));


        back_btn.setOnClickListener(this);
        save_pass.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the finished activity's dialog is not held.
        progressDialog = null;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.save_pass:
                    // Checks run in order: all five fields filled, then the two passwords equal,
                    // then the length. Each failure shows its own toast and sends nothing.
                    if ( !phone_et.getText().toString().isEmpty() &&
                            !p_phone_et.getText().toString().isEmpty() &&
                            !ssd_et.getText().toString().isEmpty() &&
                            !pass_et.getText().toString().isEmpty() &&
                            !confirm_pass_et.getText().toString().isEmpty()){

                        if(pass_et.getText().toString().equals(confirm_pass_et.getText().toString())){
                            // At least 5 characters: "abcd" is rejected and "abcde" passes.
                            if(pass_et.getText().toString().length() >= 5){

                                String student_ssd = ssd_et.getText().toString();
                                String student_phone = phone_et.getText().toString();
                                String student_p_phone = p_phone_et.getText().toString();
                                String new_password = pass_et.getText().toString();

                                progressDialog.show();
                                // A new DB_Connector is made for each request, with this activity
                                // as its context.
                                new DB_Connector(this).update_password(student_ssd,student_phone,student_p_phone,new_password);



                            }else{
                                Toast.makeText(this, "كلمة المرور يجب ان تتخطى ال 5 حروف", Toast.LENGTH_SHORT).show();

                            }

                        }else{
                            Toast.makeText(this, "كلمات المرور لا تتطابق تأكد منهما", Toast.LENGTH_SHORT).show();


                        }


                    }else{
                        Toast.makeText(this, "ادخل جميع البيانات", Toast.LENGTH_SHORT).show();
                    }

                break;

        }

    }
}
