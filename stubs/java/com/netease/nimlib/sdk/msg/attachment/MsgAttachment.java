// Stand-in for the NetEase IM SDK (not available here): a message attachment (the stand-in's
// messages are text only, so none is ever made).
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
}
