/*
 * Receives the rate, pitch, reset and play actions chosen in the settings dialog.
 */
package com.melreria.decision_maker.utils.texttospeech;

public interface VoiceSettingInterface {
    void setSpeechRate(float rate);

    void setPitch(float pitch);

    void reset();

    void play();
}
