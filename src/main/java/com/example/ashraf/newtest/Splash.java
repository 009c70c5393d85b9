/*
 * Shows a full-screen animated splash for five seconds, then opens WelcomeScreen and closes
 * itself. Before that, onCreate schedules nine persisted periodic background jobs, each under its
 * own ID and each needing a network of any type. It also records the display size in static fields
 * that size the views here. Every scheduler field comes from JobScheduler.getInstance(this), so
 * each construct method only builds a JobInfo and submits it.
 */
package com.example.ashraf.newtest;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.tatarka.support.job.JobInfo;
import me.tatarka.support.job.JobScheduler;

public class Splash extends AppCompatActivity {

    /**
     * Milliseconds to wait before WelcomeScreen opens.
     */
    private final int SPLASH_DISPLAY_LENGTH = 5000;
    /**
     * Filled from the default display in onCreate, and zero until then.
     */
    public static float SCREEN_WIDTH ;
    public static float SCREEN_HEIGHT ;
    /**
     * Each job service gets its own ID, so the nine schedules below never share one.
     */
    private static final int REMOVE_VIDEO_JOB_ID = 1007;
    private static final int REMOVE_PDF_JOB_ID = 1006;
    private static final int VIDEO_JOB_ID = 1005;
    private static final int PDF_JOB_ID = 1004;
    private static final int JOB_REMOVE_QUESTION_ID = 1003;
    private static final int JOB_QUESTION_ID = 1002;
    private static final int JOB_STATIC_ID = 1001;
    private static final int JOB_ID = 1000;
    private static final int JOB_ID2 = 1200;

    LinearLayout  name_tv ;

    JobScheduler var_sch_JobScheduler,var_sch_JobScheduler2;
    JobScheduler static_sch_JobScheduler;
    JobScheduler question_JobScheduler;
    JobScheduler remove_noti_question_JobScheduler;
    JobScheduler pdf_JobScheduler;
    JobScheduler video_JobScheduler;
    JobScheduler remove_pdf_JobScheduler;
    JobScheduler remove_video_JobScheduler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features are fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        var_sch_JobScheduler = JobScheduler.getInstance(this);
        var_sch_JobScheduler2 = JobScheduler.getInstance(this);
        static_sch_JobScheduler = JobScheduler.getInstance(this);
        question_JobScheduler = JobScheduler.getInstance(this);
        remove_noti_question_JobScheduler = JobScheduler.getInstance(this);
        video_JobScheduler = JobScheduler.getInstance(this);
        pdf_JobScheduler = JobScheduler.getInstance(this);
        remove_pdf_JobScheduler = JobScheduler.getInstance(this);
        remove_video_JobScheduler = JobScheduler.getInstance(this);


        // Every launch of the splash submits all nine jobs again under the same IDs.
        constructJob();
        constructJob2();
        constructStaticJob();

        constructQuestionsJob();
        constructRemoveQuestionJob();
        constructRemoveVIDEOJob();

        constructPDFJob();
        constructVIDEOJob();
        constructRemovePDfJob();



        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        SCREEN_WIDTH = size.x;
        SCREEN_HEIGHT = size.y;
        name_tv = findViewById(R.id.name_tv);
        // The name block takes half the screen height, so 1920 px tall gives 960 px.
        name_tv.getLayoutParams().height = (int) (SCREEN_HEIGHT /2);

        TextView al_dahabi_tv = findViewById(R.id.al_dahabi_tv);
        TextView ahmed_tv = findViewById(R.id.ahmed_tv);

        Typeface school = Typeface.createFromAsset(getAssets(), "fonts/school.ttf");

        al_dahabi_tv.setTypeface(school);
        ahmed_tv.setTypeface(school);

        // Both text views span the screen width less 20 px, so 1080 gives 1060.
        ahmed_tv.getLayoutParams().width = (int) (SCREEN_WIDTH - 20);
        al_dahabi_tv.getLayoutParams().width = (int) (SCREEN_WIDTH - 20);

