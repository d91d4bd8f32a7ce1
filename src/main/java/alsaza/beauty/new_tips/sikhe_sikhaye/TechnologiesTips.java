/*
 * The Application object, which is created before any activity. It stores itself in a static field
 * so callers without a context, such as Utils.ShowToast, can reach one, and it sets up the shared
 * ImageLoader that getAdapterImageOptions' options are used with.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class TechnologiesTips extends Application {

    /**
     * Null until onCreate runs, so getAppContext returns null before then.
     */
    private static TechnologiesTips instance;

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Uses the default configuration. ImageLoader has to be initialised before any image is
        // displayed, and this is the earliest point in the process to do it.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
    }

    /**
     * Shows res while the image loads and when it fails, and caches what loaded.
     */
    public DisplayImageOptions getAdapterImageOptions(int res) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(res)
                .showImageForEmptyUri(res)
                .showImageOnFail(res)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
