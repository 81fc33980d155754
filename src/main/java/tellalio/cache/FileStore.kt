/*
 * Base for stores that keep text in app-private files under filesDir. writeFile replaces a file
 * with UTF-8 text and reports success as a Boolean. readFile returns the text and then deletes the
 * file, so a second read of the same name returns null.
 */
package tellalio.cache

import android.content.Context
import java.io.File

abstract class FileStore(val context: Context) {
    fun writeFile(fileName: String, data: String): Boolean {
        val written =
            try {
                // MODE_PRIVATE without the append flag truncates any existing file instead of
                // adding to it.
                context.openFileOutput(fileName, Context.MODE_PRIVATE).use {
                    it.write(data.toByteArray(Charsets.UTF_8))
                    it.flush()
                }
                true
            } catch (e: Exception) {
                // Any exception while opening or writing is reported as false instead of being
                // thrown.
                false
            }
        return written
    }

    companion object {
        // The file is read once; it is deleted only after a successful read.
        fun readFile(store: FileStore, fileName: String): String? {
            val cacheFile = File(store.context.filesDir, fileName)
            // A missing file returns null without opening a stream.
            if (cacheFile.exists()) {
                val data =
                    try {
                        val text = store.context.openFileInput(fileName).use {
                                file ->
                            file.bufferedReader(Charsets.UTF_8).readText()
                        }
                        // The result of delete is ignored, so if deletion fails the file stays and
                        // a later read returns the same text again.
                        cacheFile.delete()
                        text
                    } catch (e: Exception) {
                        null
                    }
                return data
            }
            return null
        }
    }
}
