/*
 * Holds one learned question text with its answers and a transient match score. analyze scores the
 * question against an input and stores the result. compareTo orders higher scores first, so a
 * PriorityQueue of questions yields the best match at its head.
 */
package cz.quavinor.antelli.knowledgebase;

import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.item.SimpleItem;

import java.io.Serializable;
import java.util.ArrayList;

public class Question implements Serializable, Comparable<Question> {

    private boolean randomAnswer = false;
    private String question;
    private ArrayList<Answer> answers = new ArrayList<>();
    /**
     * Not serialized, so after deserialization it reads 0 rather than -1 until analyze runs again.
     */
    private transient int analysis = -1;


    public Question(String question, String answer) {
        this.question = question;
        this.answers.add(new Answer(answer));
    }

    public Question(String question) {
        this.question = question;
    }

    public void addAnswer(String answer) {
        this.answers.add(new Answer(answer));
    }


    // rating: 1 for an exact match plus the length of every input word found in the question
    public void analyze(String input) {
        int rating = -1;
        if (getQuestion() != null) {
            String q = getQuestion();
            // Padding with spaces lets whole words match at both ends. For the question "what is
            // antelli", the input "is it antelli" scores 0 + 2 + 7 = 9, and the identical input
            // scores 1 + 4 + 2 + 7 = 14. A null question keeps -1.
            q = " " + q + " ";
            String[] inputSplit = input.split(" ");
            rating = (getQuestion().equals(input)) ? 1 : 0;
            for (String s : inputSplit) {
                if (q.contains(" " + s + " ")) {
                    rating = rating + s.length();
                }
            }
        }
        setAnalysis(rating);
    }

    @Override
    public int compareTo(Question another) {
        if (another.getAnalysis() > getAnalysis()) {
            return 1;
        } else if (another.getAnalysis() < getAnalysis()) {
            return -1;
        } else {
            return 0;
        }
    }

    public ArrayList<AntelliResponseItem> toResponse(){
        // Only a question with exactly one answer yields a response; none or several give null.
        if (answers.size() == 1){
            ArrayList<AntelliResponseItem> response = new ArrayList<AntelliResponseItem>();
            response.add(new SimpleItem(answers.get(0).toString()));
            return response;
        }
        return null;
    }

    public boolean isRandomAnswer() {
        return randomAnswer;
    }

    public void setRandomAnswer(boolean randomAnswer) {
        this.randomAnswer = randomAnswer;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public ArrayList<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<Answer> answers) {
        this.answers = answers;
    }

    public int getAnalysis() {
        return analysis;
    }

    public void setAnalysis(int analysis) {
        this.analysis = analysis;
    }

}
