// Stand-in for libvlc's native player (org.videolan.libvlc): the native engine cannot run under
// Robolectric. A media file whose length (ms) is read from its own header: an MPEG-1 Layer III
// frame header (mp3) or the moov/mvhd box (mp4). Unknown or unreadable files have length 0.
package org.videolan.libvlc;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Media {
    private static final int[] MP3_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
    private static final int[] MP3_HZ = {44100, 48000, 32000, 0};

    final long length;

    /**
     * The LibVLC argument is ignored here, whereas libvlc creates the media within that instance.
     */
    public Media(LibVLC libVLC, String path) {
        long ms = 0;
        try (RandomAccessFile f = new RandomAccessFile(new File(path), "r")) {
            ms = isMp4(f) ? mp4Length(f) : mp3Length(f);
        } catch (IOException e) {
            e.printStackTrace();
        }
        length = Math.max(ms, 0);
    }

    /**
     * Empty here. libvlc's release frees the native media once no reference to it remains.
     */
    public void release() {
    }

    private static boolean isMp4(RandomAccessFile f) throws IOException {
        if (f.length() < 8) return false;
        byte[] b = new byte[8];
        f.seek(0);
        f.readFully(b);
        return new String(b, 4, 4, "ISO-8859-1").equals("ftyp");
    }

    // Walks the boxes in [start, end) and returns the offset of the first box's payload of that type, or -1.
    private static long findBox(RandomAccessFile f, long start, long end, String type) throws IOException {
        byte[] name = new byte[4];
        long pos = start;
        while (pos + 8 <= end) {
            f.seek(pos);
            long size = f.readInt() & 0xFFFFFFFFL;
            f.readFully(name);
            int header = 8;
            if (size == 1) {
                size = f.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header) return -1;
            if (new String(name, "ISO-8859-1").equals(type)) return pos + header;
            pos += size;
        }
        return -1;
    }

    private static long mp4Length(RandomAccessFile f) throws IOException {
        long moov = findBox(f, 0, f.length(), "moov");
        if (moov < 0) return 0;
        long mvhd = findBox(f, moov, f.length(), "mvhd");
        if (mvhd < 0) return 0;
        f.seek(mvhd);
        int version = f.readUnsignedByte();
        f.skipBytes(3 + (version == 1 ? 16 : 8)); // flags, creation and modification times
        long timescale = f.readInt() & 0xFFFFFFFFL;
        long duration = version == 1 ? f.readLong() : f.readInt() & 0xFFFFFFFFL;
        return timescale == 0 ? 0 : duration * 1000 / timescale;
    }

    private static long mp3Length(RandomAccessFile f) throws IOException {
        long size = f.length();
        long pos = 0;
        byte[] h = new byte[10];
        // An ID3v2 tag (synchsafe size) comes before the first frame.
        if (size >= 10) {
            f.seek(0);
            f.readFully(h);
            if (h[0] == 'I' && h[1] == 'D' && h[2] == '3') {
                pos = 10 + ((h[6] & 0x7F) << 21 | (h[7] & 0x7F) << 14 | (h[8] & 0x7F) << 7 | (h[9] & 0x7F));
            }
        }
        // First MPEG-1 Layer III frame header: 11 sync bits, version bits 11, layer bits 01.
        for (; pos + 4 <= size; pos++) {
            f.seek(pos);
            int b0 = f.readUnsignedByte(), b1 = f.readUnsignedByte(), b2 = f.readUnsignedByte();
            if (b0 != 0xFF || (b1 & 0xFE) != 0xFA) continue;
            int kbps = MP3_KBPS[b2 >> 4];
            int hz = MP3_HZ[(b2 >> 2) & 3];
            if (kbps == 0 || hz == 0) continue;
            // Constant bitrate: the frames that fit in the rest of the file, 1152 samples each.
            int frameBytes = 144 * kbps * 1000 / hz + ((b2 >> 1) & 1);
            long frames = (size - pos) / frameBytes;
            return frames * 1152 * 1000 / hz;
        }
        return 0;
    }
}
