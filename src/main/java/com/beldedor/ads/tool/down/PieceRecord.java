/*
 * Holds the pieces of one download with their byte counts and persists them to the save path plus
 * .tmp, so a download can resume. The file stores the URL, piece count, downloaded and total
 * lengths, then each piece's start and end as longs. load() reads the same order that save()
 * writes. Pieces are keyed 0 to count-1, so key and position coincide for get and size. As bytes
 * arrive, advancePiece moves a piece's start forward, so a saved piece holds only the range still
 * to fetch.
 */
package com.beldedor.ads.tool.down;

import android.util.SparseArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class PieceRecord {

    private SparseArray<Piece> pieces;
    private long downloadedLength = 0;
    private long totalLength;

    private String tempPath;
    private String url;

    /**
     * True when the constructor found a record for this URL; DownTask.startDownload uses it to
     * choose between a fresh download and a resumed one.
     */
    protected boolean loaded;

    public PieceRecord(String url, String local) {
        super();

        this.url = url;
        // A save path of a.apk gives a record file a.apk.tmp.
        this.tempPath = local + ".tmp";

        // load temp file
        loaded = load(url);
    }

    int pieceCount() {
        return pieces == null ? 0 : pieces.size();
    }

    Piece getPiece(int index) {
        return pieces == null ? null : pieces.get(index);
    }

    void setTotalLength(long length) {
        this.totalLength = length;
    }

    /**
     * Synchronized against concurrent thread updates; an unknown index is ignored.
     */
    synchronized void addProgress(long bytes, int pieceIndex) {
        Piece piece = pieces.get(pieceIndex);
        if (piece != null) {
            advancePiece(piece, bytes);
        }

    }

    void addPiece(long start, long end, int index) {
        if (pieces == null) {
            pieces = new SparseArray<Piece>();
        }
        Piece piece = new Piece();
        piece.start = start;
        piece.end = end;
        piece.index = index;

        pieces.append(index, piece);
    }

    /**
     * A piece from 0 to 999 that receives 400 bytes becomes 400 to 999, and the downloaded length
     * grows by 400.
     */
    void advancePiece(Piece piece, long bytes) {
        piece.start += bytes;
        downloadedLength += bytes;
    }

    /**
     * A URL mismatch returns false and leaves pieces unset, so the caller starts fresh, and the
     * next save overwrites the file. A truncated or unreadable file goes to the exception path,
     * which deletes it.
     */
    boolean load(String url) {
        boolean ret = false;
        FileInputStream fis = null;
        DataInputStream dis = null;
        try {
            loaded = false;

            File temp = new File(tempPath);
            if (temp.exists()) {
                fis = new FileInputStream(temp);
                dis = new DataInputStream(fis);

                // check the url
                this.url = dis.readUTF();
                if (!url.equals(this.url)) {
                    this.url = url;
                    return false;
                }

                int count = dis.readInt();
                this.downloadedLength = dis.readLong();
                totalLength = dis.readLong();

                if (pieces != null) {
                    pieces.clear();
                }
                pieces = new SparseArray<Piece>();
                for (int i = 0; i < count; i++) {
                    Piece piece = new Piece();
                    piece.start = dis.readLong();
                    piece.end = dis.readLong();
                    // Indices are not stored in the file, so each is taken from its position.
                    piece.index = i;

                    pieces.append(i, piece);
                }
                ret = true;
            }
        } catch (Throwable e) {
            ret = false;
            e.printStackTrace();
            deleteFile(); // 发生异常时，需要删除断点记录。
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
            } catch (Throwable e) {

            }
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Throwable e) {

            }
        }
        return ret;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }

    long getTotalLength() {
        return totalLength;
    }

    /**
     * A zero total never counts as complete, because downloadedLength must be positive.
     */
    boolean isComplete() {
        return downloadedLength > 0 && downloadedLength == totalLength;
    }

    public void deleteFile() {
        try {
            File temp = new File(tempPath);
            if (temp.exists()) {
                temp.delete();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Rewrites the whole file on each call and returns false on any error.
     */
    boolean save() {
        FileOutputStream fos = null;
        DataOutputStream dos = null;
        boolean ret = false;
        try {
            File temp = new File(tempPath);
            if (!temp.getParentFile().exists()) {
                temp.getParentFile().mkdirs();
            }

            fos = new FileOutputStream(temp);
            dos = new DataOutputStream(fos);

            int count = pieces.size();
            dos.writeUTF(url);
            dos.writeInt(count);
            dos.writeLong(downloadedLength);
            dos.writeLong(totalLength);

            for (int i = 0; i < count; i++) {
                // get(i) looks up by key, which works because keys run 0 to count-1.
                Piece piece = pieces.get(i);
                dos.writeLong(piece.start);
                dos.writeLong(piece.end);
            }
            ret = true;
            // Closed inside the try, so a failed flush sets ret back to false.
            dos.close();
        } catch (Throwable e) {
            ret = false;
            e.printStackTrace();
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
            } catch (Throwable e) {

            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Throwable e) {

            }
        }
        return ret;
    }
}
