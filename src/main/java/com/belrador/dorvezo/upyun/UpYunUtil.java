/*
 * Uploads images through the UpYun client and returns the metadata the app sends with a photo.
 * Each upload method builds a remote name from a prefix or user ID and the current time encoded
 * with charMap. It then prepares a PNG byte stream, writes it under DIR_ROOT with the file secret
 * set, and returns a map with keys such as PhotoSURL, PhotoSecret, PhotoWidth, PhotoHeight and
 * TimeStamp. The local-file methods first read only the bounds with getImageInfo, then decode at a
 * reduced sample size so wide images shrink toward MAX_WIDTH.
 */
package com.belrador.dorvezo.upyun;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.belrador.dorvezo.my.base.common.MyUserManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;

public class UpYunUtil {
    /**
     * Has 62 characters, so every calendar field encoded here maps to one character: day of month
     * 1 to 31, month 0 to 11, hour 0 to 23, minute and second 0 to 59. Example: day 3 at 09:05:30
     * becomes "DJFe".
     */
    private static String charMap =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * The bucket and operator credentials are passed to every UpYun client made here.
     */
    private static final String BUCKET_NAME = "whphoto";
    /**
     * Set on each client before writing, and returned as PhotoSecret so it is sent along with the
     * photo.
     */
    private static final String FILE_SECRET = "YOUR_UPYUN_FILE_SECRET";
    private static final String DIR_ROOT = "/";
    private static final String URL = "http://whphoto.b0.upaiyun.com";
    private static final String OPERATOR_NAME = "YOUR_UPYUN_OPERATOR";
    private static final String OPERATOR_PWD = "YOUR_UPYUN_OPERATOR_PASSWORD";
    private static final String SECRET_TAG = "_";// 保密标志符
    /**
     * Target width in pixels for decoded local images; it drives the sample-size step.
     */
    private static final int MAX_WIDTH = 600;

