/*
 * Lets a screen pick gallery images through Matisse once storage and camera permissions are
 * granted, and provides bitmap helpers that load, save, rotate, scale and center-crop images. The
 * picker runs on one shared instance from the companion object. The activity flow checks storage
 * first, then camera on a handler task, and only then opens Matisse with request code 1000, so the
 * selection comes back through the host's activity result. The fragment flow uses plain permission
 * requests with codes 11011 and 1 and opens the picker only when both are already held. The static
 * helpers write JPEGs to app-private storage or the cache dir and read them back by file name.
 */
package com.belrador.dorvezo.my.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.selnomex.basesdk.base.util.MyAppUtils
import com.tbruyelle.rxpermissions.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.PicassoEngine
import com.belrador.dorvezo.R
import com.belrador.dorvezo.DorvezoApp
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

class MyImagePickerUtil private constructor() {
    /**
     * Holds a width-to-height value for callers; nothing in this class reads or writes it.
     */
    var imageRatio = 0.0
    var finishBlock: (ArrayList<String>) -> Unit = { }
    /**
     * showPicker(activity) sets this to a closure that repeats that call with the same activity
     * and count, so invoking it restarts the whole permission-and-picker flow.
     */
    var grantedBlock: () -> Unit = { }

    companion object StaticParams {

        /**
         * The getter creates the instance on its first read, so it never returns null; the getter
         * itself is not synchronized, only get() is.
         */
        private var instance: MyImagePickerUtil? = null
            get() {
                if (field == null) field = MyImagePickerUtil()
                return field
            }

        @Synchronized
        fun get(): MyImagePickerUtil {
            // The !! cannot throw, because the lazy getter above always fills the field before
            // returning.
            return instance!!
        }

        /**
         * Opens a file in the app's private files dir by bare name, such as one returned by
         * savaImage. It returns null if the file is missing, cannot be read, or does not decode as
         * an image.
         */
        fun getImage(filename: String): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                val inputStream = DorvezoApp.getInstance().openFileInput(filename)
                bitmap = BitmapFactory.decodeStream(inputStream)
                inputStream.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return bitmap
        }

        /**
         * The UUID-based name keeps each call from overwriting an earlier image. The name is
         * returned even when the write failed, in which case getImage on it yields null.
         */
        fun savaImage(bitmap: Bitmap): String {
            val filename = "ugc_image_${UUID.randomUUID()}"
            try {
                val outputStream = DorvezoApp.getInstance().openFileOutput(filename, Context.MODE_PRIVATE)
                //把生成的图片压缩放入文件输出管道中
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream)
                outputStream.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return filename
        }

        /**
         * Opening with MODE_PRIVATE truncates any existing file of that name, so this replaces
         * earlier content rather than adding to it.
         */
        fun savaImage(bitmap: Bitmap, fileName: String) {
            try {
                val outputStream = DorvezoApp.getInstance().openFileOutput(fileName, Context.MODE_PRIVATE)
                //把生成的图片压缩放入文件输出管道中
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream)
                outputStream.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        fun bitmapToURI(c: Context, b: Bitmap): Uri? {
            // The name comes from the current time in milliseconds, and the image is written at
            // full JPEG quality (100) rather than the 70 used for private saves.
            val file = File(c.cacheDir.toString() + File.separator + System.currentTimeMillis() + ".jpg")
            try {
                val fos = FileOutputStream(file)
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.close()
                return Uri.fromFile(file)
            } catch (e: Exception) {
                // Any failure while creating or writing the file gives null instead of a partial
                // URI.
                return null
            }
        }

        /**
         * Rotates only for a positive angle, then resizes to a fixed width of 1080 and keeps the
         * aspect ratio. For example, 4000x3000 gives h = 1080*3000/4000 = 810, so the result is
         * 1080x810.
         */
        fun scaleBitmap(image: Bitmap, rotate: Float): Bitmap {

            var image = image
            if (rotate > 0) {
                val matrix = Matrix()
                matrix.postRotate(rotate)
                image = Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true)
            }

            val scale = 1080f
            val w = image.width.toFloat()
            val h = scale * image.height / w
            val width = scale.toInt()
            val height = h.toInt()


            try {
                return Bitmap.createScaledBitmap(image, width, height, false)
            } catch (e: Exception) {
                e.printStackTrace()
                // If scaling fails, the caller gets the (possibly rotated) image at its original
                // size.
                return image
            }

        }

