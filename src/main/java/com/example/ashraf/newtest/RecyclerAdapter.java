/*
 * Shows one quiz question per row, with four radio-button answers, and records each choice in two
 * static lists indexed by question position. answers holds "0" for no choice or "1" to "4" for the
 * picked option, and questions holds the picked option's text. Binding a row first clears whatever
 * the recycled view showed, then installs a listener that writes to those lists, and then replays
 * the stored choice. Once QuestionsScreen supplies results, binding also draws a verdict per row,
 * using the stored option to colour the chosen answer. Long presses on a row go to an optional
 * listener.
 */
package com.example.ashraf.newtest;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

////////////////////////////////////////////// Custom Recycler Adapter  //////////////////////////////////////////////////

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

    private RadioGroup lastCheckedRadioGroup = null;
    RadioButton lastCheckedRB;
    ArrayList<Question> questionArrayList;
    Context context;
    ArrayList<String> checkedTexts = new ArrayList<>();
    LayoutInflater inflater;
    /**
     * Static, so getAnswers and getQuestions can read the choices without an adapter instance.
     * Each entry is "0" (unanswered) or "1" to "4", the position of the checked button plus one.
     */
    static ArrayList<String> answers;
    /**
     * Despite its name, each entry holds the text of the chosen answer for that question, or "0"
     * while unanswered.
     */
    static ArrayList<String> questions;

    public RecyclerAdapter(Context context, ArrayList<Question> questionArrayList){
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.questionArrayList = questionArrayList;
        // These fields are static, so every new adapter replaces the lists that the static getters
        // hand out.
        this.answers = new ArrayList<>();
        this.questions = new ArrayList<>();
        //  Initializing array list of answers and questions with 0 (no anwsers)
        for (int i=0 ; i<questionArrayList.size() ; i++){
            // Pre-filling one entry per question keeps both lists the same size as
            // questionArrayList. That lets the listener use set(position, …) without going out of
            // range.
            answers.add(i,"0");
            questions.add(i,"0");
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; parent is
        // passed only so the layout params resolve.
        View view = inflater.inflate(R.layout.question, parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        inflater = LayoutInflater.from(context);
        holder.question.setText(questionArrayList.get(position).getQuestionTitle());
        holder.answer1.setText(questionArrayList.get(position).getAnswer1());
        holder.answer2.setText(questionArrayList.get(position).getAnswer2());
        holder.answer3.setText(questionArrayList.get(position).getAnswer3());
        holder.answer4.setText(questionArrayList.get(position).getAnswer4());
        // a recycled row drops the choice and colours of the question it showed before
        holder.radioGroup.setOnCheckedChangeListener(null);
        holder.radioGroup.clearCheck();
        // Restores the colour state captured when the holder was built, undoing any blue, green or
        // red left from an earlier bind.
        for (int i = 0; i < 4; i++) ((RadioButton) holder.radioGroup.getChildAt(i)).setTextColor(holder.answer_colors);

        // Storing Selected Answers Of The User
        holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // lastCheckedRB is shared by the whole adapter, so it holds the button from
                // whichever row changed most recently.
                lastCheckedRB = group.findViewById(checkedId);
                Log.i("MMM", lastCheckedRB.getText().toString()+ "-"+lastCheckedRB.getId());
                // The checked button is matched by identity against children 0 to 3, and child i
                // is stored as the string i+1. For example, checking the third button stores "3"
                // in answers and that button's text in questions.
                if(holder.radioGroup.getChildAt(0) == lastCheckedRB){
                    RadioButton radioButton =(RadioButton)holder.radioGroup.getChildAt(0);
                    radioButton.setChecked(true);
                    radioButton.setTextColor(Color.BLUE);
                    answers.set(position,"1");
                    questions.set(position,lastCheckedRB.getText().toString());
                    Log.i("MMMM",position+"  "+position);

                }else if(holder.radioGroup.getChildAt(1) == lastCheckedRB){
                    RadioButton radioButton =(RadioButton)holder.radioGroup.getChildAt(1);
                    radioButton.setChecked(true);
                    radioButton.setTextColor(Color.BLUE);
                    answers.set(position,"2");
                    questions.set(position,lastCheckedRB.getText().toString());

                }else if(holder.radioGroup.getChildAt(2) == lastCheckedRB){
                    RadioButton radioButton =(RadioButton)holder.radioGroup.getChildAt(2);
                    radioButton.setChecked(true);
                    radioButton.setTextColor(Color.BLUE);
                    answers.set(position,"3");
                    questions.set(position,lastCheckedRB.getText().toString());

                }else if(holder.radioGroup.getChildAt(3) == lastCheckedRB) {
                    RadioButton radioButton =(RadioButton)holder.radioGroup.getChildAt(3);
                    radioButton.setChecked(true);
                    radioButton.setTextColor(Color.BLUE);
                    answers.set(position,"4");
                    questions.set(position,lastCheckedRB.getText().toString());

                }
                Log.i("ANSWERS&QUESTIONS","answers size "+answers.size() + " /  questions size "+questions.size());


            }



        });
        // and shows this question's stored choice again, through the listener above
        if (!answers.get(position).equals("0"))
            holder.radioGroup.check(holder.radioGroup.getChildAt(Integer.parseInt(answers.get(position)) - 1).getId());

        // Showing the results of correct and wrong question and Whether the student selected the answer or not
        // Results are drawn only when QuestionsScreen supplies exactly one entry per question. "0"
        // means no answer, "1" means correct and "-1" means wrong. With any other size the result
        // views keep their previous state.
        ArrayList<String> results = QuestionsScreen.getResults();
        // For example, with 10 questions and a results list of 10 entries, each row shows its
        // verdict. A shorter results list shows none.
        if(results.size() == questionArrayList.size()) {
            holder.correct_incorrect.setVisibility(View.VISIBLE);
            holder.result_tv.setVisibility(View.VISIBLE);
            if (results.get(position).equals("0")) {
                holder.correct_incorrect.setImageResource(R.drawable.no_answer_emoticon);
                holder.result_tv.setText("فين الاجابه ؟");
                holder.result_tv.setTextColor(Color.BLACK);
            }else if(results.get(position).equals("1")){
                holder.correct_incorrect.setImageResource(R.drawable.right_emoticon);
                holder.result_tv.setText("اجابة صحيحة");
                holder.result_tv.setTextColor(Color.GREEN);
                // This line relies on answers holding "1" to "4" at this position, because the
                // stored choice picks which button turns green.
                RadioButton radioButton = (RadioButton) holder.radioGroup.getChildAt(Integer.parseInt(answers.get(position)) -1 );
                radioButton.setTextColor(Color.GREEN);
            }else if(results.get(position).equals("-1")){
                holder.correct_incorrect.setImageResource(R.drawable.wrong2);
                holder.result_tv.setText("اجابة خاطئة");
                holder.result_tv.setTextColor(Color.RED);
                // The wrong choice is found the same way as above, from the stored option number
                // minus one, and is coloured red.
                RadioButton radioButton = (RadioButton) holder.radioGroup.getChildAt(Integer.parseInt(answers.get(position)) -1 );
                radioButton.setTextColor(Color.RED);
            }
        }
    }

    @Override
    public int getItemCount() {
        Log.i("TAG",questionArrayList.size()+"   SIZE");
        // One row per question, so positions run from 0 to size-1, which matches the indices of
        // answers and questions.
        return questionArrayList.size();
    }


    // Inner Class For The Holder
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener{

        RadioGroup radioGroup;
        TextView question;
        RadioButton answer1, answer2, answer3, answer4;
        ImageView correct_incorrect;
        TextView result_tv;
        /**
         * Captured from the first button before any recolouring, and used as the default colour
         * for all four buttons when a row is rebound.
         */
        ColorStateList answer_colors;

        public MyViewHolder(View itemView) {
            super(itemView);

            // The holder itself handles long presses on the whole row and forwards them through
            // onLongClick.
            itemView.setOnLongClickListener(this);

            radioGroup = itemView.findViewById(R.id.question_radio_group);
            question = itemView.findViewById(R.id.question);
            answer1 = itemView.findViewById(R.id.answer1_radio_button);
            answer2 = itemView.findViewById(R.id.answer2_radio_button);
            answer3 = itemView.findViewById(R.id.answer3_radio_button);
            answer4 = itemView.findViewById(R.id.answer4_radio_button);
            correct_incorrect = itemView.findViewById(R.id.correct_incorrect);
            result_tv = itemView.findViewById(R.id.result_tv);
            answer_colors = answer1.getTextColors();
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null){
                // getPosition is read at press time, so the listener receives the row's current
                // adapter position, not the position it was created for.
                longClickListener.LongClick(v,getPosition());
            }
            // Returning true consumes the long press even when no listener is set.
            return true;
        }
    }


    //////////////////////////////////// LongClick Callbacks //////////////////////////////////////////////

    public interface LongClickListener{
        public void LongClick(View v , int position);
    }
    LongClickListener longClickListener;
    /**
     * The listener is read at each long press, so it can be set or replaced after the adapter is
     * attached.
     */
    public void setLongClickListener(LongClickListener longClickListener){
        this.longClickListener = longClickListener;
    }

    /////////// Methods for getting the results //////////////////////

    public static ArrayList<String> getAnswers() {
        // Returns the static list itself, so callers see later changes made by the check
        // listeners.
        return answers;
    }
    public static ArrayList<String> getQuestions() {
        return questions;
    }

    public interface QuestionClickListener{
        public void QuestionClick(View v , int position);
    }



}
