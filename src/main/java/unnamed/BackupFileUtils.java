/*
 * Static helpers for the backup and export code. Every write goes through openForWrite, which
 * creates missing parent folders, and copy, which moves bytes in 8 KB chunks. Encryption and
 * decryption stream the file through a CipherInputStream whose AES cipher comes from
 * CipherHelper.getCipher with BACKUP_KEY, so decryptFile reverses encryptFile. Decryption writes
 * to a temporary file first and then moves it to the destination.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;

/**
 * File helpers of the backup and export code: safe file names, copying, encrypted backups
 * (AES, see CipherHelper), text files and the list of backup files.
 */
public class BackupFileUtils {

    /**
     * The pass phrase given to CipherHelper.getCipher in both directions; an encrypted backup
     * reads back only with the same value.
     */
    private static final String BACKUP_KEY = "champion";
    /**
     * listBackupFiles matches this anywhere in the name, not only as the extension.
     */
    private static final String BACKUP_MARK = ".bak";

    /** Characters that cannot be part of a file name (and line breaks) become "_". */
    public static String toSafeFileName(String name) {
        if (name == null) {
            return "";
        }
        // Each of \ / : * ? " < > |, carriage return, line feed and tab becomes "_", and then
        // outer spaces are trimmed. Example: "a/b:c " gives "a_b_c".
        return name.replaceAll("[\\\\/:*?\"<>|\\r\\n\\t]", "_").trim();
    }

    public static String sanitizeFileName(String name) {
        return toSafeFileName(name);
    }

    public static String normalize(String name) {
        return toSafeFileName(name);
    }

    /** The name under which a backup is stored in the backup folder. */
    public static String getBackupFilePath(String name) {
        return toSafeFileName(name);
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void copyFile(String sourcePath, String destinationPath) throws IOException {
        // Both streams are closed by try-with-resources, and an existing destination file is
        // overwritten.
        try (InputStream in = new FileInputStream(sourcePath);
             OutputStream out = openForWrite(destinationPath)) {
            copy(in, out);
        }
    }

    /** Writes an encrypted copy of the source file. */
    public static void encryptFile(String sourcePath, String destinationPath) throws IOException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        Cipher cipher = CipherHelper.getCipher(Cipher.ENCRYPT_MODE, BACKUP_KEY);
        // The cipher sits on the reading side, so copy pulls encrypted bytes, and the final padded
        // block comes out when the source reaches its end.
        try (InputStream in = new CipherInputStream(new FileInputStream(sourcePath), cipher);
             OutputStream out = openForWrite(destinationPath)) {
            copy(in, out);
        }
    }

    /** Writes the decrypted content of a file written by encryptFile. */
    public static void decryptFile(String sourcePath, String destinationPath) throws IOException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        try (InputStream in = new FileInputStream(sourcePath)) {
            decryptStreamToFile(in, destinationPath);
        }
    }

    public static void decryptUriToFile(Context context, Uri uri, String destinationPath) throws IOException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        // openInputStream can return null, which becomes an IOException. The stream is closed in
        // finally whether decryption succeeds or fails.
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            decryptStreamToFile(in, destinationPath);
        } finally {
            in.close();
        }
    }

    public static void writeTextFile(String path, String text) throws IOException {
        try (Writer writer = new OutputStreamWriter(openForWrite(path), StandardCharsets.UTF_8)) {
            writer.write(text);
        }
    }

    /**
     * Reads to the end and decodes as UTF-8. The stream is not closed here, so the caller still
     * owns it.
     */
    public static String readStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static byte[] readBytes(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        }
    }

    /** The backup files (names containing ".bak") of a folder, newest first; empty when there are none. */
    public static List<File> listBackupFiles(String folderPath) {
        List<File> backups = new ArrayList<>();
        File[] files = new File(folderPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().contains(BACKUP_MARK)) {
                    backups.add(file);
                }
            }
        }
        // Sorted newest first by lastModified. The list is empty when the folder is missing or
        // cannot be listed, since listFiles then returns null.
        Collections.sort(backups, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return backups;
    }

    /** A content uri other apps can read, through the app's FileProvider (authority: package name + ".provider"). */
    public static Uri getShareUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    private static void decryptStreamToFile(InputStream encrypted, String destinationPath) throws IOException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        Cipher cipher = CipherHelper.getCipher(Cipher.DECRYPT_MODE, BACKUP_KEY);
        // Written next to the destination first, so a failed decryption leaves the destination as it was.
        File temp = new File(destinationPath + ".tmp");
        try (InputStream in = new CipherInputStream(encrypted, cipher);
             OutputStream out = openForWrite(temp.getPath())) {
            copy(in, out);
        } catch (IOException e) {
            // Removes the partial temp file so no half-decrypted output is left before the
            // exception is passed on.
            temp.delete();
            throw e;
        }
        File destination = new File(destinationPath);
        // renameTo returns false when the move fails. The content is then copied to the
        // destination and the temp file is removed.
        if (!temp.renameTo(destination)) {
            copyFile(temp.getPath(), destinationPath);
            temp.delete();
        }
    }

    private static OutputStream openForWrite(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // The parent is null for a bare file name, which then opens relative to the working
        // directory.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return new FileOutputStream(file);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Flushes but does not close; closing stays with the caller that opened the streams.
        out.flush();
    }
}
