package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for android-gif-drawable's GifDrawable. The served library decodes with a native
 * library built for Android (it needs libjnigraphics, libandroid, liblog), which does not load on
 * the host JVM under Robolectric. This one shows the GIF's first frame, which BitmapFactory
 * decodes, and takes the members the app calls: a loop count, stop and reset.
 */
public class GifDrawable extends BitmapDrawable {

    private int loopCount;

    /**
     * @throws IOException when the resource is not a GIF or cannot be decoded
     */
    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        super(res, decodeFirstFrame(res, id));
    }

    private static Bitmap decodeFirstFrame(Resources res, int id) throws IOException {
        if (!isGif(res, id)) {
            throw new IOException("not a GIF: " + res.getResourceName(id));
        }
        Bitmap frame = BitmapFactory.decodeResource(res, id);
        if (frame == null) {
            throw new IOException("cannot decode " + res.getResourceName(id));
        }
        return frame;
    }

    /** True when the resource's bytes start with a GIF signature ("GIF87a" or "GIF89a"). */
    static boolean isGif(Resources res, int id) {
        byte[] head = new byte[6];
        try (InputStream in = res.openRawResource(id)) {
            int n = 0;
            while (n < head.length) {
                int r = in.read(head, n, head.length - n);
                if (r < 0) {
                    return false;
                }
                n += r;
            }
        } catch (IOException | Resources.NotFoundException e) {
            return false;
        }
        String signature = new String(head, java.nio.charset.StandardCharsets.US_ASCII);
        return signature.equals("GIF87a") || signature.equals("GIF89a");
    }

    public int getLoopCount() {
        return loopCount;
    }

    /** Kept for the caller; with one frame shown there is no loop to count. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /** Nothing plays: the first frame stays shown. */
    public void stop() {
    }

    /** Back to the first frame, which is the one shown. */
    public void reset() {
        invalidateSelf();
    }
}
