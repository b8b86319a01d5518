/*
 * Wraps java.io.File for text files and folders on external storage. The folder helpers take a
 * name relative to rootDir and create that folder through mkDir if it is missing, while write,
 * read and delete take full paths.
 */
package com.selnomex.basesdk.base.util

import android.os.Environment
import java.io.File

object MyFileUtil {

    val isEnable: Boolean
        get() {
            return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED;
        }


    // 获取外部存储的根路径，不可用时为空字符串
    val rootDir: String
        get() {
            if (isEnable) {
                return Environment.getExternalStorageDirectory().absolutePath
            } else {
                return ""
            }
        }

    /**
     * Creates missing parent folders too; the result of mkdirs is not checked, so the returned
     * File may not exist.
     */
    fun mkDir(name: String): File {
        val filePath = "$rootDir/$name"
        val file = File(filePath)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    /**
     * The parent folder must already exist, since createNewFile does not create it; passing
     * isAppend as false replaces the old content.
     */
    fun write(filePath: String, content: String, isAppend: Boolean = true) {
        val file = File(filePath)
        if (!file.exists()) {
            file.createNewFile()
        }
        if (isAppend) {
            file.appendText(content)
        } else {
            file.writeText(content)
        }
    }

    fun read(filePath: String): String {
        val file = File(filePath)
        if (file.exists()) {
            return file.readText()
        } else {
            return ""
        }
    }

    fun delete(filePath: String) {
        val file = File(filePath)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Removes only the folder's direct entries; File.delete leaves any subfolder that still has
     * contents.
     */
    fun deleteAll(dir: String) {
        val files = allFiles(dir)
        for (file in files) {
            if (file.exists()) {
                file.delete()
            }
        }
    }

    fun allFile(dir: String): Array<String> {
        val folder = mkDir(dir)
        if (folder.exists()) {
            val result = folder.list()
            return result
        } else {
            return arrayOf()
        }
    }

    /**
     * Calling this creates the folder if it is missing, because it goes through mkDir.
     */
    fun allFiles(dir: String): Array<File> {
        val folder = mkDir(dir)
        if (folder.exists()) {
            val result = folder.listFiles()
            return result
        } else {
            return arrayOf()
        }
    }

}
