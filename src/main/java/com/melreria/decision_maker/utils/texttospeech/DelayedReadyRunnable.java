/*
 * Does the same work as the delayed task in setTts for a ChatBotTextToSpeechWithControllers:
 * prepares its player, sends readyToRead only the first time, and marks it processed.
 */
package com.melreria.decision_maker.utils.texttospeech;

class DelayedReadyRunnable implements Runnable {
    final DelayedUtteranceCompletedListener listener;

    DelayedReadyRunnable(DelayedUtteranceCompletedListener delayedutterancecompletedlistener) {
        listener = delayedutterancecompletedlistener;
    }

    public void run() {
        listener.controllers.initializeMediaPlayer();
        if (!listener.controllers.mProcessed) {
            listener.controllers.communicator.readyToRead();
        }
        listener.controllers.mProcessed = true;
    }
}