        /**
         * Rotates for a positive angle, then center-crops and scales to exactly 1080 x 1080/ratio.
         */
        fun zoomBitmap(image: Bitmap, ratio: Float, rotate: Float): Bitmap {
            var bitmap = image
            if (rotate > 0) {
                val matrix = Matrix()
                matrix.postRotate(rotate)
                bitmap = Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true)
            }
            val w = bitmap.width.toFloat()
            val h = bitmap.height.toFloat()
            val iw = 1080f
            val ih = iw / ratio

            val matrix = Matrix()
            var scale = iw / w
            val scaleH = ih / h
            // Use the larger scale so the target area is fully covered, then crop the overflow
            if (!(scale > scaleH))
                scale = scaleH
            val nw = w * scale
            val nh = h * scale
            var top = 0f
            var left = 0f
            // Once the larger factor is chosen, scale > scaleH holds only when the width factor
            // won, so height overflows and top/bottom are trimmed. Otherwise, including a tie,
            // left/right are trimmed. Dividing by scale turns the overflow from target pixels back
            // into source pixels. Example: 4000x3000 with ratio 1 gives scale 0.36, nw 1440 and
            // left = (1440-1080)/2/0.36 = 500, so a centered 3000x3000 region is kept.
            if (scale > scaleH)
                top = (nh - ih) / 2 / scale
            else left = (nw - iw) / 2 / scale
            // Dividing by 1 leaves the factor unchanged; the matrix scales the cropped region
            // straight to target size.
            val ratio = scale / 1
            matrix.postScale(ratio, ratio)


