/*
 * Decodes images from files or byte arrays with power-of-two downsampling, fixes EXIF orientation
 * by rotating or mirroring the pixels, and encodes bitmaps to PNG or JPEG bytes or to a JPEG file.
 * Both getImageByPath overloads use the same two-pass decode with calculateInSampleSize.
 * getRotatedBitmap builds on the path overload using getExifOrientation and getOrientationMatrix,
 * and recodeJpeg builds on getRotatedBitmap at full size. Bitmaps that get replaced are recycled
 * here; the caller owns the one that is returned.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 画像の読込み・回転・再エンコード
 */
public class ImageUtils {

    /** 再エンコード時のJPEG品質 */
    private static final int JPEG_QUALITY = 100;

    /**
     * インスタンス作成禁止
     */
    private ImageUtils() {
    }

    /**
     * ファイルから画像を読み込む。表示サイズ以上を保つ範囲で間引いて読み込む。
     *
     * @param path ファイルパス
     * @param reqWidth 表示幅（0以下は間引かない）
     * @param reqHeight 表示高さ（0以下は間引かない）
     * @return 画像。読み込めない場合はnull
     */
    public static Bitmap getImageByPath(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height into options without allocating pixels,
        // so the sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // This must be reset, or the second decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * バイト列から画像を読み込む。表示サイズ以上を保つ範囲で間引いて読み込む。
     *
     * @param data 画像データ
     * @param reqWidth 表示幅（0以下は間引かない）
     * @param reqHeight 表示高さ（0以下は間引かない）
     * @return 画像。読み込めない場合はnull
     */
    public static Bitmap getImageByPath(byte[] data, int reqWidth, int reqHeight) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Uses the same two passes as the file overload, over the whole array.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * ファイルから画像を読み込み、EXIFの向き情報に従って正立させる。
     *
     * @param path ファイルパス
     * @param reqWidth 表示幅（0以下は間引かない）
     * @param reqHeight 表示高さ（0以下は間引かない）
     * @return 画像。読み込めない場合はnull
     */
    public static Bitmap getRotatedBitmap(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        int orientation = getExifOrientation(path);
        // 90度/270度回転する画像は、表示枠の縦横を入れ替えて間引き率を決める
        boolean swap = orientation == ExifInterface.ORIENTATION_ROTATE_90
                || orientation == ExifInterface.ORIENTATION_ROTATE_270
                || orientation == ExifInterface.ORIENTATION_TRANSPOSE
                || orientation == ExifInterface.ORIENTATION_TRANSVERSE;
        // For example, a 4000×3000 file tagged ROTATE_90 and shown at 750×1000 is sampled against
        // 1000×750, which matches its stored landscape shape.
        Bitmap bitmap = swap ? getImageByPath(path, reqHeight, reqWidth) : getImageByPath(path, reqWidth, reqHeight);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = getOrientationMatrix(orientation);
        if (matrix == null) {
            // Normal or unknown orientation needs no transform, so the decoded bitmap is returned
            // as it is.
            return bitmap;
        }
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source bitmap itself when nothing changes, and recycling it
        // then would destroy the result.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 画像をバイト列にする（透過のある画像はPNG、それ以外はJPEG）。
     *
     * @param bitmap 画像
     * @return バイト列。画像がnullの場合はnull
     */
    public static byte[] getByte(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bitmap.hasAlpha()) {
            // JPEG has no alpha channel, so images with transparency are encoded as PNG to keep
            // it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, baos);
        }
        return baos.toByteArray();
    }

    /**
     * EXIFのメーカー名を取得する
     *
     * @param path ファイルパス
     * @return メーカー名。EXIFが読めない、またはメーカー名がない場合はnull
     */
    public static String getExifMaker(String path) {
        if (path == null) {
            return null;
        }
        try {
            // getAttribute returns null when the tag is absent.
            return new ExifInterface(path).getAttribute(ExifInterface.TAG_MAKE);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * JPEGを読み込み、EXIFの向きを反映して正立させた画像をJPEGで書き出す。
     * (再エンコードでEXIFは失われるため、向きは画素に反映する)
     *
     * @param src 元ファイル
     * @param dst 出力先ファイル（上書き）
     * @throws IOException 読込み・書出しに失敗した場合
     */
    public static void recodeJpeg(File src, File dst) throws IOException {
        // Zero sizes turn off sampling, so the file is decoded at full resolution before it is
        // rotated.
        Bitmap bitmap = getRotatedBitmap(src.getPath(), 0, 0);
        if (bitmap == null) {
            throw new IOException("cannot decode " + src.getPath());
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // FileOutputStream replaces any existing content of dst.
        OutputStream os = new FileOutputStream(dst);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os)) {
                throw new IOException("cannot encode " + dst.getPath());
            }
        } finally {
            // finally closes the stream and recycles the bitmap whether encoding succeeds or
            // throws, so the decoded pixels never outlive this call.
            os.close();
            bitmap.recycle();
        }
    }

    /**
     * EXIFの向きを取得する
     */
    private static int getExifOrientation(String path) {
        try {
            return new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            // An unreadable file is treated as upright, so getRotatedBitmap returns the plain
            // decode.
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /**
     * EXIFの向きを正立させる変換。変換不要の場合はnull
     */
    private static Matrix getOrientationMatrix(int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // Transpose is a 90° rotation followed by a horizontal mirror; transverse below
                // uses -90° in the same way.
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            // NORMAL, UNDEFINED and any other value end up here.
            default:
                return null;
        }
        return matrix;
    }

    /**
     * 表示サイズを下回らない最大の2の累乗の間引き率を求める
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // A non-positive requested size keeps full resolution.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Doubles while the halved image still covers the request. For example, 4000×3000
            // against 1000×750 goes 1, 2, 4 and then stops, giving 4 and a 1000×750 decode. An
            // image no larger than the request keeps 1.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
