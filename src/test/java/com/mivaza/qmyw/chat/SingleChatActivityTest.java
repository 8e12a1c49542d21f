/*
 * Drives a one-to-one chat screen under Robolectric: a plain host activity starts the chat through
 * ChatHelper, and the intent it sent is replayed to launch SingleChatActivity. The single test
 * then pushes custom notifications through the message observer, feeds proximity readings through
 * the shadow SensorManager, touches outside the focused input, and finally hands a second chat
 * intent to the running activity. The proximity sensor is registered before the chat starts, so it
 * is already present when the chat's sensor listener receives events.
 */
package com.mivaza.qmyw.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** Chat title, typing notice, audio route from the proximity sensor, keyboard hidden on an outside touch. */
public class SingleChatActivityTest extends AppTestBase {

    @Test
    public void chatShowsPeerTypingRoutesAudioAndHidesKeyboard() {
        loggedIn(5, 1);
        Activity host = start(Activity.class);
        SensorManager sensors = host.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        ChatHelper.startP2PChat(host, "acc9");
        // nextStarted yields the intent that ChatHelper sent, and start launches the chat with it.
        SingleChatActivity chat = start(SingleChatActivity.class, nextStarted());
        assertEquals("acc9", chat.getTitleLayout().getLeftText().getText().toString());

        CustomNotification typing = new CustomNotification();
        typing.setSessionType(SessionTypeEnum.P2P);
        typing.setContent("{\"id\":1}");
        typing.setSessionId("acc8");
        NIMClient.getService(MsgServiceObserve.class).notifyCustomNotification(typing);
        // The notification for acc8, a peer other than the open chat, shows no toast; only the one
        // whose session id matches acc9 shows the typing notice.
        assertNull(latestToast());
        typing.setSessionId("acc9");
        NIMClient.getService(MsgServiceObserve.class).notifyCustomNotification(typing);
        assertEquals("对方正在输入...", latestToast());

        AudioManager audio = chat.getSystemService(AudioManager.class);
        Sensor proximity = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // A reading of 0 is expected to turn the speakerphone off, and a reading of 5 to turn it
        // back on.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0}).build());
        assertFalse(audio.isSpeakerphoneOn());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{5}).build());
        assertTrue(audio.isSpeakerphoneOn());

        EditText input = (EditText) find(chat.findViewById(R.id.chat_container), v -> v instanceof EditText);
        // The input is made the current focus so that the outside touch has a focused view whose
        // keyboard it can hide.
        shadowOf(chat).setCurrentFocus(input);
        InputMethodManager imm = chat.getSystemService(InputMethodManager.class);
        imm.showSoftInput(input, 0);
        long t = SystemClock.uptimeMillis();
        // The down event at (1,1) falls outside the input, and the activity must report it as
        // handled.
        assertTrue(chat.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // a chat with another contact started while this one is on top reuses it
        ChatHelper.startP2PChat(chat, "acc8");
        // callActivityOnNewIntent hands the intent to the existing instance instead of starting a
        // second activity, and idle lets the resulting title and fragment changes run.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(chat, nextStarted());
        idle();
        assertEquals("acc8", chat.getTitleLayout().getLeftText().getText().toString());
        // Both the title and the account argument of the fragment in chat_container must follow
        // the new intent.
        assertEquals("acc8", chat.getSupportFragmentManager().findFragmentById(R.id.chat_container).getArguments().getString("account"));
    }
}
