/*
 * Plays a GIF by rescheduling one Runnable on the view's own message queue. setBytes builds a
 * decoder over the bytes, and startAnimation posts the first step. Each step shows the next frame
 * and reposts itself after that frame's delay, and stopAnimation removes the pending step. The
 * decoder and the animating flag are the state these share.
 */
package telnolia.com.zzmillapp.viewhelpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * ImageView that plays the GIF given as bytes. Frames are decoded one at a time on the UI thread
 * and each stays for the delay the GIF gives it.
 */
public class GifImageView extends ImageView {

    /**
     * Null until setBytes and replaced on each call; a running animation picks up the new decoder
     * on its next step, because the runnable reads this field each time.
     */
    private StandardGifDecoder decoder;
    /**
     * Keeps the runnable from being posted twice, which would advance frames at double speed.
     */
    private boolean animating = false;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // Advance comes before rendering, so each run shows a new frame; the delay that
            // follows belongs to the frame just shown.
            decoder.advance();
            setImageBitmap(decoder.getNextFrame());
            postDelayed(this, decoder.getNextDelay());
        }
    };

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        decoder = new StandardGifDecoder(new BitmapAllocator());
        decoder.read(bytes);
    }

    /**
     * Does nothing before setBytes or while already running.
     */
    public void startAnimation() {
        if (decoder != null && !animating) {
            animating = true;
            post(nextFrame);
        }
    }

    public void stopAnimation() {
        animating = false;
        removeCallbacks(nextFrame);
    }

    /**
     * Hands out new buffers; the decoder's released ones are left to the garbage collector.
     */
    private static class BitmapAllocator implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
