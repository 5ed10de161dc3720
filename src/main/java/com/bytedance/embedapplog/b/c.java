/*
 * Returns a value that is shared through a file on external storage. The first caller's value for
 * a key is written to that file. Later callers get the stored text back in place of their own
 * value, as long as i.e accepts it. A static ReentrantLock orders the threads in this process, and
 * a FileLock on the file orders processes, so only one caller reads and writes the file at a time.
 * The constructors set b, c and d.
 */
package com.bytedance.embedapplog.b;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

abstract class c {

    // File locks are held by the whole process, so a second lock on the same file from another
    // thread throws instead of waiting; threads take turns here first.
    private static final ReentrantLock LOCK = new ReentrantLock();

    protected abstract boolean a(JSONObject json) throws JSONException;

    boolean a;

    boolean b;

    boolean c;

    boolean d;

    /**
     * This form leaves d false.
     */
    c(boolean shareStorage, boolean writeEnabled) {
        this.b = shareStorage;
        this.c = writeEnabled;
        this.d = false;
    }

    c(boolean shareStorage, boolean writeEnabled, boolean failed) {
        this.b = shareStorage;
        this.c = writeEnabled;
        this.d = failed;
    }

    /**
     * If external storage is not mounted, or the directory cannot be made, value is returned
     * unchanged and nothing is written. The static lock is taken before the try so that finally
     * never unlocks a lock this thread did not get.
     */
    String a(String key, String value) {

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String storage = Environment.getExternalStorageDirectory().getPath();
            String cachePath = "/Android/data/com.#.api/cache";
            String filePath = storage + cachePath;
            File dir = new File(filePath);
            boolean dirExists = true;
            if (!dir.exists()) {
                // Another thread may make the directory first.
                dirExists = dir.mkdirs() || dir.isDirectory();
            }
            if (dirExists) {
                FileLock fileLock = null;
                RandomAccessFile raf = null;
                String data = null;
                LOCK.lock();
                try {
                    File file = new File(dir, key);
                    // In rwd mode the file is created when it is absent, so a new file reads -1
                    // bytes and is then written. Each write also goes straight through to storage.
                    raf = new RandomAccessFile(file, "rwd");
                    // This exclusive lock blocks until no other process holds it, so the read,
                    // check and write happen as one step.
                    fileLock = raf.getChannel().lock();
                    if (file.isFile()) {
                        // The buffer is one byte longer than the largest accepted value. Stored
                        // text of 1 to 128 bytes is checked; for example, a 36-byte file reads 36.
                        // A 200-byte file reads 129 and is overwritten.
                        byte[] bytes = new byte[129];
                        int readCount = raf.read(bytes, 0, 129);
                        if (readCount > 0 && readCount < 129) {
                            data = new String(bytes, 0, readCount, "UTF-8");
                            if (i.e(data)) {
                                return data;
                            }
                        }
                    }

                    // 走到这里新值，冲刷旧值
                    data = value;
                    byte[] bytes = data.getBytes("UTF-8");
                    // Truncating first drops the tail of an older, longer value.
                    raf.setLength(0);
                    raf.write(bytes);
                } catch (IOException e) {
                    // Before API 23 the error is only swallowed. From 23 on, a missing read
                    // permission rethrows it as a SecurityException, and finally still runs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Context ctx = com.bytedance.embedapplog.a.e.c().c;
                        int permissionState = ctx.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (permissionState != PackageManager.PERMISSION_GRANTED) {
                            throw new SecurityException(e);
                        } else {
                            com.bytedance.embedapplog.util.h.a(e);
                        }
                    }

                } finally {
                    try {
                        if (fileLock != null) {
                            fileLock.release();
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (raf != null) {
                            raf.close();
                        }
                    } catch (Exception e) {
                    }
                    LOCK.unlock();
                }

                // data is still null only when the failure came before any text was read or value
                // was assigned.
                return data != null ? data : value;
            }
        }

        return value;
    }
}
