/*
 * Uploads a queue of image files one by one to UpYun storage and reports the stored names along
 * with a width-to-height ratio. The caller sets files, oldCount, successBlock and failBlock, then
 * calls startUpload. startUpload decodes the head of the queue, uploads it through uploadImage,
 * and calls itself until the queue is empty. An unreadable file or a failed upload clears both
 * lists and calls failBlock.
 */
package com.belrador.dorvezo.my.utils

import android.graphics.Bitmap
import com.belrador.dorvezo.my.base.common.MyUserManager
import com.belrador.dorvezo.upyun.UpYun
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Random

class MyUploadImageUtil {

    /**
     * The ratio is computed only when files.size equals oldCount; with 3 files and oldCount 3,
     * only the first image sets it.
     */
    var oldCount: Int = 0

    var files = arrayListOf<String>()

    private val fileURLs = arrayListOf<String>()

    private var ratio: Double = 1.0

    /**
     * successBlock receives the fileURLs list that this object still holds, not a copy.
     */
    var successBlock: (ArrayList<String>, Double) -> Unit = {_, _ ->}

    var failBlock: () -> Unit = {}

    fun startUpload() {

        if (files.isNotEmpty()){

            val file = files.first()


            MyImagePickerUtil.getImage(file)?.run {
                if (oldCount == files.size) {

                    val h = height.toDouble()
                    val w = width.toDouble()

                    ratio =  MyAppUtil.getCurrentRatio(w * 1.0/ h * 1.0)
                }

                val result = uploadImage(this)

                // An empty string from uploadImage means the upload failed.
                if (result.isNotEmpty()) {
                    files.removeAt(0)
                    fileURLs.add(result)

                    if (files.size <= 0 && fileURLs.size > 0) {
                        successBlock(fileURLs, ratio)
                    } else {
                        startUpload()
                    }

                } else {
                    files.clear()
                    fileURLs.clear()
                    failBlock()
                }
            } ?: run {
                // A file that cannot be read as an image fails the batch the same way.
                files.clear()
                fileURLs.clear()
                failBlock()
            }
        }

    }


    companion object {

        fun uploadImage(bitmap: Bitmap): String {

            var imageName = ""

            val sb = StringBuffer()

            val alphabet: String = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
            val calendar: Calendar = Calendar.getInstance()
            // The alphabet has 62 characters and the largest index used is 59 (minute or second),
            // so every lookup stays in range; MONTH is 0-based, so January maps to 'A'.
            sb.append(alphabet[calendar.get(Calendar.YEAR) % 10])
            sb.append(alphabet[calendar.get(Calendar.MONTH)])
            sb.append(MyUserManager.userID)
            sb.append(alphabet[calendar.get(Calendar.DATE)])
            sb.append(alphabet[calendar.get(Calendar.HOUR_OF_DAY)])
            sb.append(alphabet[calendar.get(Calendar.MINUTE)])
            sb.append(alphabet[calendar.get(Calendar.SECOND)])
            // The random value from 0 to 59 is appended as decimal digits, not as an alphabet
            // character.
            sb.append(Random().nextInt(60))


            val myBitmapByteArray = ByteArrayOutputStream()

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, myBitmapByteArray)

            val buffer = ByteArrayInputStream(myBitmapByteArray.toByteArray())


            val upYun = UpYun("YOUR_BUCKET", "YOUR_OPERATOR", "YOUR_PASSWORD")
            upYun.setTimeout(30)
            upYun.setDebug(false)
            val path = "/${sb.toString()}"
            try {
                upYun.setFileSecret("YOUR_FILE_SECRET")
                val result = upYun.writeFile(path, buffer, true)
                buffer.close()
                if (result) {
                    // trimIndent strips the surrounding whitespace, so the returned name is the
                    // generated string without the leading slash used in path.
                    imageName = """
                                    ${sb}
                                    """.trimIndent()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // The result is "" when writeFile returns false or an IOException is thrown.
            return imageName

        }
    }
}
