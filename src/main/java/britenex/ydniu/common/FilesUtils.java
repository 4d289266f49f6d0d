package britenex.ydniu.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件读写、图片保存、登录账号记录
 */
public class FilesUtils {
    /** Accounts that logged in with a password, one per line, the latest last. */
    private static final String ACCOUNT_FILE = "login_accounts.txt";
    /** Phone numbers that logged in with an SMS code, one per line, the latest last. */
    private static final String PHONE_FILE = "login_phones.txt";

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean fileExists(String path) {
        return path != null && path.length() > 0 && new File(path).isFile();
    }

    public static boolean isFileExists(String path) {
        return fileExists(path);
    }

    /**
     * The whole file as UTF-8 text; "" when it does not exist or cannot be read.
     */
    public static String readFile(String path) {
        if (!fileExists(path)) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Replaces the file's content, creating missing parent folders. Failures are only printed.
     */
    public static void writeFile(String path, String content) {
        writeFile(path, content, false);
    }

    /**
     * Writes content as UTF-8, appended when append is true. Failures (for example no storage
     * permission) are only printed.
     */
    public static void writeFile(String path, String content, boolean append) {
        OutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file, append);
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Saves the bitmap as a JPEG named name + ".jpg" in the public Pictures album, at the given
     * quality (0-100). Failures are only printed; callers show their own message.
     */
    public static void saveBitmap(Context context, String name, Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return;
        }
        String fileName = name + ".jpg";
        OutputStream out = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                ContentResolver resolver = context.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return;
                }
                out = resolver.openOutputStream(uri);
                if (out != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                        new String[]{"image/jpeg"}, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    public static void saveImageToAlbum(Context context, String name, Bitmap bitmap, int quality) {
        saveBitmap(context, name, bitmap, quality);
    }

    /**
     * Accounts that logged in with a password, oldest first (the last one is the latest).
     */
    public static List<String> readAccountList(Context context) {
        return readLines(context, ACCOUNT_FILE);
    }

    /**
     * add true records account as the latest (moving it to the end); false removes it.
     */
    public static void saveAccount(Context context, String account, boolean add) {
        saveLine(context, ACCOUNT_FILE, account, add);
    }

    /**
     * Phone numbers that logged in with an SMS code, oldest first.
     */
    public static List<String> getSavedPhones(Context context) {
        return readLines(context, PHONE_FILE);
    }

    /**
     * add true records phone as the latest (moving it to the end); false removes it.
     */
    public static void savePhone(Context context, String phone, boolean add) {
        saveLine(context, PHONE_FILE, phone, add);
    }

    /**
     * The latest password-login account, or "" when there is none.
     */
    public static String readUserName(Context context) {
        List<String> accounts = readAccountList(context);
        return accounts.isEmpty() ? "" : accounts.get(accounts.size() - 1);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        if (key == null) {
            return;
        }
        PreferencesUtil.putBoolean(context, key, value);
    }

    private static List<String> readLines(Context context, String fileName) {
        List<String> lines = new ArrayList<>();
        String content = readFile(new File(context.getFilesDir(), fileName).getAbsolutePath());
        for (String line : content.split("\n")) {
            if (line.trim().length() > 0) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    private static synchronized void saveLine(Context context, String fileName, String value, boolean add) {
        if (value == null || value.trim().length() == 0) {
            return;
        }
        List<String> lines = readLines(context, fileName);
        lines.remove(value.trim());
        if (add) {
            lines.add(value.trim());
        }
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line).append('\n');
        }
        writeFile(new File(context.getFilesDir(), fileName).getAbsolutePath(), sb.toString());
    }
}
