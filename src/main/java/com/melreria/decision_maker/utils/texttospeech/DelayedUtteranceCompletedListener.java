package com.melreria.decision_maker.utils.texttospeech;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

class DelayedUtteranceCompletedListener implements TextToSpeech.OnUtteranceCompletedListener {

    final ChatBotTextToSpeechWithControllers controllers;

    DelayedUtteranceCompletedListener(ChatBotTextToSpeechWithControllers texttospeechwithcontrollers) {
        controllers = texttospeechwithcontrollers;
    }

    /**
     * The handler binds to the main looper, since the calling thread may have none. The
     * 300 ms delay matches setTts.
     */
    @Override
    public void onUtteranceCompleted(String s) {
        (new Handler(Looper.getMainLooper())).postDelayed(new DelayedReadyRunnable(this), 300L);
    }
}
