/*
 * Keeps learned question-and-answer pairs in a map from a key word to a Knowledge and persists the
 * whole map to the private file knowledges.dat. The constructor loads that file on a background
 * thread, so until loading finishes the map is null and getAnswer returns null. getAnswer records
 * the chosen question in lastQuestion, which forget later removes. learn and forget change the map
 * and then start an asynchronous save.
 */
package cz.quavinor.antelli.knowledgebase;

import android.content.Context;

import cz.quavinor.antelli.App;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.PriorityQueue;
import java.util.Random;

public class KnowledgeBase {

    /**
     * Null until a load succeeds or learn creates it; keys are single words taken from learned
     * questions.
     */
    HashMap<String, Knowledge> knowledges;
    Question lastQuestion;

    public KnowledgeBase() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                loadKnowledgesProcedure();

            }
        }).start();

    }

    /**
     * Every save writes the whole map on a new thread, one at a time, while learn and forget wait.
     */
    private void saveKnowledges() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                saveKnowledgesProcedure();

            }
        }).start();
    }

    private synchronized void saveKnowledgesProcedure() {
        if (knowledges != null) {
            try (FileOutputStream outputStream = App.getInstance().openFileOutput("knowledges.dat", Context.MODE_PRIVATE);
                 ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream)) {
                objectOutputStream.writeObject(knowledges);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing or unreadable file is only printed, leaving the map null.
     */
    private void loadKnowledgesProcedure() {
        try (FileInputStream f = App.getInstance().openFileInput("knowledges.dat")) {
            BufferedReader r = new BufferedReader(new InputStreamReader(f));
            ObjectInputStream objectInputStream = new ObjectInputStream(f);
            knowledges = (HashMap<String, Knowledge>) objectInputStream.readObject();
            r.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Question getAnswer(String question) {


        if (knowledges != null) {
            PriorityQueue<Question> queue = new PriorityQueue<>();
            // Every space-separated input word is tried as a key, so a question is found only if
            // some input word equals a key. A word repeated in the input queries the same
            // Knowledge again and can add the same question twice, raising its chance in the
            // random draw.
            String[] tmp = question.split(" ");

            for (int i = 0; i < tmp.length; i++) {
                String key = tmp[i];
                Knowledge k = knowledges.get(key);
                if (k != null) {
                    Question q = k.getAnswer(question);
                    if(q != null) {
                        queue.add(q);
                    }
                }
            }

            if (queue.isEmpty()) {
                return null;

            } else {
                // Each queued question keeps the score from its own Knowledge's analyze call, so
                // scores from different keys are compared directly. The best ties are drawn at
                // random and remembered for forget.
                int bestRate = queue.peek().getAnalysis();
                ArrayList<Question> list = new ArrayList<>();
                while (queue.peek() != null && queue.peek().getAnalysis() == bestRate) {
                    list.add(queue.poll());
                }
                if (list.size() == 0) {
                    return null;
                } else if (list.size() == 1) {
                    lastQuestion = list.get(0);
                    return lastQuestion;
                } else {
                    lastQuestion = list.get(new Random().nextInt(list.size()));
                    return lastQuestion;
                }
            }
        }else{
            return null;
        }
    }

    public synchronized void learn(String question, String answer) {
        if (knowledges == null) {
            knowledges = new HashMap<String, Knowledge>();
        }
        Knowledge k = null;

        String[] tmp = question.split(" ");
        int index = -1;
        int length = 0;

        // the question joins an existing knowledge of one of its longer words, otherwise a new one keyed by its longest word
        for (int i = 0; i < tmp.length; i++) {
            int tmplength = tmp[i].length();
            // Only strictly longer words are checked. For "where is prague", where and prague are
            // looked up, and prague becomes the key of a new Knowledge. An empty question leaves
            // index at -1 and adds nothing, though a save still starts.
            if (tmp[i].length() > length) {
                Knowledge tmpk = knowledges.get(tmp[i].trim());
                if (tmpk != null) {
                    k = tmpk;

                }
                index = i;
                length = tmplength;
            }
        }



        if (k != null) {
            k.addQuestion(question, answer);

        } else if (index != -1) {
            k = new Knowledge(tmp[index], question, answer);
            knowledges.put(tmp[index], k);

        }
        saveKnowledges();

    }


    public synchronized void forget() {
        if (lastQuestion != null) {
            String[] tmp = lastQuestion.getQuestion().split(" ");

            for (int i = 0; i < tmp.length; i++) {
                // Removal relies on Question's equality, which is not overridden, so only the very
                // instance returned by getAnswer is removed. A Knowledge left empty is dropped
                // from the map.
                Knowledge k = knowledges.get(tmp[i].trim());
                if (k != null) {
                    k.removeQuestion(lastQuestion);
                    if (k.getQuestions().size() == 0) {
                        knowledges.remove(tmp[i].trim());
                    }
                }
            }

            lastQuestion = null;
            saveKnowledges();
        }
    }








}
