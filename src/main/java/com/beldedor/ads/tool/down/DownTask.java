/*
 * Downloads one request to its save path as byte-range pieces, each fetched by a DownThread on the
 * shared executor. A PieceRecord tracks what each piece still needs and is saved beside the file
 * so the download can resume. startDownload() builds that record from the temporary file or from
 * request.fileSize, while start() resumes from the record already in memory after a pause. Threads
 * report bytes through onThreadDownByte(), which advances the record, saves it at most once a
 * second and forwards progress with a speed. The first finish callback handled decides the
 * outcome, and the owning queue is told through onDownEnd().
 */
package com.beldedor.ads.tool.down;

import com.beldedor.ads.tool.Logger;

import java.io.File;
import java.util.Vector;

public class DownTask implements DownThread.IDownListener {
    protected interface DownQueueCallback {

        public void onDownEnd();

        /**
         * 判断网络是否连接
         */
        public boolean isNetConnected();
    }

    /**
     * Mirror the record's totals so progress reports need no record access.
     */
    private long totalLength = 0;
    private long downloadedLength = 0;

    /**
     * Threads of the current run; replaced by startPieceThreads and emptied by stopThreads.
     */
    private Vector<DownThread> threads = new Vector<DownThread>();

    /**
     * Read on every callback, so DownQueue can swap it while the task runs.
     */
    protected ResQuest request;

    private PieceRecord pieceRecord;
    protected DownQueueCallback callback;

    protected DownExecutor executor;

    /**
     * Set once a finish has been handled; later finish callbacks return at once.
     */
    private boolean finished;
    /**
     * Set by stopThreads; byte and finish callbacks arriving afterwards are dropped.
     */
    private boolean stopped;

    private File file;

    private static boolean pieceSaveEnabled = false;
    /**
     * Static, so every DownTask shares one save-throttle timestamp; 0 means the next byte callback
     * only starts a new one-second window.
     */
    private static long lastSaveTime = 0;

    public DownTask(ResQuest request) {
        this.request = request;
        stopped = false;
    }

    private void reportProgress(long downloadedLength, long totalLength,
                                long speed) {
        if (request == null) {
            return;
        }

        if (request.processCallback != null) {
            request.processCallback.onReceive(downloadedLength, totalLength,
                    speed);
        }
    }

    /**
     * stopped is set before threads are cancelled, so callbacks racing with cancellation are
     * dropped. With deleteRecord true, both the record and the partial file are removed; with
     * false, the record is saved so progress survives.
     */
    private void stopThreads(boolean deleteRecord) {
        if (this.threads == null) {
            return;
        }

        stopped = true;
        for (DownThread thr : threads) {
            thr.stop();
        }

        if (pieceRecord != null) {
            lastSaveTime = 0;
            if (deleteRecord) {
                pieceRecord.deleteFile();
                if (file != null && file.exists()) {
                    file.delete();
                }
            } else {
                pieceRecord.save();
            }
        }


        threads.clear();
    }

    private void createPieces(long length) {
        pieceRecord.setTotalLength(length);
        long subLength = length / 1;
        long startpos = 0;
        // a single piece covers the whole file
        for (int i = 0; i < 1; i++) {
            long end = 0;
            if (i < 0) {
                end = startpos + subLength - 1;
            } else {
                end = length - 1;
            }
            // Yields one piece with an inclusive end: a fileSize of 1000 gives piece 0 from 0 to
            // 999. With a length of 0 the end is -1, and startPieceThreads creates no thread for
            // it.
            pieceRecord.addPiece(startpos, end, i);
            startpos += subLength;
        }
    }

    /**
     * Start of the current speed window and the bytes received in it; reset on every start or
     * resume so speed counts only this session.
     */
    private long startTime;
    private long sessionBytes;

    private void resetTimer() {
        startTime = System.currentTimeMillis();
        sessionBytes = 0;
    }

