// Stand-in for the Agora voice SDK's Constants (the real SDK loads native libraries Robolectric can't):
// the channel profile and client role values RtcEngineManager passes to RtcEngine.
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
}
