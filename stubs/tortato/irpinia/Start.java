// Device stand-in under Robolectric, Android's host here: mvn -q test -Dtest=Start -Devent=<json> or
// -Dcompany=<json>, [-Dclick=<view id>]. Launches MainActivity with the portal stand-in, prints the
// screen, writes target/screen.png, and clicks and prints the intent started.
package tortato.irpinia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        new Portal(new File("stubs/portal"));
        Intent intent = new Intent();
        for (String extra : new String[] {"event", "company"})
            if (System.getProperty(extra) != null) intent.putExtra(extra, System.getProperty(extra));
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // This waits only until the pool has finished its first task, up to about five seconds, so
        // a screen with more than one image may be printed before the later images arrive.
        for (int i = 0; i < 100 && pool.getCompletedTaskCount() == 0; i++) Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("title: " + activity.getActionBar().getTitle());
        print(activity, activity.findViewById(android.R.id.content));
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        String click = System.getProperty("click");
        if (click == null) return;
        activity.findViewById(activity.getResources().getIdentifier(click, "id", activity.getPackageName())).performClick();
        // Robolectric only records the started intent; unlike on a device, the target app or
        // chooser is not opened.
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("started: " + (started == null ? "nothing" : ""));
        if (started != null) print(started, "  ");
    }

    private static void print(MainActivity activity, View view) {
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
            String line = activity.getResources().getResourceEntryName(view.getId()) + ": ";
            if (view instanceof TextView) line += ((TextView) view).getText();
            if (view.isClickable())
                line += (view.isEnabled() ? " enabled" : " disabled") + " alpha=" + view.getBackground().getAlpha();
            if (view instanceof ImageView) {
                Object image = ((ImageView) view).getDrawable();
                Bitmap bitmap = image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap() : null;
                line += bitmap == null ? "none" : bitmap.getWidth() + "x" + bitmap.getHeight();
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(activity, ((ViewGroup) view).getChildAt(i));
    }

    private static void print(Intent intent, String indent) {
        System.out.println(indent + "action: " + intent.getAction() + "\n" + indent + "data: " + intent.getData()
                + "\n" + indent + "type: " + intent.getType() + "\n" + indent + "component: " + intent.getComponent());
        if (intent.getExtras() == null) return;
        for (String key : intent.getExtras().keySet()) {
            Object value = intent.getExtras().get(key);
            System.out.println(indent + key + ": " + (value instanceof Object[] ? Arrays.toString((Object[]) value)
                    : value instanceof Spanned ? Html.toHtml((Spanned) value) : value instanceof Intent ? "" : value));
            if (value instanceof Intent) print((Intent) value, indent + "  ");
        }
    }
}
