// Stand-in for the JMessage IM SDK's message content kinds.
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, voice, location, file, video, custom, eventNotification, prompt, unknown
}
