package cz.quavinor.antelli.item;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cz.quavinor.antelli.core.Antelli;
import cz.quavinor.antelli.listener.AntelliListener;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.services.AntelliService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One card of a reply. The view is built once and cached; what the card says is collected with
 * addToSpeak. A card that knows its service asks it for more when tapped.
 */
public abstract class AntelliResponseItem {

    protected View cachedView;

    private final ArrayList<String> toSpeak = new ArrayList<>();
    private AntelliService service;
    private String contentLink;
    private final HashMap<String, Object> attributes = new HashMap<>();

    public AntelliResponseItem() {
    }

    public abstract View getView(Context context, ViewGroup parent);

    /**
     * What a tap does: the service's content for this card is fetched off the main thread and
     * handed to the listener. A failing service answers with the exception card.
     */
    public void getContent(final AntelliListener listener) {
        if (service == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                AntelliResponse response;
                try {
                    response = service.getItemContent(AntelliResponseItem.this);
                } catch (Exception e) {
                    response = Antelli.getInstance().getExceptionResponse(e.getMessage());
                }
                final AntelliResponse result = response;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(result);
                    }
                });
            }
        }).start();
    }

    /** Whether a tap on this card asks its service for more. */
    public boolean hasContent() {
        return service != null;
    }

    public void addToSpeak(String text) {
        if (text != null && !text.isEmpty()) {
            toSpeak.add(text);
        }
    }

    /** Drops what the card would say so far. */
    public void dontSpeak() {
        toSpeak.clear();
    }

    /** What the card says, its parts joined by spaces; empty when it says nothing. */
    public String getToSpeak() {
        return TextUtils.join(" ", toSpeak);
    }

    public AntelliService getService() {
        return service;
    }

    public void setService(AntelliService service) {
        this.service = service;
    }

    public String getContentLink() {
        return contentLink;
    }

    public void setContentLink(String contentLink) {
        this.contentLink = contentLink;
    }

    public HashMap<String, Object> getAttributes() {
        return attributes;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }
}
