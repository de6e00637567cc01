/*
 * Groups the questions learned under one key word and picks the best-matching one for an input.
 * getAnswer scores every question with analyze, which stores the score on the Question itself. It
 * then takes the highest score from a priority queue.
 */
package cz.quavinor.antelli.knowledgebase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.PriorityQueue;
import java.util.Random;

public class Knowledge implements Serializable {

    private HashMap<String, Object> attributes;
    private String title;
    private ArrayList<Question> questions = new ArrayList<Question>();

    public Knowledge(String title, String question, String answer) {
        attributes = new HashMap<>();
        this.title = title;
        addQuestion(question, answer);
    }

    public Knowledge(String title) {
        attributes = new HashMap<>();
        this.title = title;
    }

    public Question getAnswer(String question) {
        // Each question must be analyzed before it is added, since the queue places elements on
        // insertion by their stored score.
        PriorityQueue<Question> queue = new PriorityQueue<>();
        for (int i = 0; i < getQuestions().size(); i++) {
            getQuestions().get(i).analyze(question);
            queue.add(getQuestions().get(i));
        }
        if (queue.size() != 0) {
            int bestRate = queue.peek().getAnalysis();

            // A best score of 0 or less means no input word matched, so null is returned. Ties at
            // the best score are drawn at random.
            if(bestRate > 0) {
                ArrayList<Question> list = new ArrayList<>();
                while (queue.peek() != null && queue.peek().getAnalysis() == bestRate) {
                    list.add(queue.poll());
                }
                return list.get(new Random().nextInt(list.size()));
            }else{
                return null;

            }
        }else{
            return null;
        }

    }

    public void addQuestion(String question, String answer) {
        questions.add(new Question(question, answer));
    }

    public void removeQuestion(Question question) {
        questions.remove(question);
    }

    public ArrayList<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<Question> questions) {
        this.questions = questions;
    }



}
