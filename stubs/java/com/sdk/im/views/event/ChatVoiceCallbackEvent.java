// Stand-in for the IM chat SDK's voice playback event. The stand-in has no voice messages, so the
// event carries nothing and is never raised.
package com.sdk.im.views.event;

public class ChatVoiceCallbackEvent {
}