    /**
     * Uploads a downscaled PNG copy of localFile. Returns null when the file can't be decoded,
     * an IOException is thrown or the write reports failure.
     */
    public static HashMap<String, String> uploadImage(String localFile, String filePrefix, int name) {

        StringBuffer fileName = new StringBuffer();
        Calendar calendar = Calendar.getInstance();
        // The extension is the text after the last dot, so "a.b.jpg" gives "jpg"; a path with no
        // dot yields the whole path.
        String fileType = localFile.split("[.]")[localFile.split("[.]").length - 1];

        fileName.append(filePrefix);
        fileName.append(charMap.charAt(calendar.get(Calendar.DAY_OF_MONTH)));
        fileName.append(charMap.charAt(calendar.get(Calendar.HOUR_OF_DAY)));
        fileName.append(charMap.charAt(calendar.get(Calendar.MINUTE)));
        fileName.append(charMap.charAt(calendar.get(Calendar.SECOND)));
        // name keeps files made in the same second apart, and the name ends with the local file's
        // extension.
        fileName.append(name);
        fileName.append(".");
        fileName.append(fileType);


        BitmapFactory.Options opts = getImageInfo(localFile);

        int sampleSize = 1;
        int imageWidth = opts.outWidth;
        if (imageWidth > MAX_WIDTH) {
            // The sample size is the width ratio rounded up: a 1500-pixel-wide image gives
            // 1500/600 = 2.5, so 3. Widths up to 600 keep 1.
            sampleSize = (int) Math.ceil(imageWidth / (float) MAX_WIDTH);
        }
        if (sampleSize > 1) {
            opts.inSampleSize = sampleSize;
        }
        // Turned off so that this decode produces pixels instead of only filling the bounds again.
        opts.inJustDecodeBounds = false;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeFile(localFile, opts);
        if (bitmap == null) {
            return null;
        }
        // Re-encoded as PNG at quality 100 into memory; the stream over these bytes is what gets
        // written.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        InputStream imageStream = new ByteArrayInputStream(outputStream.toByteArray());

        UpYun upyun = new UpYun(BUCKET_NAME, OPERATOR_NAME, OPERATOR_PWD);

        // 关闭debug模式
        upyun.setDebug(false);

        String remotePath = DIR_ROOT;
        remotePath += fileName.toString();

        try {
            upyun.setFileSecret(FILE_SECRET);
            boolean uploaded = upyun.writeFile(remotePath, imageStream, true);

            imageStream.close();
            System.out.println(remotePath + " 上传" + isSuccess(uploaded));
            if (!uploaded) {
                return null;
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("PhotoSURL", fileName.toString());
            map.put("PhotoSecret", FILE_SECRET);
            map.put("PhotoType", fileType);
            // Size in KB of the local original, not of the PNG sent, by integer division: 2500
            // bytes gives 2.
            map.put("PhotoSize", String.valueOf(new File(localFile).length() / 1024));
            map.put("PhotoWidth", upyun.getPicWidth());
            map.put("PhotoHeight", upyun.getPicHeight());
            // Seconds since the epoch, taken from the same calendar used for the name.
            map.put("TimeStamp" , String.valueOf(calendar.getTime().getTime() / 1000));

            return map;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Follows the same pipeline as uploadImage, but the name starts with the user ID and year and
     * ends with index, and PhotoSize comes from the client instead of the local file.
     */
    public static HashMap<String, String> uploadCommentImage(String localFile, int index) {
        try {
            StringBuffer fileName = new StringBuffer();
            Calendar calendar = Calendar.getInstance();
            String fileType = localFile.split("[.]")[localFile.split("[.]").length - 1];
            try {

                fileName.append(MyUserManager.Companion.getUserID());
                fileName.append(calendar.get(Calendar.YEAR));
                // MONTH is 0-based, so January encodes as "A".
                fileName.append(charMap.charAt(calendar.get(Calendar.MONTH)));
                fileName.append(charMap.charAt(calendar.get(Calendar.DAY_OF_MONTH)));
                fileName.append(charMap.charAt(calendar.get(Calendar.HOUR_OF_DAY)));
                fileName.append(charMap.charAt(calendar.get(Calendar.MINUTE)));
                fileName.append(charMap.charAt(calendar.get(Calendar.SECOND)));
                // The index separates images of one comment that start in the same second, such as
                // the two concurrent uploads CommentTask runs.
                fileName.append(index);
            } catch (Exception e) {
                // If building the encoded name throws, the name falls back to user ID,
                // milliseconds since the epoch and index, so the index still separates images
                // uploaded together.
                fileName = new StringBuffer();
                fileName.append(MyUserManager.Companion.getUserID());
                fileName.append(calendar.getTimeInMillis());
                fileName.append(index);
                e.printStackTrace();
            }


            BitmapFactory.Options opts = getImageInfo(localFile);

            int sampleSize = 1;
            int imageWidth = opts.outWidth;
            if (imageWidth > MAX_WIDTH) {
                sampleSize = (int) Math.ceil(imageWidth / (float) MAX_WIDTH);
            }

            if (sampleSize > 1) {
                opts.inSampleSize = sampleSize;
            }
            opts.inJustDecodeBounds = false;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            Bitmap bitmap = BitmapFactory.decodeFile(localFile, opts);
            if (bitmap == null) {
                return null;
            }
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            InputStream imageStream = new ByteArrayInputStream(outputStream.toByteArray());

            UpYun upyun = new UpYun(BUCKET_NAME, OPERATOR_NAME, OPERATOR_PWD);
            // 关闭debug模式
            upyun.setDebug(false);


            String remotePath = DIR_ROOT;
            remotePath += fileName.toString();

            upyun.setFileSecret(FILE_SECRET);

            // An IOException, an undecodable file or a failed write makes this method return null;
            // other exceptions reach the caller.
            boolean uploaded = upyun.writeFile(remotePath, imageStream, true);
            imageStream.close();
            System.out.println(remotePath + " 上传" + isSuccess(uploaded));
            if (!uploaded) {
                return null;
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("PhotoSURL", fileName.toString());
            map.put("PhotoSecret", FILE_SECRET);
            map.put("PhotoType", fileType);
            // Size as reported by the client after the write, unlike uploadImage, which measures
            // the local file.
            map.put("PhotoSize", upyun.fileSize);
            map.put("PhotoWidth", upyun.getPicWidth());
            map.put("PhotoHeight", upyun.getPicHeight());
            map.put("TimeStamp" , String.valueOf(calendar.getTime().getTime() / 1000));

            return map;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps the bitmap in an Intent under "data" so that the Intent overload handles both forms
     * the same way.
     */
    public static HashMap<String, String> uploadAvatar(String filePrefix, Bitmap data) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        return uploadAvatar(filePrefix, intent);
    }

    /**
     * Reads the bitmap from the "data" extra and uploads it as PNG without downscaling. The name
     * has no index or extension, and the map has no PhotoType or PhotoSize.
     */
    public static HashMap<String, String> uploadAvatar(String filePrefix, Intent data) {

        StringBuffer fileName = new StringBuffer();
        Calendar calendar = Calendar.getInstance();

        fileName.append(filePrefix);
        fileName.append(charMap.charAt(calendar.get(Calendar.DAY_OF_MONTH)));
        fileName.append(charMap.charAt(calendar.get(Calendar.HOUR_OF_DAY)));
        fileName.append(charMap.charAt(calendar.get(Calendar.MINUTE)));
        fileName.append(charMap.charAt(calendar.get(Calendar.SECOND)));

        InputStream imageStream = null;
        Bundle extras = data.getExtras();
        Bitmap bitmap = (Bitmap) extras.getParcelable("data");
        imageStream = Bitmap2InputStream(bitmap);

        UpYun upyun = new UpYun(BUCKET_NAME, OPERATOR_NAME, OPERATOR_PWD);
        // 关闭debug模式
        upyun.setDebug(false);

        String remotePath = DIR_ROOT;
        remotePath += fileName.toString();

        try {
            upyun.setFileSecret(FILE_SECRET);
            boolean uploaded = upyun.writeFile(remotePath, imageStream, true);
            if (imageStream != null)
                imageStream.close();
            System.out.println(remotePath + " 上传" + isSuccess(uploaded));
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("PhotoSURL", fileName.toString());
            map.put("PhotoSecret", FILE_SECRET);
            map.put("PhotoWidth", upyun.getPicWidth());
            map.put("PhotoHeight", upyun.getPicHeight());
            map.put("TimeStamp" , String.valueOf(calendar.getTime().getTime() / 1000));

            return map;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compresses the whole bitmap to PNG at quality 100 in memory and returns a stream over those
     * bytes.
     */
    public static InputStream Bitmap2InputStream(Bitmap bm) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);

        return new ByteArrayInputStream(baos.toByteArray());

    }

    /**
     * inJustDecodeBounds makes decodeFile fill outWidth and outHeight without allocating pixels,
     * so images can be measured cheaply. Callers must clear the flag before a real decode.
     */
    public static BitmapFactory.Options getImageInfo(String imgPath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, opts);

        return opts;
    }

    /**
     * Produces the success or failure suffix for the upload log line.
     */
    private static String isSuccess(boolean isSuccess) {
        return isSuccess ? " 成功" : " 失败";
    }
}
