package cz.quavinor.antelli;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cz.quavinor.antelli.core.Antelli;
import cz.quavinor.antelli.listener.AntelliListener;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.stubs.web.WebStandIn;

import java.time.Duration;

/**
 * Asks the core a query as the main screen does, with the web stand-in running, and waits on the
 * main looper for the answer.
 */
public final class Assistant implements AntelliListener {

    private boolean answered;
    private AntelliResponse response;

    private Assistant() {
    }

    public static AntelliResponse ask(String query) {
        WebStandIn.start();
        Assistant listener = new Assistant();
        waitFor(() -> Antelli.getInstance().isInit());
        Antelli.getInstance().setListener(listener);
        Antelli.getInstance().listen(query);
        waitFor(() -> listener.answered);
        return listener.response;
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onStartThinking() {
    }

    @Override
    public void onResponse(AntelliResponse response) {
        this.response = response;
        answered = true;
    }
}
