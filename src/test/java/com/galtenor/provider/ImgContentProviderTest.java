/*
 * Robolectric tests of ImgContentProvider through the app's ContentResolver, using URIs built from
 * its AUTHORITY. A path eroticon/NNN serves the bundled eroticon_NNN.jpg asset, which the tests
 * also read directly so they can compare bytes. A path such as x/saved.txt reaches a file in the
 * app's private files dir. The tests cover query, openFile, the MIME type, the refused write calls
 * and the static getPath helper.
 */
package com.galtenor.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ImgContentProviderTest {

    private static final String BASE = "content://" + ImgContentProvider.AUTHORITY + "/";

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /**
     * Reads a whole asset into memory as the reference the provider's output must match byte for
     * byte.
     */
    private byte[] asset(String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    private byte[] read(String path) throws IOException {
        try (InputStream in = resolver.openInputStream(Uri.parse(BASE + path))) {
            return in.readAllBytes();
        }
    }

    @Test
    public void queryDescribesTheIconInOneRow() throws IOException {
        String[] projection = {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};
        // The DATA column must be a real file path holding the same bytes as the asset, not just a
        // name; it is read back with java.nio to prove that.
        try (Cursor cursor = resolver.query(Uri.parse(BASE + "eroticon/002"), projection, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            byte[] icon = asset("eroticon_002.jpg");
            assertEquals("GalteNorFile.jpg", cursor.getString(0));
            assertEquals(icon.length, cursor.getLong(1));
            assertArrayEquals(icon, Files.readAllBytes(Paths.get(cursor.getString(2))));
            assertEquals("image/jpeg", cursor.getString(3));
        }
    }

    @Test
    public void queryWithoutProjectionOrIconGivesNothing() {
        // A null projection yields no cursor at all. A valid projection for an icon number with no
        // asset, 999, yields an empty cursor rather than null.
        assertNull(resolver.query(Uri.parse(BASE + "eroticon/001"), null, null, null, null));
        String[] projection = {MediaStore.MediaColumns.DISPLAY_NAME};
        try (Cursor cursor = resolver.query(Uri.parse(BASE + "eroticon/999"), projection, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void openFileServesTheIconElseTheFilesDir() throws IOException {
        assertArrayEquals(asset("eroticon_001.jpg"), read("eroticon/001"));

        // Writes a file with openFileOutput so the provider has something to serve from the files
        // dir. The leading x segment of the URI is not part of the file's name.
        try (FileOutputStream out = context.openFileOutput("saved.txt", Context.MODE_PRIVATE)) {
            out.write(new byte[]{1, 2, 3});
        }
        assertArrayEquals(new byte[]{1, 2, 3}, read("x/saved.txt"));
        // only the app, and callers it grants a URI, reach its private files
        assertFalse(context.getPackageManager().resolveContentProvider(ImgContentProvider.AUTHORITY, 0).exported);
    }

    @Test
    public void openFileRefusesMissingNamesAndNamesOutsideTheFilesDir() {
        assertThrows(FileNotFoundException.class, () -> read("x/missing.txt"));
        // Checks that the failed open did not create the file as a side effect.
        assertFalse(context.getFileStreamPath("missing.txt").exists());
        // The encoded ../ segments decode to a name that climbs out of the files dir, and the
        // provider must refuse it with FileNotFoundException rather than serve it.
        assertThrows(FileNotFoundException.class, () -> read("x/..%2F..%2Fsecret.txt"));
    }

    @Test
    public void otherCalls() {
        Uri icon = Uri.parse(BASE + "eroticon/001");
        assertEquals("image/jpeg", resolver.getType(icon));
        // insert gives null while delete and update throw, so the provider only reads.
        assertNull(resolver.insert(icon, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(icon, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(icon, null, null, null));
        // getPath drops the files segments and joins the rest with slashes: files/x/files/y.jpg
        // gives /x/y.jpg, and files alone gives /.
        assertEquals("/x/y.jpg", ImgContentProvider.getPath(Uri.parse(BASE + "files/x/files/y.jpg")));
        assertEquals("/", ImgContentProvider.getPath(Uri.parse(BASE + "files")));
    }
}