    private void startPieceThreads() {
        String savepath = request.savepath;
        file = new File(savepath);
        // Only parent directories are created here; RandomAccessFile in DownThread creates the
        // file itself.
        if (!file.exists() && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        int pieceCount = pieceRecord.pieceCount();
        if (pieceCount > 0) {
            Vector<DownThread> threads_local = new Vector<DownThread>();
            DownThread thread;
            Piece piece;
            for (int i = 0; i < pieceCount; i++) {
                // Each thread gets the record's own Piece object, so addProgress moving
                // piece.start also moves the point a retry resumes from.
                piece = pieceRecord.getPiece(i);
                long start = piece.start;
                long end = piece.end;
                long size = end - start + 1;
                // end is inclusive, so a one-byte remainder (start == end) still gets a thread; a
                // piece whose start has passed its end gets none.
                if (size > 0) {
                    thread = new DownThread(request.url, piece, file,
                            true);
                    thread.setListener(this);
                    threads_local.add(thread);
                } else {
                    Logger.log("ActivitPiece size : " + size + ",start:"
                            + start + ",end:" + end);
                }

            }

            // Submitted from the last piece to the first; the threads field is assigned only after
            // all are submitted.
            for (int i = threads_local.size() - 1; i >= 0; i--) {
                executor.execute(threads_local.get(i));
            }
            threads = threads_local;
        }
    }

    private void notifySuccess() {
        if (request == null) {
            return;
        }

        if (request.processCallback != null) {
            request.processCallback.onDownSuccess(request);
        }
    }

    /**
     * Resume path used by DownQueue.start() on a stopped task: it reuses the in-memory record with
     * no file read, and falls back to startDownload() when there is none. Any throwable is
     * reported with code 1001 and the queue is told to move on.
     */
    void start() {
        try {
            stopped = false;
            finished = false;

            if (pieceRecord != null) {
                if (pieceRecord.isComplete()) {
                    pieceRecord.deleteFile();
                    notifySuccess();
                    if (callback != null) {
                        callback.onDownEnd();
                    }
                    return;
                }

                totalLength = pieceRecord.getTotalLength();
                downloadedLength = pieceRecord.getDownloadedLength();

                resetTimer();
                reportProgress(downloadedLength, totalLength, 0);

                startPieceThreads();
            } else {
                startDownload();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            reportFailure(new Exception(e), 1001);
            if (callback != null) {
                callback.onDownEnd();
            }
        }

    }

    protected void reportFailure(Exception err, int errCode) {
        if (request == null) {
            return;
        }

        if (request.processCallback != null) {
            request.processCallback.onDownFail(err, errCode, request);
        }
    }

    /**
     * Runs on the executor. A fresh PieceRecord loads the temporary record for this URL. If none
     * matches, the size comes from request.fileSize with no request to the server, one piece is
     * created and saved at once so a restart can resume. Failures in either branch report code
     * 1002 and end the task.
     */
    void startDownload() {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                Logger.log("startDown: " + request.url);

                stopped = false;

                finished = false;

                pieceRecord = new PieceRecord(request.url,
                        request.savepath);
                downloadedLength = 0;

                if (!pieceRecord.loaded) {
                    try {
                        {
                            totalLength = request.fileSize;

                            Logger.log("set contentLength by fileSize: "
                                    + totalLength);
                        }

                        resetTimer();
                        reportProgress(downloadedLength, totalLength, 0);

                        createPieces(totalLength);

                        // Reset so the throttle in onThreadDownByte starts a new window.
                        lastSaveTime = 0;
                        pieceRecord.save();

                        startPieceThreads();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        reportFailure(new Exception(e), 1002);
                        if (callback != null) {
                            callback.onDownEnd();
                        }
                    }
                } else { // file or piece exists
                    try {
                        totalLength = pieceRecord.getTotalLength();
                        downloadedLength = pieceRecord.getDownloadedLength();

                        // A loaded record that already counts every byte means the file is
                        // complete; only the record is removed and success is reported.
                        if (pieceRecord.isComplete()) {
                            pieceRecord.deleteFile();
                            notifySuccess();
                            if (callback != null) {
                                callback.onDownEnd();
                            }
                            return;
                        }

                        resetTimer();
                        reportProgress(downloadedLength, totalLength, 0);

                        startPieceThreads();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        reportFailure(new Exception(e), 1002);
                        if (callback != null) {
                            callback.onDownEnd();
                        }
                    }
                }
            }
        });

    }

    /**
     * Keeps pieceRecord in memory and also saves it to disk.
     */
    protected void pause() {
        stopThreads(false);
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Detaches from the queue: with callback null the task never calls onDownEnd and assumes the
     * network is up.
     */
    protected void release() {
        try {
            pause();

            callback = null;
            executor = null;

            pieceRecord = null;
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
    }

    @Override
    public boolean isNetConnected() {
        boolean ret = true;
        if (callback != null) {
            ret = callback.isNetConnected();
        }
        return ret;
    }

    @Override
    public synchronized void onThreadDownByte(long bytes, int pieceId) {
        try {
            if (stopped) {
                return;
            }

            long rate = 0;
            DownQueue.DownCallback processCallback = request.processCallback;

            if (pieceRecord == null) {
                return;
            }

            pieceRecord.addProgress(bytes, pieceId);
            downloadedLength = pieceRecord.getDownloadedLength();

            {
                // save piece progress at most once per second
                if (lastSaveTime == 0) {
                    lastSaveTime = System.currentTimeMillis();
                } else {
                    // The first callback after a reset only stamps the time; a save happens once
                    // at least 1000 ms have passed since the stamp.
                    long tmInterval = System.currentTimeMillis()
                            - lastSaveTime;
                    if (tmInterval >= 1000) {
                        lastSaveTime = System.currentTimeMillis();
                        pieceRecord.save();
                        Logger.log("onThreadDownByte() savePieceRecoard: ");
                    }
                }
            }

            // rate is bytes per second over the session: 300000 bytes 1500 ms after resetTimer
            // gives 200000.
            sessionBytes += bytes;
            if (startTime > 0) {
                rate = sessionBytes * 1000 / (System.currentTimeMillis() - startTime);
            } else {
                startTime = System.currentTimeMillis();
            }

            if (processCallback != null) {
                processCallback.onReceive(downloadedLength, totalLength, rate);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void onThreadDownFinish(boolean succeeded, Exception err,
                                                int errCode, Piece piece, long contentLength) {
        if (finished) {
            return;
        }

        Logger.log("onThreadDownFinish r: " + succeeded + ", stoped :"
                + stopped + " st:" + piece.start + ",ed:" + piece.end);
        if (stopped) {
            return;
        }

        // On failure the record is saved and the remaining threads are stopped. The queue moves on
        // only when the network is up; otherwise this task stays current and stopped, for start()
        // or resume() to retry.
        if (!succeeded) {
            finished = true;

            pieceRecord.save();

            pause();

            reportFailure(err, errCode);

            if (isNetConnected() && callback != null) {
                callback.onDownEnd();
            }

            return;

        } else if (!pieceRecord.isComplete()) {
            // 长度不对时不做处理
        }

        Logger.log("onThreadDownFinish success,len:"
                + pieceRecord.getTotalLength() + ",rc:"
                + pieceRecord.getDownloadedLength() + ", r: "
                + pieceRecord.isComplete());
        // Success is taken from the thread's own result, and isComplete() is only logged. Only the
        // .tmp record is deleted; the downloaded file stays.
        finished = true;

        pieceRecord.deleteFile();
        notifySuccess();
        if (callback != null) {
            callback.onDownEnd();
        }

    }

}
