// Stand-in for the NetEase IM UIKit (not available here): the audio route of voice messages.
package com.netease.nim.uikit.business.session.audio;

import android.content.Context;
import android.media.AudioManager;

public class MessageAudioControl {
    private static MessageAudioControl instance;
    private final AudioManager audioManager;

    private MessageAudioControl(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static MessageAudioControl getInstance(Context context) {
        if (instance == null) {
            instance = new MessageAudioControl(context.getApplicationContext());
        }
        return instance;
    }

    /** Earpiece when enabled, otherwise the speaker. */
    public void setEarPhoneModeEnable(boolean enable) {
        audioManager.setSpeakerphoneOn(!enable);
    }
}
