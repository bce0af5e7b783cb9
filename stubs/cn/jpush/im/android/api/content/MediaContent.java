// Stand-in for the JMessage IM SDK's media content (image, voice, file, video): the media id and
// where the file is once downloaded.
package cn.jpush.im.android.api.content;

public class MediaContent extends MessageContent {
    public String getMediaID() {
        return getString("mediaID");
    }

    public String getLocalPath() {
        return getString("localPath");
    }

    public void setLocalPath(String path) {
        fields.addProperty("localPath", path);
    }
}
