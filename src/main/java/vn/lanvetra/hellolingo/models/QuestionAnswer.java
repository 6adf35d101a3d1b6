/*
 * Pair shown in the FAQ list: the two-argument constructor fills both fields, there are no
 * setters, and the empty constructor leaves both null.
 */
package vn.lanvetra.hellolingo.models;

/**
 * One entry of the FAQ list.
 */
public class QuestionAnswer {
    private String question;
    private String answer;

    public QuestionAnswer() {
    }

    public QuestionAnswer(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