        Animation animation_1 = AnimationUtils.loadAnimation(this, R.anim.left_to_right);
        Animation animation_2 = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
        // The two-second animations finish well inside the five-second splash.
        animation_1.setDuration(2000);
        animation_2.setDuration(2000);

        al_dahabi_tv.setAnimation(animation_2);
        ahmed_tv.setAnimation(animation_1);

        // The Handler is created on the main thread, so the runnable runs on the UI thread after
        // 5000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Splash.this, WelcomeScreen.class);
                // WelcomeScreen receives a first_time extra, and finish keeps the splash off the
                // back stack.
                intent.putExtra("first_time", "first_time");
                startActivity(intent);
                finish();
            }
        }, SPLASH_DISPLAY_LENGTH);

    }


    private void constructQuestionsJob() {


        JobInfo.Builder builder = new JobInfo.Builder(JOB_QUESTION_ID, new ComponentName(this, QuestionJobService.class));
        // 3 * 60 * 60 * 1000 = 10,800,000 ms, a three-hour period, and setPersisted keeps the job
        // across reboots.
        builder.setPeriodic(3 * 60 * 60 * 1000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true);
        question_JobScheduler.schedule(builder.build());
    }

    private void constructJob() {

        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(this, VariableSessionsJobService.class));
        builder.setPeriodic(3 * 60 * 60 * 1000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true);
        var_sch_JobScheduler.schedule(builder.build());

    }


    private void constructJob2() {

        // Same settings as constructJob, but for VariableSessionsJobService2 under ID 1200.
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID2, new ComponentName(this, VariableSessionsJobService2.class));
        builder.setPeriodic(3 * 60 * 60 * 1000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true);
        var_sch_JobScheduler2.schedule(builder.build());

    }



    private void constructStaticJob() {

        JobInfo.Builder builder = new JobInfo.Builder(JOB_STATIC_ID, new ComponentName(this, StaticSessionsJobService.class));
        builder.setPeriodic(3 * 60 * 60 * 1000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true);
        static_sch_JobScheduler.schedule(builder.build());
    }

    private void constructPDFJob() {


        JobInfo.Builder builder = new JobInfo.Builder(PDF_JOB_ID, new ComponentName(this, PDFService.class));
        builder.setPeriodic(3 * 60 * 60 * 1000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true);
        pdf_JobScheduler.schedule(builder.build());
    }
    private void constructVIDEOJob() {


        JobInfo.Builder builder = new JobInfo.Builder(VIDEO_JOB_ID, new ComponentName(this, VideoService.class));
        builder.setPeriodic(3 * 60 * 60 * 1000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true);
        video_JobScheduler.schedule(builder.build());
    }

    private void constructRemovePDfJob() {


        // Unlike the other two removal jobs, this one keeps the three-hour period.
        JobInfo.Builder builder = new JobInfo.Builder(REMOVE_PDF_JOB_ID, new ComponentName(this, RemovePDFService.class));
        builder.setPeriodic(3 * 60 * 60 * 1000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true);
        remove_pdf_JobScheduler.schedule(builder.build());
    }
    private void constructRemoveVIDEOJob() {


        JobInfo.Builder builder = new JobInfo.Builder(REMOVE_VIDEO_JOB_ID, new ComponentName(this, RemoveVIDEOService.class));
        // 1 * 60 * 60 * 1000 = 3,600,000 ms, so the job runs hourly and a run can land in hours 1
        // and 2, when RemoveVIDEOService acts. A three-hour period could step over that window,
        // for example by running at hours 0 and 3.
        builder.setPeriodic(1 * 60 * 60 * 1000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true);
        remove_video_JobScheduler.schedule(builder.build());
    }

    private void constructRemoveQuestionJob() {


        // Also hourly, to match the hour 1 or 2 window of Remove_not_questionsService.
        JobInfo.Builder builder = new JobInfo.Builder(JOB_REMOVE_QUESTION_ID, new ComponentName(this, Remove_not_questionsService.class));
        builder.setPeriodic(1 * 60 * 60 * 1000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true);
        // Submitted through question_JobScheduler, which holds the same getInstance(this) result
        // as the other scheduler fields.
        question_JobScheduler.schedule(builder.build());
    }



}
