/*
 * Tests StreamToFileWriter under Robolectric: copying a stream to a file or to another stream, the
 * progress messages it posts to a main-looper Handler, and how read and write failures reach the
 * caller. Messages are collected as what:arg1 strings, and they only arrive when the paused main
 * looper is idled.
 */
package com.torleno.commonandroid.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class StreamToFileWriterTest {

    final List<String> messages = new ArrayList<String>();
    final StreamToFileWriter writer = new StreamToFileWriter();
    final byte[] data = new byte[40000];

    @Before
    public void setUp() {
        // A fixed seed, so the 40000 bytes are the same on every run.
        new Random(7).nextBytes(data);
        writer.setProgressHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what + ":" + msg.arg1);
            }
        });
    }

    List<String> receivedMessages() {
        // Robolectric's main looper is paused, so posted progress messages run only here, in the
        // order they were sent.
        shadowOf(Looper.getMainLooper()).idle();
        return messages;
    }

    @Test
    public void copiesToAFileAndToAStreamReportingEachChunk() throws IOException {
        File file = File.createTempFile("copy", ".bin");
        writer.write(new ByteArrayInputStream(data), file);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(writer.writeWithIndicator(new ByteArrayInputStream(data), out));
        assertArrayEquals(data, out.toByteArray());
        // Both calls report progress. The 40000 bytes arrive as one chunk of 32767 and a remainder
        // of 7233 (32767 + 7233 = 40000), and this happens once for each of the two copies.
        assertEquals(Arrays.asList("500:32767", "500:7233", "500:32767", "500:7233"), receivedMessages());
        file.delete();
    }

    @Test
    public void failingStreamReportsAnErrorAndRethrows() {
        InputStream failing = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("broken");
            }
        };
        try {
            writer.write(failing, new ByteArrayOutputStream());
            fail();
        } catch (IOException e) {
            assertEquals("broken", e.getMessage());
        }
        // A read failure posts a single 499 message with arg1 -1 before the exception is rethrown.
        assertEquals(Arrays.asList("499:-1"), receivedMessages());
    }

    @Test
    public void aFailedFinalFlushReachesTheCaller() {
        // /dev/full can be opened but fails every write with no space left, so the buffered bytes
        // fail when they are flushed.
        File full = new File("/dev/full");
        try {
            writer.write(new ByteArrayInputStream(data, 0, 100), full);
            fail();
        } catch (IOException e) {
            // the 100 bytes stay in the buffer until the close, which cannot write them
        }
        try {
            writer.writeWithIndicator(new ByteArrayInputStream(data, 0, 100), full);
            fail();
        } catch (IOException e) {
            // likewise
        }
    }
}
