/*
 * Base for answer services: subclasses supply answer and canAnswer as Observables, while the
 * optional callbacks default to doing nothing or returning null. It keeps an integer state that
 * reset returns to STATE_IDLE, and exposes the service's descriptive data by delegating to its
 * ServiceMeta, which must be set through setMeta after construction.
 */
package cz.quavinor.antelli.compat.service;

import android.content.Context;

import cz.quavinor.antelli.App;
import cz.quavinor.antelli.compat.entity.Hint;
import cz.quavinor.antelli.compat.entity.ServiceMeta;
import cz.quavinor.antelli.compat.entity.answer.Answer;
import cz.quavinor.antelli.compat.entity.item.AnswerItem;
import cz.quavinor.antelli.core.Antelli;

import io.antelli.sdk.AntelliSDK;
import io.antelli.sdk.model.Command;
import io.antelli.sdk.model.Question;
import io.reactivex.Observable;

public abstract class BaseAntelliService {
    private Context context;
    public static final int STATE_IDLE = 0;

    private int state = STATE_IDLE;
    private ServiceMeta meta;

    public BaseAntelliService() {
        // Captured once at construction, so getContext returns the application instance rather
        // than any caller's context.
        context = App.getInstance();
    }

    public ServiceMeta getMeta() {
        return meta;
    }

    public void setMeta(ServiceMeta meta) {
        this.meta = meta;
    }

    public int[] getApiVersion() {
        return AntelliSDK.getApiVersion();
    }

    public abstract Observable<Answer> answer(Question question);

    public abstract Observable<Boolean> canAnswer(Question question);

    /**
     * Returns null unless overridden, so callers get no Observable from services that do not
     * handle commands.
     */
    public Observable<Answer> command(Command command) throws Exception {
        return null;
    }

    public void onClick(AnswerItem answerItem) throws Exception {
    }

    public Observable<Answer> onHintClick(Hint hint) {
        return null;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void reset() {
        this.state = STATE_IDLE;
    }

    /**
     * Hands the answer to the shared Antelli instance, which lets a service push an answer outside
     * the Observable returned by answer.
     */
    protected void publish(Answer answer) {
        Antelli.getInstance().publish(answer);
    }

    public void showSettings(Context context) {
    }

    /**
     * Falls back to a fixed error label when no meta has been set, unlike the getters below, which
     * read the meta directly.
     */
    public String getServiceId() {
        if (getMeta() != null) {
            return getMeta().getServiceId();
        } else {
            return "Plugin Connection Error";
        }
    }

    public String getPackageName() {
        return getMeta().getPackageName();
    }

    public String getName() {
        return getMeta().getName();
    }

    public String getAuthor() {
        return getMeta().getAuthor();
    }

    public String getDescription() {
        return getMeta().getDescription();
    }

    public String[] getSamples() {
        return getMeta().getSamples();
    }

    public Context getContext() {
        return context;
    }
}
