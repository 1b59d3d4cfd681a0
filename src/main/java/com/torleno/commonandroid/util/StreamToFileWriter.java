/*
 * Copies an input stream into a file or an output stream in chunks of up to 32767 bytes, and can
 * report progress to an Android Handler. The File overloads open a buffered file stream and hand
 * it to the stream overloads. Those loop over reads, post one STREAM_PROGRESS message per chunk,
 * and post STREAM_ERROR before rethrowing a read or write IOException. The stream overloads close
 * the input stream in every case but leave the output stream open for whoever opened it. Set the
 * handler before copying, or no progress messages are sent.
 */
package com.torleno.commonandroid.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamToFileWriter {
    /**
     * Serves both as the BufferedOutputStream capacity and as the most bytes asked for in one
     * read, so each progress message reports at most this many bytes.
     */
    static final int BUFFER_LENGTH = 32767;

    /**
     * Handler message codes, placed in Message.what: receivers tell an error (arg1 -1) from a
     * progress step (arg1 holding the chunk size) by these values.
     */
    public static final int STREAM_ERROR = 499;
    public static final int STREAM_PROGRESS = 500;

    /**
     * Stays null until setProgressHandler is called, and sendProgressMessage then sends nothing.
     */
    Handler progressHandler;

    public void setProgressHandler(Handler progressHandler) {
        this.progressHandler = progressHandler;
    }

    /**
     * Owns the output stream it opens and closes it even on failure. Closing also flushes the last
     * buffered bytes: after a whole copy, an IOException from that close reaches the caller.
     */
    public void write(InputStream srcStream, File dest) throws IOException {

        OutputStream os = null;
        try {
            Log.i(getClass().getSimpleName(), "os before = " + null + " dest file = " + dest);

            // FileOutputStream(File) replaces any existing content of dest rather than appending
            // to it.
            os = new BufferedOutputStream(new FileOutputStream(dest), BUFFER_LENGTH);
            Log.i(getClass().getSimpleName(), "os before write = " + os + " srcStream = " + dest);
            // The delegate closes srcStream itself, so the caller must not reuse it afterwards.
            write(srcStream, os);
            os.close();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Copies until read returns -1, writing exactly the count each read returned. Each progress
     * message carries that chunk's size, not the running total, so a receiver must add them up.
     * For example, 70000 bytes that arrive in full reads give messages of 32767, 32767 and 4466
     * bytes. Reads may return fewer bytes than asked for, which gives more and smaller messages.
     */
    public void write(InputStream is, OutputStream os) throws IOException {
        try {
            byte[] buffer = new byte[BUFFER_LENGTH];
            int count = 0;
            long totalCount = 0;
            Log.i(getClass().getSimpleName(), "is= " + is);
            while ((count = is.read(buffer, 0, BUFFER_LENGTH)) != -1) {
                os.write(buffer, 0, count);
                totalCount += count;
                sendProgressMessage(STREAM_PROGRESS, count);
            }
            Log.i(getClass().getSimpleName(), "stream totalCount= " + totalCount);

        } catch (IOException e) {
            Log.i(getClass().getSimpleName(), "stream error", e);
            // The error message is sent before the exception is rethrown, so a handler sees it
            // even when the caller only logs the exception.
            sendProgressMessage(STREAM_ERROR, -1);
            throw e;
        } finally {
            // The input is closed on success and on failure alike, and an IOException from that
            // close is dropped so it cannot hide the result of the copy.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Works like write(InputStream, File) but returns the result of the stream overload. That
     * result is true whenever the copy finishes, and any failure comes out as an IOException
     * instead.
     */
    public boolean writeWithIndicator(InputStream srcStream, File dest) throws IOException {

        OutputStream os = null;
        try {
            Log.i(getClass().getSimpleName(), "os before = " + null + " is before= " + srcStream + " dest file = "
                    + dest);

            os = new BufferedOutputStream(new FileOutputStream(dest), BUFFER_LENGTH);
            Log.i(getClass().getSimpleName(), "os after = " + os);

            boolean written = writeWithIndicator(srcStream, os);
            os.close();
            return written;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Has the same loop and error handling as write(InputStream, OutputStream). It returns true
     * only after the input has been read to its end; otherwise the IOException goes to the caller.
     */
    public boolean writeWithIndicator(InputStream is, OutputStream os) throws IOException {

        Log.i(getClass().getSimpleName(), "db writing is started");

        try {
            byte[] buffer = new byte[BUFFER_LENGTH];
            int count = 0;
            long totalCount = 0;

            while ((count = is.read(buffer, 0, BUFFER_LENGTH)) != -1) {
                os.write(buffer, 0, count);
                totalCount += count;
                sendProgressMessage(STREAM_PROGRESS, count);
            }
            Log.i(getClass().getSimpleName(), "stream totalCount= " + totalCount);

        } catch (IOException e) {
            Log.i(getClass().getSimpleName(), "stream error", e);
            sendProgressMessage(STREAM_ERROR, -1);
            throw e;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    void sendProgressMessage(int what, int count) {
        if (progressHandler != null) {
            // Message.obtain takes a message from the platform pool instead of allocating one for
            // every chunk.
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = count;
            progressHandler.sendMessage(msg);
        }
    }
}
