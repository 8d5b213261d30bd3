package tortato.irpinia.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches an image off the main thread and sets it on an ImageView when it arrives. Bitmaps are kept
 * in one memory cache shared by all downloaders, so a URL already fetched is shown at once.
 */
public class ImageDownloader {

    /** NO_DOWNLOADED_DRAWABLE: the view is left as it is while the image loads. */
    public enum Mode { NO_DOWNLOADED_DRAWABLE }

    // An eighth of the memory the app may use, in kilobytes as BitmapCache measures.
    private static final BitmapCache cache = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));

    public void setMode(Mode mode) {
        // NO_DOWNLOADED_DRAWABLE is the only mode, and download always works that way.
    }

    /**
     * The cache is checked only here, before a fetch starts. Two downloads of the same URL in
     * flight both fetch it, and only a successful fetch is cached, so a failed URL is tried again
     * next time.
     */
    public void download(final String url, final ImageView imageView) {
        Bitmap cached = cache.getBitmapFromMemCache(url);
        if (cached != null) {
            // A cached bitmap is set synchronously, with no task and no request.
            imageView.setImageBitmap(cached);
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // A plain URL connection honours the JVM's http.proxyHost and http.proxyPort
                // settings.
                try (InputStream in = new URL(url).openStream()) {
                    // Data that does not decode also gives null and takes the same path as a
                    // failed fetch.
                    return BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    Log.w("ImageDownloader", "Failed to fetch " + url + ": " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A failed fetch leaves the view's placeholder.
                if (bitmap == null) return;
                cache.addBitmapToMemoryCache(url, bitmap);
                imageView.setImageBitmap(bitmap);
            }
        }.execute();
    }
}
