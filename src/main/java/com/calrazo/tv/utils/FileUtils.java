/*
 * Provides file and storage helpers. writeFile creates its target through ensureFile, which only
 * acts while ExternalStorageReceiver.mounted is set. getAvailableStorage and getStorageDirectory
 * also call ensureFile on AppConstants.APK_PATH, so querying them can create that file. The
 * remaining helpers round-trip objects through Base64 text, delete trees, format byte counts and
 * run chmod.
 */
package com.calrazo.tv.utils;

import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;

import com.calrazo.tv.config.AppConstants;
import com.calrazo.tv.system.Application;
import com.calrazo.tv.system.ExternalStorageReceiver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * 写入文件
     */
    public static boolean writeFile(String path, String content,
                                    boolean append) {
        // Becomes true only after the write and flush succeed. A failing close turns it back to
        // false.
        boolean result = false;

        File file = null;
        FileOutputStream fos = null;

        try {
            // If storage is not flagged mounted, ensureFile returns null. The stream constructor
            // then throws, and the catch below makes the method return false.
            file = ensureFile(path);
            fos = new FileOutputStream(file, append);
            // getBytes uses the platform default charset.
            fos.write(content.getBytes());
            fos.flush();
            result = true;
        } catch (Exception e) {
            Logger.error("demo_tv", e.toString());
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (Exception e) {
                    Logger.error("demo_tv", e.toString());
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Synchronized on the class, so concurrent calls cannot race while creating the same directory
     * or file.
     */
    public static synchronized File ensureFile(String name) throws IOException {

        File file = null;

        // While the mounted flag is false, nothing is created and null is returned, whatever the
        // path.
        if (ExternalStorageReceiver.mounted) {
            file = new File(name);

            // A bare name with no parent gives a null parent, and new File(null) then throws
            // NullPointerException.
            String parentDir = file.getParent();
            File dir = new File(parentDir);
            if (!dir.exists()) {
                /*
                 * 创建目录失败，不再创建文件，直接进行抛错。
                 */
                if (!dir.mkdirs()) {
                    throw new IOException("创建目录失败！");
                }
                /*
                 * 创建新文件
                 */
                file.createNewFile();
            } else {
                if (!file.exists()) {
                    // An existing file is left as is, which lets append mode keep its contents.
                    file.createNewFile();
                }
            }
        }
        return file;
    }

    /**
     * Java-serializes the object and Base64-encodes it with Base64.DEFAULT (which breaks long
     * output into lines). Returns an empty string on IOException or OutOfMemoryError. A
     * non-serializable object raises NotSerializableException, which is an IOException.
     */
    public static String serialize(Object object) {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;

        try {
            objectOutputStream = new ObjectOutputStream(out);
            objectOutputStream.writeObject(object);
            String string = new String(Base64.encode(out.toByteArray(), Base64.DEFAULT));
            return string == null?"":string;
        } catch (IOException ioException) {
            Logger.error("demo_tv", ioException.toString());
        } catch (OutOfMemoryError outOfMemoryError) {
            Logger.error("demo_tv", outOfMemoryError.toString());
        } finally {
            if (null != objectOutputStream) {
                try {
                    objectOutputStream.close();
                } catch (IOException ioException) {
                    Logger.error("demo_tv", ioException.toString());
                }
            }
        }
        return "";
    }

    public static Object deserialize(String str) throws IOException,
            ClassNotFoundException {
        Object object = null;
        ByteArrayInputStream bais = null;
        ObjectInputStream objectInputStream = null;
        // Base64.decode throws IllegalArgumentException on malformed input. An empty string
        // decodes to no bytes and returns null without opening a stream.
        byte[] bytes = Base64.decode(str, Base64.DEFAULT);
        if (bytes == null || bytes.length == 0) {
            return object;
        }
        // IOException and ClassNotFoundException reach the caller, and the finally block still
        // closes both streams.
        try {
            bais = new ByteArrayInputStream(bytes);
            objectInputStream = new ObjectInputStream(bais);
            object = objectInputStream.readObject();
        } finally {
            if (null != objectInputStream) {
                objectInputStream.close();
            }
            if (null != bais) {
                bais.close();
            }
        }
        return object;
    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * 递归删除目录
     */
    public static void deleteRecursively(File file) {
        // A missing path is only logged at debug level.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
                // Children are removed first because delete fails on a non-empty directory.
                file.delete();
            }
        } else {
            Logger.debug("demo_tv", "所删除的文件不存在！\n");
        }
    }

    /**
     * Uses binary thresholds with two forced decimals and no forced leading zero. For example, 512
     * → "512.00B", 1536 → "1.50K", 3145728 → "3.00M" and 0 → ".00B".
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }

        return fileSizeString;
    }

    public static long getAvailableStorage() {

        try {

            File file = null;
            // Get root File object.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                try {
                    // ensureFile runs only for its side effect of creating the APK file. The root
                    // is then replaced by the external storage directory. If ensureFile throws,
                    // file stays null and the data directory is measured instead.
                    file = FileUtils.ensureFile(AppConstants.APK_PATH);
                    file = Environment.getExternalStorageDirectory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (file == null) {
                file = Environment.getDataDirectory();
            }

            StatFs statFs = new StatFs(file.getPath());

            // Both values are held as long before multiplying, so 4096-byte blocks times
            // 10,000,000 blocks gives 40,960,000,000 without int overflow.
            long blockSize = statFs.getBlockSize();

            long blocks = statFs.getAvailableBlocks();

            return blocks * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a StatFs error, reports zero bytes free.
            return 0;
        }
    }

    /**
     * 获取存储卡的目录
     */
    public static File getStorageDirectory() {
        // Prefers the APK file under external storage. Otherwise it falls back to demoTV.apk
        // inside the package's data directory, chmodded to 644 so the file is readable outside the
        // app. It returns null only if an exception occurs before a File is assigned.
        File file = null;
        try {
            // Get root File object.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                try {
                    file = FileUtils.ensureFile(AppConstants.APK_PATH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (file != null) {
                return file;
            }

            String path = AppConstants.DATA_DIR + Application.getInstance().
                    getApplicationContext().getPackageName() + "/" + "demoTV.apk";

            setPermission("644", path);
            file = new File(path);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public static void setPermission(String permission, String path) {
        // Runtime.exec(String) splits the command on whitespace, so a path containing spaces
        // becomes several arguments. exec also returns without waiting, and chmod's exit status is
        // not checked.
        String command = "chmod " + permission + " " + path;

        Runtime runtime = Runtime.getRuntime();

        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
