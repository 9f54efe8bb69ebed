package com.melreria.decision_maker.utils.texttospeech;

import android.os.Handler;
import android.speech.tts.TextToSpeech;

class DelayedUtteranceCompletedListener implements TextToSpeech.OnUtteranceCompletedListener {

    final ChatBotTextToSpeechWithControllers controllers;

    DelayedUtteranceCompletedListener(ChatBotTextToSpeechWithControllers texttospeechwithcontrollers) {
        controllers = texttospeechwithcontrollers;
    }

    /**
     * new Handler() binds to the calling thread's looper and fails if that thread has none. The
     * 300 ms delay matches setTts.
     */
    @Override
    public void onUtteranceCompleted(String s) {
        (new Handler()).postDelayed(new DelayedReadyRunnable(this), 300L);
    }
}
