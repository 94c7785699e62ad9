package company.coquettish.onelive.android.downloadfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads a file in several threads, each fetching one byte range (HTTP Range) into its place
 * in the file. Runs in the background; getCompleteRate() tells the progress, isFailed() a failure.
 */
public class ThreadDownload {
    private volatile long fileSize;
    private volatile boolean failed;
    private final AtomicLong downloaded = new AtomicLong();

    /**
     * Returns at once. The length request and the part threads all run in the background.
     */
    public void download(final String url, final File file, final int threadCount) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // a gzipped answer would hide the length and shift the ranges
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    long size = conn.getContentLength();
                    conn.disconnect();
                    RandomAccessFile raf = new RandomAccessFile(file, "rw");
                    // The file is sized up front so each part thread can seek to its own offset
                    // and write without waiting for the others.
                    raf.setLength(size);
                    raf.close();
                    // Published only after the file is sized. Until then getCompleteRate reports
                    // 0.
                    fileSize = size;
                    // The last part takes the remainder. For example, size 10 with 3 threads gives
                    // partSize 3 and ranges 0-2, 3-5 and 6-9.
                    long partSize = size / threadCount;
                    for (int i = 0; i < threadCount; i++) {
                        // i is widened to long here, so large files do not overflow the offset.
                        long start = i * partSize;
                        // Range ends are inclusive, so the last byte is size - 1.
                        long end = i == threadCount - 1 ? size - 1 : start + partSize - 1;
                        new DownThread(url, file, start, end).start();
                    }
                } catch (IOException e) {
                    failed = true;
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * @return the part of the file written so far, from 0 to 1
     */
    public double getCompleteRate() {
        long size = fileSize;
        // A size of 0 or below gives 0 rather than a division by zero.
        return size <= 0 ? 0 : downloaded.get() * 1.0 / size;
    }

    /**
     * @return whether a request or a write of the download failed, so it will not complete
     */
    public boolean isFailed() {
        return failed;
    }

    /**
     * Each thread opens its own RandomAccessFile, so one thread's seek never moves another's write
     * position.
     */
    private class DownThread extends Thread {
        private final String url;
        private final File file;
        private final long start;
        private final long end;

        DownThread(String url, File file, long start, long end) {
            this.url = url;
            this.file = file;
            this.start = start;
            this.end = end;
        }

        @Override
        public void run() {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
                try (InputStream in = conn.getInputStream();
                     RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                    raf.seek(start);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        raf.write(buffer, 0, len);
                        // All part threads add to this one counter, hence the AtomicLong.
                        downloaded.addAndGet(len);
                    }
                } finally {
                    conn.disconnect();
                }
            } catch (IOException e) {
                // One failed part marks the whole download as failed. The other parts keep
                // running.
                failed = true;
                e.printStackTrace();
            }
        }
    }
}
