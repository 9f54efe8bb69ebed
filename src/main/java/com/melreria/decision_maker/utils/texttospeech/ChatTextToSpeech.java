/*
 * Reads chat messages aloud directly through a TextToSpeech engine, speaking the text rather than
 * writing a file. create starts the engine; onInit sets the stored app language, installs the
 * progress listener, applies the saved speech rate and pitch and then calls readyToRead, after
 * which startReading can speak. startReading builds one text from the messages, with special
 * wording for criteria and rating items, and splits long text at spaces into chunks of roughly
 * 3900 characters. Completion and errors are handled on the UI thread of the hosting
 * StepsBaseActivity, and the communicator hears once per reading that it finished.
 */
package com.melreria.decision_maker.utils.texttospeech;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.chatbot.ChatMessage;
import com.melreria.lib.model.qpcc.HDMDecisionCriteria;
import com.melreria.lib.utils.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ChatTextToSpeech implements TextToSpeech.OnInitListener {

    private TextToSpeech textToSpeech;
    private List<ChatMessage> mMessages;
    private Context mContext;
    /**
     * Never changed in this class, so getUserLanguage always uses the stored language.
     */
    private int language = 1;
    private TextToSpeechCommunicator communicator;

    public ChatTextToSpeech(Context context, List<ChatMessage> messages, TextToSpeechCommunicator communicator) {
        this.mMessages = messages;
        this.mContext = context;
        this.communicator = communicator;
    }

    /**
     * create text to speech object
     */
    public void create() {
        textToSpeech = new TextToSpeech(mContext, this);
    }

    @Override
    public void onInit(int initStatus) {
        if (initStatus == TextToSpeech.SUCCESS) {
            // Missing language data shows a toast and stops here, so the saved rate and pitch are
            // not applied and readyToRead is not sent.
            int result = textToSpeech.setLanguage(getUserLanguage());
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(mContext, mContext.getString(R.string.language_not_supported), Toast.LENGTH_SHORT).show();
            } else {
                setTtsListener();
                // Same keys and default of 2 that ChatBotSpeechSettingDialog saves, converted to
                // engine values by Utils.getTTSVoiceValue.
                int speechRate = Preferences.getInt("TTS_SPEECH_RATE", 2);
                int pitchRate = Preferences.getInt("TTS_PITCH_RATE", 2);
                textToSpeech.setPitch(Utils.getTTSVoiceValue(pitchRate));
                textToSpeech.setSpeechRate(Utils.getTTSVoiceValue(speechRate));
                communicator.readyToRead();
            }
        }
    }

    private Locale getUserLanguage() {
        // Example: a stored "fr" gives new Locale("fr"); with nothing stored, "en" is used.
        return language == 1 ? new Locale(Preferences.getString("LANGUAGE", "en")) : Locale.US;
    }

    /**
     * set the listeners for text to speech
     */
    private void setTtsListener() {
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {

            }

            @Override
            public void onDone(String utteranceId) {
                // Every chunk except the last carries this id, so returning here means only the
                // last chunk, or a single utterance, reports completion. Utterance callbacks
                // arrive off the UI thread, so the toast and callback are posted to it; the cast
                // requires the context to be a StepsBaseActivity.
                if ("UniqueIDPart".equals(utteranceId)) {
                    return;
                }
                ((StepsBaseActivity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs once per reading; for split text only the last chunk gets here.
                        Utils.showToastInCenter(mContext.getString(R.string.reading_completed), mContext);
                        communicator.readingCompleted();
                    }
                });
            }

            // Any failed utterance, chunk or not, shows an error toast; readingCompleted is not
            // called for it.
            @Override
            public void onError(String utteranceId) {
                ((StepsBaseActivity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, R.string.reading_error_lable, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Build the text from the messages and start the reading.
     * Long texts are split at spaces into chunks that are queued one after another.
     */
    public void startReading() {
        // A null or empty message list, or messages that yield no text, speak nothing and send no
        // callback.
        if (mMessages != null && !mMessages.isEmpty()) {
            // Builds the engine when create has not been called first.
            if (textToSpeech == null) {
                create();
            }
            HashMap<String, String> map = new HashMap<>();
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");
            StringBuilder readingText = getReadingText(mMessages);
            if (!TextUtils.isEmpty(readingText.toString())) {
                Log.d("TextSize", "size" + readingText.length());
                // Example: 8000 characters give divider 2, remainder 200 and chunkCount 3. The
                // first cut is the first space at or after index 3900, say 3905; the next search
                // starts at 7805 and finds a space at, say, 7810; the third target, 11710, is past
                // the end, so the last chunk runs from 7810 to 8000.
                if (readingText.length() >= 3900) {
                    int totalStringLength = readingText.length();
                    ArrayList<String> stringSubList = new ArrayList<>();
                    int divider = totalStringLength / 3900;
                    int reminder = totalStringLength % 3900;
                    int chunkCount = (reminder == 0) ? divider : divider + 1;
                    int i = 1;
                    int initial = 0;
                    int exteded = readingText.indexOf(" ", 3900);
                    // With no space after index 3900, the whole text becomes one chunk.
                    if (exteded == -1) {
                        exteded = totalStringLength;
                    }
                    while (i <= chunkCount) {
                        stringSubList.add(readingText.substring(initial, exteded));
                        initial = exteded;
                        exteded = initial + 3900;
                        // Each cut is the first space at or after initial + 3900, or the end of
                        // the text once that point reaches it; the space itself begins the next
                        // chunk.
                        exteded = (exteded < totalStringLength) ? readingText.indexOf(" ", exteded) : totalStringLength;
                        if (exteded == -1) {
                            exteded = totalStringLength;
                        }
                        i++;
                    }
                    HashMap<String, String> partMap = new HashMap<>();
                    partMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueIDPart");
                    // Chunks go behind anything already queued, and only the last one carries the
                    // id that onDone treats as completion.
                    for (int j = 0; j < stringSubList.size(); j++) {
                        textToSpeech.speak(stringSubList.get(j), TextToSpeech.QUEUE_ADD, j == stringSubList.size() - 1 ? map : partMap);
                    }
                } else {
                    // Shorter text flushes the queue, replacing anything already being spoken.
                    textToSpeech.speak(String.valueOf(readingText), TextToSpeech.QUEUE_FLUSH, map);
                }
            }
        }

    }

    /**
     * Every piece is prefixed with a comma. Item type 6 adds each named criterion with its weight,
     * type 8 adds each name with a phrase for its rating, type 14 adds its prepared reading text,
     * and every other type adds its summary title and content.
     */
    private StringBuilder getReadingText(List<ChatMessage> messages) {
        StringBuilder readingText = new StringBuilder();
        for (ChatMessage message : messages) {
            if (message.getChatBotItemType() == 6) {
                ArrayList<HDMDecisionCriteria> decisionCriteriaList = message.getCriteriaList();
                if (decisionCriteriaList != null && !decisionCriteriaList.isEmpty()) {
                    for (int i = 0; i < decisionCriteriaList.size(); i++) {
                        String text = decisionCriteriaList.get(i).getName();
                        if (!TextUtils.isEmpty(text)) {
                            readingText.append("," + text);
                            readingText.append("," + decisionCriteriaList.get(i).getWeight() + ",");
                        }
                    }
                }
            } else if (message.getChatBotItemType() == 8) {
                ArrayList<HDMDecisionCriteria> decisionCriteriaList = message.getCriteriaList();
                if (decisionCriteriaList != null && !decisionCriteriaList.isEmpty()) {
                    for (int i = 0; i < decisionCriteriaList.size(); i++) {

                        String text = decisionCriteriaList.get(i).getName();
                        if (!TextUtils.isEmpty(text))
                            readingText.append("," + text);
                        // A null rating and the values 3, 1, 0, -1 and -3 each add their own
                        // string; any other value adds nothing, and the phrase is added even when
                        // the name is empty.
                        if (decisionCriteriaList.get(i).getRating() == null) {
                            readingText.append("," + mContext.getString(R.string.voice_text_weight_not_define));
                        } else if (decisionCriteriaList.get(i).getRating() == 3) {
                            readingText.append("," + mContext.getString(R.string.voice_text_much_better));
                        } else if (decisionCriteriaList.get(i).getRating() == 1) {
                            readingText.append("," + mContext.getString(R.string.voice_text_better));
                        } else if (decisionCriteriaList.get(i).getRating() == 0) {
                            readingText.append("," + mContext.getString(R.string.voice_text_same));
                        } else if (decisionCriteriaList.get(i).getRating() == -1) {
                            readingText.append("," + mContext.getString(R.string.voice_text_worse));
                        } else if (decisionCriteriaList.get(i).getRating() == -3) {
                            readingText.append("," + mContext.getString(R.string.voice_text_much_worse));
                        }
                    }
                }
            } else if (message.getChatBotItemType() == 14) {
                String text = message.getReadingText();
                if (!TextUtils.isEmpty(text))
                    readingText.append("," + text);
            } else {
                String initialText = "";
                if (!TextUtils.isEmpty(message.getSummaryTitle())) {
                    initialText = message.getSummaryTitle();
                }
                // Html.fromHtml strips markup so tags are not spoken; the title and content are
                // each trimmed and end with a newline.
                String title = Html.fromHtml(initialText).toString();
                if (!TextUtils.isEmpty(title))
                    readingText.append("," + title.trim() + "\n");
                String content = Html.fromHtml(message.getContent()).toString();
                String contentText = "";
                if (!TextUtils.isEmpty(content))
                    contentText = "," + content.trim() + "\n";
                readingText.append(contentText);
            }
        }
        return readingText;
    }

    public void stopAudio() {
        // stop also discards the chunks still queued, not just the current one.
        if (textToSpeech != null && textToSpeech.isSpeaking()) {
            textToSpeech.stop();
        }
    }

    public boolean isReadingText() {
        return textToSpeech != null && textToSpeech.isSpeaking();
    }

    /**
     * Once shut down, this engine instance cannot speak again.
     */
    public void clearAudioListeners() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    /**
     * Applied at once to the engine but not saved here; calls made before create are ignored.
     */
    public void updateSpeechRate(float rate) {
        if (textToSpeech != null)
            textToSpeech.setSpeechRate(rate);
    }

    public void updatePitchRate(float rate) {
        if (textToSpeech != null)
            textToSpeech.setPitch(rate);
    }
}
