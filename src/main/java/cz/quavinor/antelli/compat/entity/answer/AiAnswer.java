package cz.quavinor.antelli.compat.entity.answer;

import ai.api.model.AIResponse;

import cz.quavinor.antelli.compat.entity.ServiceMeta;
import cz.quavinor.antelli.compat.entity.item.AnswerItem;

/**
 * Answer of the bot without a payload: the fulfillment's speech, shown and spoken as one card.
 */
public class AiAnswer extends Answer {

    public AiAnswer(AIResponse response, ServiceMeta meta) {
        setService(meta);
        addItem(new AnswerItem(response.getResult().getFulfillment().getSpeech()).setService(meta));
    }
}
