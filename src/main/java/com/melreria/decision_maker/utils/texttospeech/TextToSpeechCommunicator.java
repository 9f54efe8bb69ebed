/*
 * Callbacks for when speech is ready to start and when it ends.
 */
package com.melreria.decision_maker.utils.texttospeech;

public interface TextToSpeechCommunicator {

    void readingCompleted();

    void readyToRead();

}
