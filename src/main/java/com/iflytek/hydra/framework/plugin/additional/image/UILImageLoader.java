package com.iflytek.hydra.framework.plugin.additional.image;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.iflytek.mobilex.utils.StorageUtils;
import com.lzy.imagepicker.loader.ImageLoader;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class UILImageLoader implements ImageLoader {

    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";
    /**
     * Shared across calls and set on first request. It stays null if setup throws before the
     * library instance is obtained, so the next call tries the setup again.
     */
    private static com.nostra13.universalimageloader.core.ImageLoader sInstance = null;

    public static com.nostra13.universalimageloader.core.ImageLoader getImageLoaderInstance(Context context) {
        if (sInstance == null) {
            sInstance = getImageLoader(context);
        }

        return sInstance;
    }

    private static com.nostra13.universalimageloader.core.ImageLoader getImageLoader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader instance = null;

        try {
            File cacheDir = StorageUtils.getOwnCacheDirectory(context);
            // Applied to every request. Images are cached on disk and in memory, scaled to exactly
            // the requested size, decoded at two bytes per pixel, and rotated according to EXIF
            // data.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();

            // The memory class is in megabytes, so the cache gets a quarter of it in bytes. For
            // example, 192 becomes 192/4*1024*1024 = 50331648. Integer division drops remainders:
            // 130 gives 32 MB.
            int memClass = ((ActivityManager) context.getApplicationContext().getSystemService(
                    Context.ACTIVITY_SERVICE)).getMemoryClass();
            // 内存缓存大小为应用内存级别的1/4
            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                    context).threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .threadPoolSize(5)
                    .defaultDisplayImageOptions(defaultOptions)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .memoryCache(new UsingFreqLimitedMemoryCache(memClass / 4 * 1024 * 1024))
                    .build();
            // The library keeps a single process-wide loader, so init configures the same object
            // that every later displayImage call uses.
            instance = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            instance.init(configuration);
        } catch (Exception e) {
            // 初始化失败时忽略
        }
        return instance;
    }


    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // Sets the target decode size. Together with the EXACTLY scale type, this keeps the bitmap
        // close to the view's dimensions.
        ImageSize imageSize = new ImageSize(width, height);

        String thumbPath = path;
        Uri thumbUri = Uri.parse(thumbPath);
        String thumbScheme = thumbUri.getScheme();
        // The activity is only used as a Context when the shared instance is first built. Later
        // calls ignore it.
        com.nostra13.universalimageloader.core.ImageLoader imageLoader = getImageLoaderInstance(activity);
        boolean isHttp = SCHEME_HTTP.equals(thumbScheme) || SCHEME_HTTPS.equals(thumbScheme);
        if (isHttp) {
            // 网络图片
            imageLoader.displayImage(thumbUri.toString(), imageView, imageSize);
        } else {
            // 本地图片
            imageLoader.displayImage("file://" + thumbPath, imageView, imageSize);
        }
    }

    @Override
    public void clearMemoryCache() {

    }
}
