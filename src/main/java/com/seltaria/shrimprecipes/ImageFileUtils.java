/*
 * Helpers that turn image sources into local files and read their rotation. getFileFromUri
 * resolves a file Uri straight from its path. For a content Uri it queries the resolver for a path
 * column; when the provider rejects that query with IllegalArgumentException, it falls back to
 * copyUriToTempFile, which copies the content through a read-only file descriptor into a new file
 * in the app cache dir. getExifRotation maps a file's EXIF orientation to degrees. The handled
 * failures give null or 0 instead of an exception.
 */
package com.seltaria.shrimprecipes;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageFileUtils {

    /**
     * Returns 90, 180 or 270 for the three rotate tags, and 0 for a null file, an IOException, a
     * missing tag or any other value, including the flip and transpose values.
     */
    public static int getExifRotation(File file) {
        if (file == null) return 0;
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // We only recognize a subset of orientation tag values.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;

                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }

    }

    /** Returns a file for the given uri; falls back to copying its content to a temp file when the query is rejected. */
    public static File getFileFromUri(Context context, ContentResolver contentResolver, Uri uri) {
        if (uri == null) return null;
        // A file Uri needs no lookup, because its path is the file path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return new File(uri.getPath());
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Both columns are requested because which one is read depends on the Uri prefix
                // checked below.
                String columnPath[] = new String[]{ImageColumns.DATA, ImageColumns.DISPLAY_NAME};
                cursor = contentResolver.query(uri, columnPath, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex;
                    // For Uris with this gallery prefix, the display-name column is read as the
                    // path instead of the data column.
                    if (uri.toString().startsWith("content://com.google.android.gallery3d")) {
                        columnIndex = cursor.getColumnIndex(ImageColumns.DISPLAY_NAME);
                    } else {
                        columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    }
                    // getColumnIndex gives -1 for an absent column; that case, an empty cursor and
                    // a null or empty path all end in null.
                    if (columnIndex != -1) {
                        String picturePath = cursor.getString(columnIndex);
                        if (!TextUtils.isEmpty(picturePath)) {
                            return new File(picturePath);
                        }
                    }
                }
                return null;
            } catch (IllegalArgumentException iae) {
                return copyUriToTempFile(context, contentResolver, uri);
            } catch (SecurityException se) {
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * File.createTempFile uses the suffix exactly as given and adds no dot, so names look like
     * "image", then a generated number, then "tmp".
     */
    private static String createTempImagePath(Context context) throws IOException {
        final String IMAGE_PREFIX = "image";
        final String IMAGE_SUFFIX = "tmp";
        return File.createTempFile(IMAGE_PREFIX, IMAGE_SUFFIX, context.getCacheDir()).getAbsolutePath();
    }

    /**
     * It accepts null and swallows every Throwable, so one failing close in a finally block cannot
     * keep the later closes from running.
     */
    private static void closeQuietly(Closeable stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (Throwable ignore) {
        }
    }

    /**
     * Returns the copied file, or null for a null Uri or any IOException while opening, creating
     * or copying.
     */
    static File copyUriToTempFile(Context context, ContentResolver contentResolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        ParcelFileDescriptor fd = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            // Get stream from one source, create output stream, copy one to other.
            fd = contentResolver.openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = fd.getFileDescriptor();
            input = new FileInputStream(fileDescriptor);
            String tempImagePath = createTempImagePath(context);
            output = new FileOutputStream(tempImagePath);
            int read;
            // The loop copies in 4096-byte chunks; read reports how many bytes it filled, so write
            // uses that count and not the buffer length, and -1 marks the end.
            byte[] bytes = new byte[4096];
            while ((read = input.read(bytes)) != -1) {
                output.write(bytes, 0, read);
            }
            return new File(tempImagePath);
        } catch (IOException e) {
            return null;
        } finally {
            // All three are closed on success and failure alike; the input stream reads through
            // the descriptor's FileDescriptor.
            closeQuietly(input);
            closeQuietly(output);
            closeQuietly(fd);
        }
    }
}
