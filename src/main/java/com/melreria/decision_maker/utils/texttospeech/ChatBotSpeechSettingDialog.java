/*
 * Shows a dialog with two seek bars, for speech rate and pitch, that pass each change straight to
 * a VoiceSettingInterface and remember the last position. Play and Reset call the interface's play
 * and reset and mark the changes as tried. Only after that does onStop store the changed positions
 * in preferences, under the same keys and default that ChatTextToSpeech reads.
 */
package com.melreria.decision_maker.utils.texttospeech;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.lib.utils.Preferences;

public class ChatBotSpeechSettingDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private SeekBar speechRateSeekBar, pitchSeekBar;
    private VoiceSettingInterface settingInterface;
    private Context context;
    /**
     * -1 means the bar has reported no change since the dialog was built, and onStop skips such a
     * value.
     */
    private int updatedSpeechRate = -1, updatedPitchRate = -1;
    /**
     * Set by Play or Reset; without it, moves made in the dialog are not saved.
     */
    private boolean setAndPlayed = false;

    public ChatBotSpeechSettingDialog(Context context, VoiceSettingInterface settingInterface) {
        super(context);
        this.settingInterface = settingInterface;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored language, or "en" when none is saved, is applied before super.onCreate and
        // setContentView, so it is in place when the layout is inflated.
        Utils.setAppLocale(this.context, Preferences.getString("LANGUAGE", "en"));
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chatbot_voice_setting_layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    private void initView() {
        speechRateSeekBar = findViewById(R.id.speechRateSeekBar);
        pitchSeekBar = findViewById(R.id.pitchSeekBar);
        // Positions run from 0 to 7, and 2 is both the default here and the value Reset restores.
        int speechRate = Preferences.getInt("TTS_SPEECH_RATE", 2);
        int pitchRate = Preferences.getInt("TTS_PITCH_RATE", 2);

        speechRateSeekBar.setMax(7);
        speechRateSeekBar.setProgress(speechRate);
        pitchSeekBar.setMax(7);
        pitchSeekBar.setProgress(pitchRate);

        TextView textViewPlay = findViewById(R.id.textViewPlay);
        TextView textViewReset = findViewById(R.id.textViewReset);
        ImageView imageViewClose = findViewById(R.id.imageViewClose);

        textViewPlay.setOnClickListener(this);
        textViewReset.setOnClickListener(this);

        // Listeners are attached after setProgress, so loading the saved positions neither calls
        // the interface nor marks a value as updated.
        speechRateSeekBar.setOnSeekBarChangeListener(this);
        pitchSeekBar.setOnSeekBarChangeListener(this);

        imageViewClose.setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.speechRateSeekBar) {
            updateSpeechRate(progress);
        } else if (seekBar.getId() == R.id.pitchSeekBar) {
            updatePitchRate(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Converts the bar position with Utils.getTTSVoiceValue, applies it at once through the
     * interface and keeps the raw position for onStop.
     */
    private void updateSpeechRate(int value) {
        float val = Utils.getTTSVoiceValue(value);
        settingInterface.setSpeechRate(val);
        updatedSpeechRate = value;
    }

    private void updatePitchRate(int value) {
        float val = Utils.getTTSVoiceValue(value);
        settingInterface.setPitch(val);
        updatedPitchRate = value;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textViewPlay:
                settingInterface.play();
                setAndPlayed = true;
                break;
            case R.id.textViewReset:
                // A bar not already at 2 fires onProgressChanged here, which sends the default to
                // the interface and records 2, so closing afterwards saves the defaults.
                speechRateSeekBar.setProgress(2);
                pitchSeekBar.setProgress(2);
                settingInterface.reset();
                setAndPlayed = true;
                break;
            case R.id.imageViewClose:
                if (isShowing()) {
                    dismiss();
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        // Example: moving the speech bar to 5, pressing Play and closing stores 5. Moving it and
        // closing without Play or Reset stores nothing, and a bar that never moved leaves its key
        // untouched.
        if (updatedSpeechRate != -1 && setAndPlayed)
            Preferences.putInt("TTS_SPEECH_RATE", updatedSpeechRate);
        if (updatedPitchRate != -1 && setAndPlayed)
            Preferences.putInt("TTS_PITCH_RATE", updatedPitchRate);
    }
}
