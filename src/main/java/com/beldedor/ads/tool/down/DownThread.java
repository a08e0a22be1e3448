/*
 * Fetches one piece's byte range over HTTP and writes it at the matching offset of the target
 * file, reporting each written block and the final result to its listener. Up to three attempts
 * run in a row, and any block received resets the count, so only three consecutive attempts
 * without data end the piece as failed. Each attempt rereads piece.start, which DownTask advances
 * through PieceRecord as bytes arrive, so a retry resumes where the last one stopped. stop() sets
 * a flag that the loop checks between blocks.
 */
package com.beldedor.ads.tool.down;

import com.beldedor.ads.tool.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载执行类,一个piece对应一个下载线程
 */
public class DownThread implements Runnable {
    protected interface IDownListener {
        public void onThreadDownByte(long bytes, int pieceIndex);

        public void onThreadDownFinish(boolean succeeded, Exception err, int errCode,
                                       Piece piece, long contentLength);

        public boolean isNetConnected();
    }

    private String url = null;
    /**
     * Sequence number from the static counter; appears only in the stop log.
     */
    private long id = 0L;
    private File file = null;
    /**
     * When false, a plain 200 response is accepted instead of 206.
     */
    private boolean useRange = true;

    String fileName = null;

    private Piece piece;

    private IDownListener listener;

    private boolean succeeded;
    private static long idCounter = 0;

    /**
     * Volatile so a stop() from another thread is seen by the read loop.
     */
    private volatile boolean cancelled;

    public DownThread(String url, Piece piece, File file, boolean useRange) {
        super();
        this.url = url;
        this.file = file;
        this.useRange = useRange;
        this.piece = piece;
        this.id = ++idCounter;

        // Takes the text after the last slash: a URL ending in /a.apk gives a.apk; stays null when
        // there is no slash or it is at index 0.
        int slash = url.lastIndexOf("/");
        if (slash > 0) {
            this.fileName = url.substring(slash + 1);
        }
    }

    private void reportBytes(int bytes) {
        if (listener != null) {
            listener.onThreadDownByte(bytes, piece.index);
        }
    }

    private void reportFinish(Exception err, int errCode, long contentLength) {
        if (listener != null) {
            listener.onThreadDownFinish(succeeded, err, errCode, piece,
                    contentLength);
        }
    }

    private void download() {
        int retryTime = 0;
        Throwable error = null;
        int responseCode = -1;
        long contentLength = 0;


        succeeded = false;

        while (!succeeded && !cancelled && retryTime < 3) {
            retryTime++;

            long start = piece.start;

            Logger.log("Start:" + start + "----" + piece.end + ",retry: " + retryTime);
            HttpURLConnection connection = null;
            InputStream is = null;
            RandomAccessFile fos = null;
            try {

                // Spaces are percent-encoded, and the result is assigned back so later attempts
                // reuse the encoded URL.
                url = url.replaceAll(" ", "%20");
                connection = (HttpURLConnection) new URL(url)
                        .openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("GET");
                connection.setRequestProperty(
                        "User-Agent",
                        "Mozilla/5.0 ( compatible ) ");
                connection.setRequestProperty("Accept", "*/*");
                // Set before getContentLength(), which opens the connection; a header set after
                // it throws.
                connection.setRequestProperty("Accept-Encoding", "identity");
                if (useRange) {
                    // Both bounds are inclusive: a piece from 4096 to 9999 requests
                    // bytes=4096-9999, which is 5904 bytes.
                    connection.setRequestProperty("Range", "bytes=" + start
                            + "-" + piece.end);
                }

                // An int, -1 when the server sends no length.
                contentLength = connection.getContentLength();
                responseCode = connection.getResponseCode();

                // && binds tighter than ||, so 206 is always accepted and 200 only without a
                // range. Any other status writes nothing and counts as a failed attempt.
                if (responseCode == HttpURLConnection.HTTP_PARTIAL
                        || responseCode == HttpURLConnection.HTTP_OK
                        && !useRange) {

                    is = connection.getInputStream();
                    // rwd writes content synchronously to storage, so reported bytes are on disk.
                    fos = new RandomAccessFile(file, "rwd");
                    fos.seek(start);

                    byte[] buffer = new byte[4096];
                    int count = 0;
                    try {
                        while (!cancelled
                                && (count = is.read(buffer, 0, buffer.length)) > 0) {
                            fos.write(buffer, 0, count);
                            // Reported after the write, so the record never counts bytes that were
                            // not written.
                            reportBytes(count);

                            // progress was made, so the retry budget starts over
                            if (retryTime > 0) {
                                retryTime = 0;
                            }
                        }
                        // End of stream, where read returns -1, without cancellation marks
                        // success.
                        if (!cancelled) {
                            succeeded = true;
                        }
                    } catch (Throwable e) {
                        error = e;
                        Logger.error("downThread 异常:" + error);
                    }
                }
            } catch (Throwable e) {
                error = e;
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Throwable t) {
                }
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Throwable t) {
                }

                try {
                    if (connection != null)
                        connection.disconnect();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            // A cancelled thread skips the wait before retrying and exits.
            if (cancelled) {
                break;
            }

            // wait before retrying
            if (!succeeded) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }
            }
        }

        // Called once whether the piece succeeded, failed or was cancelled; errCode is the last
        // HTTP status, or -1 if none was received.
        reportFinish(new Exception(error), responseCode, contentLength);
    }

    /**
     * stop thread
     */
    void stop() {
        Logger.log("DownTread stoped at pieceindex:" + piece.index + ", id " + id);
        // Takes effect at the next loop check; a blocked read ends at the latest when the 10 s
        // read timeout throws.
        cancelled = true;
    }

    void setListener(IDownListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        download();

    }

}
