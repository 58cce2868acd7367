/*
 * Android application class that keeps a static handle to itself, so static helpers can reach
 * system services and the shared low-memory listener list. The constructor stores each new
 * instance in that handle, so the one the framework creates replaces the one made at class load.
 * Listeners are held only weakly and are told about low memory through onLowMemory. onCreate sets
 * process-wide IPv4 preferences and then configures the image loader singleton once, before any
 * screen uses it.
 */
package vn.telbevik.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.LayoutInflater;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SharedApplication extends Application {

    public static volatile boolean isReady = false;

    /**
     * Building this early instance runs the constructor, but the framework-built instance later
     * overwrites the field. getInstance returns whichever object was constructed last.
     */
    private static SharedApplication instance = new SharedApplication();

    public static SharedApplication getInstance() {
        return instance;
    }

    /**
     * Weak references mean a registered listener is not kept alive by this list. Cleared entries
     * are pruned lazily by removeListener and onLowMemory.
     */
    private ArrayList<WeakReference<LowMemoryListener>> listeners = new ArrayList<WeakReference<LowMemoryListener>>();

    public SharedApplication() {
        super();
        SharedApplication.instance = this;
    }

    /**
     * Relies on the framework-created instance, whose base context is attached, because the
     * service lookup goes through it.
     */
    public static WifiManager getWifiManager() {
        return (WifiManager) instance.getSystemService(Context.WIFI_SERVICE);
    }

    public static LayoutInflater getLayoutInflater() {
        return (LayoutInflater) instance.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null argument is ignored. The same listener can be added twice and is then notified twice,
     * while removeListener drops every copy.
     */
    public void addListener(LowMemoryListener subscribeable) {
        if (subscribeable != null) {
            listeners.add(new WeakReference<LowMemoryListener>(subscribeable));
        }
    }

    public void removeListener(LowMemoryListener subscribeable) {
        if (subscribeable != null) {
            // The index advances only when nothing was removed, because removal shifts the later
            // entries left. Cleared references are dropped along the way.
            for (int i = 0; i < listeners.size(); ) {
                LowMemoryListener listener = listeners.get(i).get();
                if (listener == null || listener == subscribeable) {
                    listeners.remove(i);
                } else {
                    i++;
                }
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Same prune-while-iterating loop as removeListener: cleared entries are removed and live
        // listeners are called in registration order.
        for (int i = 0; i < listeners.size(); ) {
            LowMemoryListener listener = listeners.get(i).get();
            if (listener == null)
                listeners.remove(i);
            else {
                listener.onMemoryLow();
                i++;
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void onCreate() {
        super.onCreate();
        // These are process-wide system properties. They are set before the image loader starts
        // making network requests.
        System.setProperty("java.net.preferIPv6Addresses", "false");
        System.setProperty("java.net.preferIPv4Addresses", "true");

        initImageLoader(getApplicationContext());
    }

    /**
     * Configures loader threads at priority 3 (NORM_PRIORITY 5 minus 2), with 5 threads in the
     * pool. It keeps one decoded size per image in memory and uses a 50 MiB (52,428,800-byte) disk
     * cache with MD5 file names. LIFO order loads the most recently requested images first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);

        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.threadPoolSize(5);
        ImageLoader.getInstance().init(config.build());
    }

    public interface LowMemoryListener {
        void onMemoryLow();
    }
}
