/*
 * Helpers for a downloaded PDF: stream a response body into app storage with progress, format byte
 * counts, share the saved file through a FileProvider URI, and copy it to the public Downloads
 * folder. The copy runs on the IO dispatcher and reports failure as false instead of throwing.
 */
package com.calvodex.firewall.modules.common.pdf

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

object FileUtils {

    /** Streams the body into the app's own files directory; updateProgress gets the bytes written so far. */
    fun saveFileToAppSpecificStorage(
        context: Context,
        fileName: String,
        responseBody: ResponseBody,
        updateProgress: (Int) -> Unit
    ): File {
        // Falls back to the internal files directory when external storage is unavailable. An
        // existing file with the same name is overwritten.
        val file = File(context.getExternalFilesDir(null) ?: context.filesDir, fileName)
        responseBody.byteStream().use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(8192)
                var total = 0
                while (true) {
                    // Each read takes up to 8192 bytes, and progress gets the running total. For a
                    // 20000-byte body read in full chunks, that is 8192, 16384, then 20000.
                    val read = input.read(buffer)
                    if (read < 0) break
                    output.write(buffer, 0, read)
                    total += read
                    updateProgress(total)
                }
            }
        }
        return file
    }

    /** "512 B", "1.5 KB", "2.3 MB". */
    fun bytesToFormattedSpeed(bytes: Int): String = when {
        // Thresholds are powers of 1024: 1536 gives 1.5 KB, and 1023 gives 1023 B.
        bytes >= 1024 * 1024 -> "%.1f MB".format(bytes / (1024f * 1024f))
        bytes >= 1024 -> "%.1f KB".format(bytes / 1024f)
        else -> "$bytes B"
    }

    /** Offers the file to other apps (mail, chat) through the share sheet. */
    fun sendFileAsAttachment(context: Context, file: File) {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val send = Intent(Intent.ACTION_SEND)
            .setType("application/pdf")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .putExtra(Intent.EXTRA_SUBJECT, file.name)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // NEW_TASK lets this start from a context that is not an activity. The read grant lets the
        // chosen app open the content URI.
        context.startActivity(Intent.createChooser(send, file.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Copies the file into the public Downloads folder; false when that fails. */
    suspend fun copyFile2DownloadsDirectory(activity: Activity, file: File): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            // From Android 10 the file is written through a new MediaStore Downloads entry. Older
            // versions copy it into the public directory, overwriting a file with the same name.
            // Any exception, including a null insert or stream, yields false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.Downloads.DISPLAY_NAME, file.name)
                    put(MediaStore.Downloads.MIME_TYPE, "application/pdf")
                }
                val resolver = activity.contentResolver
                val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)!!
                resolver.openOutputStream(uri)!!.use { output -> file.inputStream().use { it.copyTo(output) } }
            } else {
                @Suppress("DEPRECATION")
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                file.copyTo(File(dir, file.name), overwrite = true)
            }
            true
        }.getOrDefault(false)
    }
}
