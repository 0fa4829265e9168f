// Stand-in for walle (com.meituan.android.walle.WalleChannelReader), which Maven Central does not serve.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel from walle's entry (id 0x71777777, a JSON object) in the APK Signing Block of
 * the installed APK.
 */
public class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    /**
     * Returns null when the APK cannot be read or has no signing block, no walle entry or no channel.
     */
    public static ChannelInfo getChannelInfo(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            ByteBuffer entry = findEntry(apk);
            if (entry == null) {
                return null;
            }
            String channel = new JSONObject(StandardCharsets.UTF_8.decode(entry).toString()).optString("channel", null);
            return channel == null ? null : new ChannelInfo(channel);
        } catch (Exception e) {
            return null;
        }
    }

    private static ByteBuffer findEntry(RandomAccessFile apk) throws Exception {
        // End of central directory: its signature, searched back over the longest zip comment.
        ByteBuffer tail = read(apk, Math.max(0, apk.length() - 22 - 0xffff), (int) Math.min(apk.length(), 22 + 0xffff));
        int eocd = tail.limit() - 22;
        while (eocd >= 0 && tail.getInt(eocd) != 0x06054b50) {
            eocd--;
        }
        if (eocd < 0) {
            return null;
        }
        long centralDir = tail.getInt(eocd + 16) & 0xffffffffL;
        // The signing block ends right before the central directory: size (8 bytes), "APK Sig Block 42".
        ByteBuffer footer = read(apk, centralDir - 24, 24);
        if (!"APK Sig Block 42".equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) {
            return null;
        }
        long size = footer.getLong(0);
        // The id-value pairs lie between the leading size field and the footer.
        ByteBuffer pairs = read(apk, centralDir - size, (int) (size - 24));
        while (pairs.remaining() >= 12) {
            int length = (int) pairs.getLong();
            int id = pairs.getInt();
            if (id == CHANNEL_BLOCK_ID) {
                pairs.limit(pairs.position() + length - 4);
                return pairs;
            }
            pairs.position(pairs.position() + length - 4);
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int length) throws Exception {
        byte[] bytes = new byte[length];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
