/*
 * Holds one multiple-choice question: its title, four answer texts and the correct answer.
 * Serializable lets an instance travel in a Bundle or Intent extra.
 */
package com.example.ashraf.newtest;

import java.io.Serializable;

public class Question implements Serializable {
    String question_title ;
    String anwer1,anwer2,anwer3,answer4;
    String correctAnswer;
    /**
     * Fields stay package-private, so same-package code can read them directly as well as through
     * the getters.
     */
    public Question(String q_title , String a1 , String a2 , String a3 , String a4 , String correct_answer){
            question_title = q_title;
            anwer1 = a1;
            anwer2 = a2;
            anwer3 = a3;
            answer4 = a4;
            correctAnswer = correct_answer;
    }
    public String getQuestionTitle(){
        return question_title;
    }
    public String getAnswer1(){
        return anwer1;
    }
    public String getAnswer2(){
        return anwer2;
    }
    public String getAnswer3(){
        return anwer3;
    }
    public String getAnswer4(){
        return answer4;
    }
    public String getCorrectAnswer(){
        return correctAnswer;
    }
}
