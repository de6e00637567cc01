/*
 * Answers questions by sending the query text through the ai.api AIDataService and mapping the
 * response to an Answer. The constructor and reset both rebuild the configuration and data service
 * inside an Observable passed to RxUtil.applySchedulers; answer and ping then read aiDataService.
 * A fulfillment carrying a custom JSON payload becomes an ApiAnswer, a plain fulfillment an
 * AiAnswer, and anything else a DontKnowAnswer.
 */
package cz.quavinor.antelli.compat.service;

import ai.api.android.AIConfiguration;
import ai.api.android.AIDataService;
import ai.api.model.AIRequest;
import ai.api.model.AIResponse;
import ai.api.model.Fulfillment;
import ai.api.model.ResponseMessage;
import ai.api.model.Result;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import cz.quavinor.antelli.App;
import cz.quavinor.antelli.compat.entity.answer.AiAnswer;
import cz.quavinor.antelli.compat.entity.answer.Answer;
import cz.quavinor.antelli.compat.entity.answer.ApiAnswer;
import cz.quavinor.antelli.compat.entity.answer.DontKnowAnswer;
import cz.quavinor.antelli.compat.service.api.response.AnswerResponse;
import cz.quavinor.antelli.util.Log;
import cz.quavinor.antelli.util.RxUtil;

import io.antelli.sdk.model.Question;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class BaseDialogFlowService extends BaseAntelliService {

    private String token;

    /**
     * Volatile because init assigns these inside an Observable callback that may run on a
     * different thread from the readers in answer and ping.
     */
    private volatile AIDataService aiDataService;
    private volatile AIConfiguration config;

    public BaseDialogFlowService(String token) {
        this.token = token;

        init();
    }

    private void init() {

        RxUtil.applySchedulers(Observable.just(true).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean) throws Exception {
                final long start = System.currentTimeMillis();

                final AIConfiguration.SupportedLanguages lang = AIConfiguration.SupportedLanguages.English;
                config = new AIConfiguration(token,
                        lang,
                        AIConfiguration.RecognitionEngine.System);

                aiDataService = new AIDataService(App.getInstance(), config);
                Log.d("Bot Init time: " + (System.currentTimeMillis() - start));
                return true;
            }
        })).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    @Override
    public void reset() {
        init();
    }

    @Override
    public Observable<Boolean> canAnswer(Question question) {
        return Observable.just(true);
    }

    @Override
    public Observable<Answer> answer(Question question) {
        final AIRequest aiRequest = new AIRequest();
        // Only the query text is sent; no other Question data goes into the request.
        aiRequest.setQuery(question.getQuery());

        return RxUtil.applySchedulers(Observable.just(aiRequest)
                .map(request -> aiDataService.request(request))
                .map(response -> createAnswer(response))
        );
    }

    /**
     * Walks the fulfillment messages in order and returns on the first payload message with a
     * non-null JSON payload, ignoring later ones. Gson parses that payload into AnswerResponse,
     * and malformed JSON yields an Answer holding the parser's message. With no such message a
     * non-null fulfillment gives an AiAnswer; a null response, result or fulfillment gives a
     * DontKnowAnswer.
     */
    private Answer createAnswer(AIResponse response) {
        if (response != null
                && response.getResult() != null) {
            Result result = response.getResult();

            if (result.getFulfillment() != null) {

                Fulfillment f = result.getFulfillment();
                if (f.getMessages() != null) {
                    for (int i = 0; i < f.getMessages().size(); i++) {
                        if (f.getMessages().get(i) instanceof ResponseMessage.ResponsePayload
                                && ((ResponseMessage.ResponsePayload) f.getMessages().get(i)).getPayload() != null) {
                            JsonObject object = ((ResponseMessage.ResponsePayload) f.getMessages().get(i)).getPayload();
                            Gson gson = new GsonBuilder().create();
                            AnswerResponse answerResponse;
                            try {
                                answerResponse = gson.fromJson(object, AnswerResponse.class);
                            } catch (JsonSyntaxException e) {
                                return new Answer(e.getMessage());
                            }
                            return new ApiAnswer(answerResponse, getMeta());
                        }
                    }
                }

                return new AiAnswer(response, getMeta());
            }
        }

        return new DontKnowAnswer();
    }

    /**
     * Sends a fixed "Hello" query and emits true when the response is not flagged as an error; an
     * exception from the request reaches the subscriber's error path instead. Work runs on the io
     * scheduler and results arrive on the Android main thread.
     */
    public Observable<Boolean> ping() {
        AIRequest aiRequest = new AIRequest();
        aiRequest.setQuery("Hello");

        return Observable.just(aiRequest)
                .map(new Function<AIRequest, AIResponse>() {
                    @Override
                    public AIResponse apply(AIRequest aiRequest) throws Exception {
                        return aiDataService.request(aiRequest);
                    }
                })
                .map(new Function<AIResponse, Boolean>() {
                    @Override
                    public Boolean apply(AIResponse aiResponse) throws Exception {
                        return !aiResponse.isError();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    public AIDataService getAiDataService() {
        return aiDataService;
    }
}
