/*
 * Writes AMR files to a temporary folder and runs AmrParseTask on them synchronously. The listener
 * records what the task reports: the filled-in message or a too-short recording. The frame bytes
 * are kept apart from the file header so the message stream can be compared with them exactly.
 */
package com.taldelor.qihoo.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taldelor.api360.message.HostInfo;
import com.taldelor.api360.message.StreamMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A recorded AMR file becomes a voice message; one second or less is too short. */
@RunWith(RobolectricTestRunner.class)
public class AmrParseTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StreamMessage recorded;
    private boolean tooShort;

    /**
     * Stores the message and the flag so the test can check them after run() returns.
     */
    private final RecordListener listener = new RecordListener() {
        public void onTooShort() { tooShort = true; }
        public void onRecorded(StreamMessage message) { recorded = message; }
        public void onStop() { }
    };

    /** Writes the AMR header and the given number of 12.2 kbit/s frames (header 0x3C, 31 bytes). */
    private File amr(int frames, ByteArrayOutputStream body) throws Exception {
        for (int i = 0; i < frames; i++) {
            body.write(0x3C);
            byte[] payload = new byte[31];
            Arrays.fill(payload, (byte) i);
            body.write(payload);
        }
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
            body.writeTo(out);
        }
        return file;
    }

    private StreamMessage message() {
        return new StreamMessage("", 0, new HostInfo("b", "b"), new HostInfo("a", "a"));
    }

    @Test
    public void framesBecomeTheVoiceMessageAndShortRecordingsAreRefused() throws Exception {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        // 51 frames at 20 ms each give the 1020 ms checked below.
        File file = amr(51, frames);
        StreamMessage message = message();
        new AmrParseTask(file, message, listener).run();
        assertEquals(message, recorded);
        assertEquals(1020, message.getDuration());
        assertEquals(file.getAbsolutePath(), message.getName());
        // The stream holds the frames without the "#!AMR\n" header.
        assertArrayEquals(frames.toByteArray(), message.getStream().toByteArray());

        recorded = null;
        // 50 frames come to exactly 1000 ms, which counts as too short, so nothing is recorded.
        new AmrParseTask(amr(50, new ByteArrayOutputStream()), message(), listener).run();
        assertNull(recorded);
        assertEquals(true, tooShort);
    }
}