            try {
                var bitmapNew: Bitmap
                // When neither offset is positive, the source already has the target aspect, so a
                // plain resize is used.
                if (top > 0)
                    bitmapNew = Bitmap.createBitmap(bitmap, 0, top.toInt(), w.toInt(), h.toInt() - (2 * top).toInt(), matrix, false)
                else if (left > 0)
                    bitmapNew = Bitmap.createBitmap(bitmap, left.toInt(), 0, w.toInt() - (2 * left).toInt(), h.toInt(), matrix, false)
                else bitmapNew = Bitmap.createScaledBitmap(bitmap, iw.toInt(), ih.toInt(), false)

                // Truncating the offsets and scaled sizes to ints can leave the result a pixel
                // off, so a final resize forces exactly iw x ih.
                return if (bitmapNew.width != iw.toInt() || (bitmapNew.height != ih.toInt())) {
                    Bitmap.createScaledBitmap(bitmapNew, iw.toInt(), ih.toInt(), false)
                } else bitmapNew
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure, the rotated but uncropped bitmap is returned.
                return bitmap
            }
        }

        /**
         * Decodes in two passes. The first reads only the dimensions, and the second decodes
         * pixels at a reduced sample size to save memory.
         */
        fun getSmallBitmap(filePath: String): Bitmap? {
            val options = BitmapFactory.Options()
            //如果设置为true，就不去解码，只是返回这个Bitmap的尺寸
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, options)
            //然后获得宽和高
            val outWidth = options.outWidth
            val outHeight = options.outHeight
            val ratio = outWidth * 1.0 / (outHeight * 1.0)
            // The width/height ratio is passed through MyAppUtil.getCurrentRatio, whose result
            // sets the requested height.
            val currentRatio = MyAppUtil.getCurrentRatio(ratio)
            //计算缩放比例
            options.inSampleSize = calculateInSampleSize(options, 1080.0, 1080 / currentRatio)
            //这次要真正解码了
            options.inJustDecodeBounds = false
            return BitmapFactory.decodeFile(filePath, options)
        }

        /**
         * Only outWidth is used: reqWidth, reqHeight and height have no effect. For example, 4000
         * px gives round(3.70) = 4. The decoder rounds non-power-of-two values down and treats
         * values of 1 or less, such as 0 for widths under 540, as 1.
         */
        fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Double, reqHeight: Double): Int {
            val height = options.outHeight
            return Math.round(options.outWidth.toFloat() / 1080f)
        }

        /**
         * Replaces the shared instance that get() returns.
         */
        private fun setInstance(instance: MyImagePickerUtil) {
            MyImagePickerUtil.instance = instance
        }
    }

    /**
     * RxPermissions emits one result per requested permission. A grant moves on to the camera
     * step; a denial only shows a toast and does not open the picker.
     */
    fun showPicker(activity: Activity, maxCount: Int) {
        this.grantedBlock = { showPicker(activity, maxCount) }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            val permissions = RxPermissions(activity)
            permissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { permission ->
                if (permission.granted) {
                    requestCameraPermissions(activity, maxCount)
                } else {
                    MyAppUtils.showToast("请开启读写权限！")
                }
            }
        } else {
            requestCameraPermissions(activity, maxCount)
        }
    }

    /**
     * The work runs as a task posted to MyRequestUtil.handler rather than inline.
     */
    fun requestCameraPermissions(activity: Activity, maxCount: Int) {
        MyRequestUtil.handler.post {

            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                val permissions = RxPermissions(activity)
                // When a rationale should be shown, only the system camera request with code 1 is
                // made. The picker does not open, and the result goes to the activity's permission
                // callback.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                    // 返回值：
                    // true, 已经拒绝过了
                    // false ，从没请求过，或者点击了再也不提示
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 1)
                } else {
                    // On a camera grant this opens Matisse for images only, with numbered
                    // selection up to maxCount, portrait only, no preview, and request code 1000.
                    // A denial does nothing.
                    permissions.requestEach(Manifest.permission.CAMERA).subscribe { permission ->
                        if (permission.granted) {
                            Matisse.from(activity)
                                .choose(MimeType.ofImage())
                                .countable(true)
                                .maxSelectable(maxCount)

                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                .thumbnailScale(0.8f)
                                .theme(R.style.Matisse_Dracula)
                                .imageEngine(PicassoEngine())
                                .showPreview(false)
                                .forResult(1000)
                        }

                    }
                }
            } else {
                Matisse.from(activity)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(maxCount)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.8f)
                    .theme(R.style.Matisse_Dracula)
                    .imageEngine(PicassoEngine())
                    .showPreview(false)
                    .forResult(1000)
            }
        }
    }


    /**
     * The fragment must be attached, since its activity is dereferenced with !!. Unlike the
     * activity version, this sets no grantedBlock, and any missing permission only triggers a
     * request, so the host must call again after a grant. Both rationale branches make the same
     * camera request.
     */
    fun showPicker(fragment: Fragment, maxCount: Int) {

        if (ContextCompat.checkSelfPermission(fragment!!.activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(fragment!!.activity!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 11011)
        } else {
            if (ContextCompat.checkSelfPermission(fragment!!.activity!!, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(fragment!!.activity!!, Manifest.permission.CAMERA)) {
                    // 返回值：
                    // true, 已经拒绝过了
                    // false ，从没请求过，或者点击了再也不提示
                    ActivityCompat.requestPermissions(fragment!!.activity!!, arrayOf(Manifest.permission.CAMERA), 1)
                } else {
                    ActivityCompat.requestPermissions(fragment!!.activity!!, arrayOf(Manifest.permission.CAMERA), 1)
                }
            } else {
                // Starting Matisse from the fragment sends the code-1000 result to the fragment
                // rather than its activity.
                Matisse.from(fragment)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(maxCount)
                    .theme(R.style.Matisse_Dracula)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.8f)
                    .imageEngine(PicassoEngine())
                    .showPreview(false)
                    .forResult(1000)
            }
        }
    }


    /**
     * Maps the EXIF orientation tag to a clockwise angle that can be passed as the rotate argument
     * of the scaling helpers. A missing tag (-1), mirrored orientations, or an unreadable file all
     * give 0.
     */
    fun readPictureDegree(path: String): Float {
        var degree = 0.0f
        try {
            val exifInterface = ExifInterface(path)
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270f
            }
        } catch (ex: Exception) {
        }

        return degree
    }


}
