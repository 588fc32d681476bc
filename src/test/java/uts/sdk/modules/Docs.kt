/*
 * A test content provider, registered under the authority docs, that serves fake documents. Query
 * answers with one row of display name and size, and openFile writes a new cache file of generated
 * bytes and opens it, so the picker tests can hand its URIs back as the picked document.
 */
package uts.sdk.modules

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import java.io.File
import java.io.FileNotFoundException

/**
 * Documents for the picker: content://docs/NAME?len=N&size=S is N bytes named NAME whose SIZE column
 * is S (null when absent); without len the document cannot be opened.
 */
class Docs : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor {
        val c = MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE))
        // The name is the last path segment; a missing size gives a null SIZE, and a non-numeric
        // one throws NumberFormatException.
        c.addRow(arrayOf(uri.lastPathSegment, uri.getQueryParameter("size")?.toLong()))
        return c
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val len = uri.getQueryParameter("len") ?: throw FileNotFoundException(uri.toString())
        val f = File.createTempFile("doc", null, context!!.cacheDir)
        // Byte i is i truncated to a byte, so values run 0 to 127, then -128 upward, repeating
        // every 256.
        f.writeBytes(ByteArray(len.toInt()) { it.toByte() })
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, v: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}
