/*
 * Reads a list of chat messages aloud by synthesizing their text into a WAV file in the app cache
 * and playing that file with a MediaPlayer, so callers can play, pause, stop, skip forward and
 * rewind. create builds both the player and the TextToSpeech engine. The engine's onInit sets US
 * English and, when there are messages, starts synthesis and registers a completion listener. That
 * listener waits 300 ms on the main thread, prepares the player from the file and, the first time
 * only, tells the communicator it is ready and sets mProcessed. Every playback control does
 * nothing until mProcessed is set, and reaching the end of playback is reported through
 * onCompletion.
 */
package com.melreria.decision_maker.utils.texttospeech;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.views.chatbot.ChatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ChatBotTextToSpeechWithControllers implements TextToSpeech.OnInitListener, MediaPlayer.OnCompletionListener {


    /**
     * Skip distance in milliseconds for forwardTtsAudio and rewindTtsAudio.
     */
    private static final int AUDIO_SEEK_WITH = 2000;
    /**
     * Appended to the cache directory path; synthesis writes to this file and the player reads
     * from it, so both must use the same name.
     */
    private final String FILENAME = "/chatBot_tts.wav";
    private List<ChatMessage> mMessages;
    private Context mContext;
    TextToSpeechCommunicator communicator;
    private TextToSpeech textToSpeech;
    private MediaPlayer mMediaPlayer;
    /**
     * Becomes true after the first synthesized file is prepared; it gates every playback control
     * and keeps readyToRead from being sent more than once.
     */
    boolean mProcessed = false;

    public ChatBotTextToSpeechWithControllers(Context context, List<ChatMessage> messages, TextToSpeechCommunicator communicator) {
        this.mMessages = messages;
        this.mContext = context;
        this.communicator = communicator;
    }

    public void create() {
        init();
    }

    private void init() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
        textToSpeech = new TextToSpeech(mContext, this);
    }

    @Override
    public void onInit(int initStatus) {
        if (initStatus == TextToSpeech.SUCCESS) {
            int result = textToSpeech.setLanguage(Locale.US);

            // A failed language check only shows a toast, so no synthesis starts and readyToRead
            // is never sent.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(mContext, R.string.language_not_supported, Toast.LENGTH_SHORT).show();
            } else {
                // With no messages nothing is synthesized, so readyToRead never
                // fires and the controls stay inactive.
                if (!mMessages.isEmpty()) {
                    prepareAudio();
                    setTts();
                }
            }
        }

    }

    /**
     * Returns true only when both the external storage read and write permissions are granted; it
     * requests nothing itself.
     */
    public boolean checkPermissionForReadWriteExternalStorage() {
        int writeExtStorageResult = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readExtStorageResult = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (writeExtStorageResult != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readExtStorageResult != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (listPermissionsNeeded.size() > 0) {
            return false;
        }
        return true;
    }

    private void prepareAudio() {
        if (!mMessages.isEmpty()) {
            StringBuilder readingText = getReadingText(mMessages);
            if (!TextUtils.isEmpty(readingText)) {
                HashMap<String, String> headerMap = new HashMap<>();
                // Supplies an utterance id, but the onDone listener in setTts does not check ids
                // and reacts to any completion.
                headerMap.put("utteranceId", "wpta");
                String audioPath = mContext.getCacheDir().getAbsolutePath() + FILENAME;
                textToSpeech.synthesizeToFile(readingText.toString(), headerMap, audioPath);
            }
        }
    }

    /**
     * Joins the trimmed content of each message, one per line; a message with empty content adds
     * nothing.
     */
    private StringBuilder getReadingText(List<ChatMessage> messages) {
        StringBuilder readingText = new StringBuilder();
        for (ChatMessage message : messages) {
            String initialText = "";
            if (!TextUtils.isEmpty(message.getContent())) {
                initialText = message.getContent().trim() + "\n";
            }
            readingText.append(initialText);
        }
        return readingText;
    }


    public void setTts() {
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onDone(String utteranceId) {
                // Wait briefly for the synthesized file before preparing the player
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        // Prepares the player from the cache file; a failure there is only logged,
                        // and readyToRead is still sent.
                        initializeMediaPlayer();
                        if (!mProcessed) {
                            communicator.readyToRead();
                        }
                        mProcessed = true;
                    }
                }, 300);


            }

            @Override
            public void onError(String utteranceId) {

            }

            @Override
            public void onStart(String utteranceId) {

            }
        });
    }

    final void initializeMediaPlayer() {
        try {
            String fileName = mContext.getCacheDir().getAbsolutePath() + FILENAME;
            Uri myUri = Uri.parse("file://" + fileName);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(mContext.getApplicationContext(), myUri);
            // prepare is synchronous, so the player can start as soon as this returns; any
            // failure, such as a missing file, is only logged.
            mMediaPlayer.prepare();
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    public void playAudio() {
        mMediaPlayer.start();
    }

    /**
     * Use to pause the audio
     */
    public void pauseAudio() {
        mMediaPlayer.pause();
    }


    /**
     * A stopped MediaPlayer cannot start again until it is prepared, so it is released and
     * replaced with a new player prepared from the same file, and the next play starts from the
     * beginning. mProcessed stays true.
     */
    public void stopAudio() {
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mMediaPlayer = null;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
        initializeMediaPlayer();
    }

    /**
     * Stops and releases the text to speech engine and the media player.
     */
    public void clearAudioListeners() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
    }

    /**
     * Pauses while playing; otherwise starts or resumes from the current position.
     */
    public void playPauseTtsAudio() {
        if (mProcessed && mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                pauseAudio();
            } else {
                playAudio();
            }
        }
    }

    public boolean isMediaPlayerPlaying() {
        boolean isPlaying = false;
        if (mProcessed && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            isPlaying = true;
        }
        return isPlaying;
    }

    public void stopTtsAudio() {
        if (mProcessed && mMediaPlayer != null) {
            stopAudio();
        }
    }

    public void forwardTtsAudio() {
        if (mProcessed && mMediaPlayer != null) {
            int currentTime = mMediaPlayer.getCurrentPosition();
            // Example: at 5000 ms in a 6000 ms file the target of 7000 ms lies past the end, so
            // the else branch seeks to 4900 ms instead; at 1000 ms it seeks to 3000 ms.
            int newAudioTime = currentTime + AUDIO_SEEK_WITH;
            if (newAudioTime < mMediaPlayer.getDuration()) {
                mMediaPlayer.seekTo(newAudioTime);
            } else {
                mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() - 100);
            }
        }
    }

    public void rewindTtsAudio() {
        if (mProcessed && mMediaPlayer != null) {
            int currentTime = mMediaPlayer.getCurrentPosition();
            int newAudioTime = currentTime - AUDIO_SEEK_WITH;
            // Clamps at the start: at 1500 ms the target of -500 ms becomes a seek to 0.
            if (newAudioTime > 0) {
                mMediaPlayer.seekTo(newAudioTime);
            } else {
                mMediaPlayer.seekTo(0);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Called when playback reaches the end of the file, not on pause or stop.
        communicator.readingCompleted();
    }
}
