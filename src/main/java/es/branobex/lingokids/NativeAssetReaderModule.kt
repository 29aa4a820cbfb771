/*
 * Gives JavaScript access to bundled assets: reading a file as text or base64, checking whether a
 * path exists, listing a folder as JSON and copying an asset to disk. Every method answers through
 * its promise, and any exception becomes a rejection with that method's own error code.
 */
package es.branobex.lingokids

import android.util.Base64

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

import org.json.JSONArray
import org.json.JSONObject

class NativeAssetReaderModule(
    reactContext: ReactApplicationContext,
) : NativeAssetReaderSpec(reactContext) {
    override fun getName() = NAME

    companion object {
        const val NAME = "NativeAssetReader"
    }

    override fun readFile(path: String, encoding: String, promise: Promise) {
        try {
            val bytes = reactApplicationContext.assets.open(path).use { it.readBytes() }
            // Any encoding other than "base64" is decoded as UTF-8 text.
            if (encoding == "base64") {
                promise.resolve(Base64.encodeToString(bytes, Base64.NO_WRAP))
            } else {
                promise.resolve(String(bytes, Charsets.UTF_8))
            }
        } catch (e: Exception) {
            promise.reject("ERR_READ_FILE", e.message, e)
        }
    }

    override fun exists(path: String, promise: Promise) {
        try {
            val am = reactApplicationContext.assets
            // A path that cannot be opened as a file counts as existing only if listing it yields
            // entries, so an empty or missing folder reports false.
            try {
                am.open(path).use { }
                promise.resolve(true)
            } catch (e: FileNotFoundException) {
                val list = am.list(path)
                promise.resolve(list != null && list.isNotEmpty())
            }
        } catch (e: Exception) {
            promise.reject("ERR_EXISTS", e.message, e)
        }
    }

    override fun readDir(path: String, promise: Promise) {
        try {
            val am = reactApplicationContext.assets
            val entries = am.list(path) ?: emptyArray()
            val result = JSONArray()
            for (entry in entries) {
                // An empty path means the asset root, so entries there get no leading slash; for
                // example "img" and "cat.png" give "img/cat.png".
                val fullPath = if (path.isEmpty()) entry else "$path/$entry"
                val obj = JSONObject()
                obj.put("name", entry)
                obj.put("path", fullPath)
                val sub = am.list(fullPath)
                // Assets carry no directory flag, so an entry counts as a folder only when it
                // lists children, and an empty folder shows as a file.
                val isDir = sub != null && sub.isNotEmpty()
                obj.put("isFile", !isDir)
                obj.put("isDirectory", isDir)
                var size = 0L
                if (!isDir) {
                    try {
                        am.open(fullPath).use { size = it.available().toLong() }
                    } catch (e: Exception) {
                        // Entries that cannot be opened are listed with the size read so far
                    }
                }
                obj.put("size", size)
                result.put(obj)
            }
            // The listing is sent as a JSON string rather than a native array.
            promise.resolve(result.toString())
        } catch (e: Exception) {
            promise.reject("ERR_READ_DIR", e.message, e)
        }
    }

  override fun copyFile(source: String, dest: String, promise: Promise) {
    try {
      val am = reactApplicationContext.assets
      val destFile = File(dest)
      // Missing parent folders are created first, and an existing target file is overwritten.
      destFile.parentFile?.mkdirs()
      am.open(source).use { inp ->
        FileOutputStream(destFile).use { out ->
          inp.copyTo(out)
        }
      }
      promise.resolve(null)
    } catch (e: Exception) {
      promise.reject("ERR_COPY_FILE", e.message, e)
    }
  }
}
