/*
 * Serves bundled JPEG assets through content URIs whose last path segment picks the asset, so
 * "004" reads eroticon_004.jpg. query answers metadata requests column by column, copying the
 * asset into the cache directory only when a file path is asked for, and openFile copies the asset
 * into the cache and returns a read-only descriptor to that copy. If the asset cannot be read,
 * openFile falls back to a file named by the same segment in the app's files directory, accepted
 * only when its canonical path stays inside that directory. Insert returns null, while delete and
 * update always throw.
 */
package com.galtenor.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ImgContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.galtenor.provider.ImgContentProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/picture.png");
    private UriMatcher uriMatcher;


    private File tempFile;

    public ImgContentProvider() {
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports JPEG, the same type the share intent in MainActivity declares.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Deletes are not supported.");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {


        MatrixCursor result = null;

        // With a null or empty projection no cursor is built and the caller gets null.
        if (projection != null && projection.length != 0) {

            String filename = "eroticon_" + uri.getLastPathSegment() + ".jpg";
            Log.i("dd", filename);
            // create a matrix cursor with the columns user wants
            // it will have only one row
             result =
                    new MatrixCursor(projection);

            try {
                // Only the declared length is needed, so the descriptor is closed right away. A
                // missing asset throws here, and the cursor is then returned with its columns but
                // no row.
                AssetFileDescriptor assetFile = this.getContext().getAssets().openFd(filename);
                long assetLength = assetFile.getDeclaredLength();
                assetFile.close();
                Object[] rowValues = new Object[projection.length];

                // Columns are matched case-insensitively; any requested column not listed below
                // stays null in the row, and the display name is the same for every asset.
                for (int i = 0; i < projection.length; i++) {
                    Log.i("", "projection: <" + projection[i] + ">");
                    if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns.DISPLAY_NAME) == 0) {
                        rowValues[i] = "GalteNorFile.jpg";
                    } else if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns.SIZE) == 0) {
                        rowValues[i] = assetLength;
                    } else if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns.DATA) == 0) {
                        // Asking for the data column copies the asset into the cache directory on
                        // every such query; if the copy fails the column is null.
                        File newInFile = this.AssetToFile(filename);
                        rowValues[i] = newInFile == null ? null : newInFile.getAbsolutePath();
                    } else if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns.MIME_TYPE) == 0) {
                        rowValues[i] = "image/jpeg";
                    } else if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns._ID) == 0) {
                        rowValues[i] = 0;
                    }
                }
                result.addRow(rowValues);
            } catch (IOException e) {
                e.printStackTrace();
            }


        }


        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Updates are not supported.");
    }

    /**
     * Values are written in the order id, name, size, path, which must match the column array in
     * getCursorForFiles; the size is cast to int.
     */
    private void addRow(final MatrixCursor c, File file, int id, String path) {
        String fname = file.getName();
        int fsize = (int) file.length();
        c.addRow(new Object[]{id, fname, fsize, path});
    }

    /**
     * A directory yields one row per child with ids counting up from 0, a plain file yields one
     * row with id 0, and any other path yields an empty cursor.
     */
    private Cursor getCursorForFiles(String path) {
        // Create a cursor with the id, name, size and path columns
        String[] columns = {MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATA
        };
        MatrixCursor c = new MatrixCursor(columns);
        int r = 0;
        File file = new File(path);

        if (file.isDirectory()) {
            // Add all the files inside the folder
            for (File child : file.listFiles()) {
                addRow(c, child, r++, child.getAbsolutePath());
            }
        } else if (file.isFile()) {
            // Add the one file
            addRow(c, file, r++, file.getAbsolutePath());
        }
        return c;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException, SecurityException {

        Log.i("", "openfile!!!: " + uri.toString());
        // Built before the copy so the fallback path is ready if the asset cannot be opened.
        String fileLocation = getContext().getFilesDir() + File.separator + uri.getLastPathSegment();
        ParcelFileDescriptor pfd = null;

        String filename = "eroticon_" + uri.getLastPathSegment() + ".jpg";
        // The copy overwrites any earlier copy of the same asset in the cache directory.
        File newInFile = new File(this.getContext().getCacheDir(), filename);


        try (InputStream in = this.getContext().getAssets().open(filename);
             OutputStream out = new FileOutputStream(newInFile)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();

            // The descriptor is opened on the finished, flushed copy inside the try; the streams
            // are closed when the block exits.
            pfd = ParcelFileDescriptor.open(newInFile, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            File fallbackFile = new File(fileLocation);
            // The fallback is opened only when its canonical path lies under the files directory;
            // otherwise the caller gets FileNotFoundException naming the URI.
            if (!isInsideDirectory(getContext().getFilesDir(), fallbackFile)) {
                e.printStackTrace();
                throw new FileNotFoundException(uri.toString());
            }
            pfd = ParcelFileDescriptor.open(fallbackFile, ParcelFileDescriptor.MODE_READ_ONLY);
            e.printStackTrace();
        }


        return pfd;
    }

    private static boolean isInsideDirectory(File dir, File file) {
        try {
            // Appending the separator keeps a sibling such as files2 from matching the prefix:
            // with base /data/app/files/, /data/app/files2/a fails and /data/app/files/a passes.
            // Comparing canonical paths means ".." segments are resolved before the check, and any
            // IOException counts as outside.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the asset of that name into the cache directory 1024 bytes at a time and returns the
     * copy, or null if opening, reading or writing fails.
     */
    public File AssetToFile(String assetNamePath) {
        File newInFile = new File(this.getContext().getCacheDir(), assetNamePath);

        try (InputStream in = this.getContext().getAssets().open(assetNamePath);
             OutputStream out = new FileOutputStream(newInFile)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();

            return newInFile;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getPath(Uri uri) {

        List<String> segs = uri.getPathSegments();
        String temp = "";
        for (String seg : segs) {
            if (!seg.equals("files"))
                temp = temp + "/" + seg;
        }
        if (temp == "") {
            temp = "/";
        }
        return temp;
    }

}
