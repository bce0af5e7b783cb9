// Stand-in for the byte strings in the JMessage IM SDK's protocol messages.
package cn.jpush.im.android.protocol.im;

import java.nio.charset.Charset;
import java.util.Arrays;

public final class ByteString {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    public static final ByteString EMPTY = new ByteString(new byte[0]);

    private final byte[] bytes;

    private ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteString copyFrom(byte[] bytes) {
        return new ByteString(Arrays.copyOf(bytes, bytes.length));
    }

    public static ByteString copyFromUtf8(String text) {
        return new ByteString(text == null ? new byte[0] : text.getBytes(UTF8));
    }

    public String toStringUtf8() {
        return new String(bytes, UTF8);
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(bytes, bytes.length);
    }
}
