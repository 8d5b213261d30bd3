/*
 * Checks image loading end to end. Screens are launched with JSON whose image keys point at files
 * that the local Portal server serves from stubs/portal. The test waits for the background
 * fetches, then compares bitmap sizes, Bitmap identity and Portal's request count.
 * ImageDownloader's cache is static and outlives each launched activity, so a relaunch gets the
 * same Bitmap without a second request. Fetches run on AsyncTask's pool and post their results to
 * the main looper, which the test has to idle, so every wait polls the pool or the view and idles
 * the looper.
 */
package tortato.irpinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Covers and logos fetched from the portal's stand-in into the screens, and kept in the cache. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    /**
     * Its active count tells when the background fetches have ended.
     */
    private final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;

    /**
     * Polls up to 100 times at 50 ms, about five seconds, and idles the main looper each round so
     * onPostExecute can run. The final idle flushes results even when done was already true at the
     * start.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns after the timeout even if no image arrived, so callers still check the drawable.
     */
    private static ImageView image(String extra, String json, int id) throws InterruptedException {
        ImageView view = ScreensTest.launch(extra, json).findViewById(id);
        idleUntil(() -> view.getDrawable() != null);
        return view;
    }

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void imagesArriveAreCachedAndAMissingOneLeavesThePlaceholder() throws Exception {
        // Earlier tests in the same JVM may still be fetching, and their requests would spoil the
        // count below.
        idleUntil(() -> pool.getActiveCount() == 0); // fetches left by other tests
        // Built before any launch because the constructor points the JVM's HTTP proxy at its
        // server.
        Portal portal = new Portal(new File("stubs/portal"));
        // Adds a copertina key by inserting it in front of the 'id' key of the shared EVENT JSON.
        String event = ScreensTest.EVENT.replace("'id'", "'copertina':'sagra.png','id'");
        Bitmap cover = bitmap(image("event", event, R.id.img_evento));
        assertEquals(160, cover.getWidth());
        assertEquals(100, cover.getHeight());
        // No idle is needed: download sets a cached URL at once, so the second launch already
        // holds the very Bitmap the first fetch decoded.
        assertSame(cover, bitmap(ScreensTest.launch("event", event).findViewById(R.id.img_evento)));
        assertEquals(1, portal.requests.get());

        assertEquals(96, bitmap(image("company", "{'id':'42','estensione':'png'}", R.id.img_company)).getWidth());
        ImageView missing = ScreensTest.launch("company", "{'id':'43','estensione':'png'}").findViewById(R.id.img_company);
        // Company 43 has no file, so the server answers 404, openStream throws, the task returns
        // null and the view gets no drawable. Waiting for three requests and an idle pool makes
        // sure this has happened before the null check.
        idleUntil(() -> portal.requests.get() == 3 && pool.getActiveCount() == 0);
        assertEquals(3, portal.requests.get());
        assertNull(missing.getDrawable());
    }
}
