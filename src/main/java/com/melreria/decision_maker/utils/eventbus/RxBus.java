/*
 * A single timer object for the whole process: start() posts the first tick one full interval
 * later, and each tick calls every subscriber on the main looper and then posts itself again while
 * the started flag is still set. getInstance() creates the instance lazily. subscribe and
 * unsubscribe edit the shared list, and stop() cancels the pending tick and empties that list.
 */
package com.melreria.decision_maker.utils.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The auto-save timer the step screens share: while started, every subscriber is told on the main
 * thread once per AUTO_SAVE_INTERVAL_MS. stop() ends the timer and drops all subscribers.
 */
public class RxBus {

    public static final long AUTO_SAVE_INTERVAL_MS = 60000L;

    public interface Subscriber {
        void onEvent();
    }

    private static RxBus instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Subscriber> subscribers = new ArrayList<>();
    private boolean isStarted;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The loop runs over a copy, so a subscriber may subscribe or unsubscribe inside its
            // own callback without a ConcurrentModificationException.
            for (Subscriber subscriber : new ArrayList<>(subscribers)) {
                subscriber.onEvent();
            }
            // The flag is read after the callbacks, so a subscriber that calls stop() during a
            // tick ends the chain and no further tick is posted.
            if (isStarted) {
                handler.postDelayed(this, AUTO_SAVE_INTERVAL_MS);
            }
        }
    };

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    public boolean hasObservers() {
        return !subscribers.isEmpty();
    }

    public void start() {
        // The guard keeps a second start() from posting a second tick chain, which would call
        // subscribers twice per minute.
        if (!isStarted) {
            isStarted = true;
            handler.postDelayed(tick, AUTO_SAVE_INTERVAL_MS);
        }
    }

    public void stop() {
        isStarted = false;
        handler.removeCallbacks(tick);
        subscribers.clear();
    }

    public void subscribe(Subscriber subscriber) {
        // A repeated subscribe is ignored, so each subscriber hears each tick once.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unsubscribe(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }
}
