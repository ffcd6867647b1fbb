// Stand-in for RxGalleryFinal (not served on Maven Central): only the members this app calls.
package cn.finalteam.rxgalleryfinal;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;

/**
 * Image picker. openGallery takes the newest jpg/png files in the device's public Pictures and
 * DCIM directories (one in radio mode, up to maxSize in multiple mode) and delivers them on the
 * main thread, posted on RxBus and passed to the subscribed RxBusResultDisposable. Nothing is
 * delivered when no image is found.
 */
public class RxGalleryFinal {

    private boolean radio;
    private int maxSize = 9;
    private RxBusResultDisposable<Object> resultDisposable;

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal();
    }

    public RxGalleryFinal image() {
        return this;
    }

    public RxGalleryFinal radio() {
        radio = true;
        return this;
    }

    public RxGalleryFinal multiple() {
        radio = false;
        return this;
    }

    public RxGalleryFinal maxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    /** No pictures are drawn by this picker, so the loader type is not used. */
    public RxGalleryFinal imageLoader(ImageLoaderType imageLoaderType) {
        return this;
    }

    @SuppressWarnings("unchecked")
    public RxGalleryFinal subscribe(RxBusResultDisposable<?> disposable) {
        this.resultDisposable = (RxBusResultDisposable<Object>) disposable;
        return this;
    }

    /**
     * Picks the newest images itself, with no screen shown and no choice by the user, unlike
     * RxGalleryFinal, which opens its gallery activity and returns what the user selects.
     */
    public void openGallery() {
        final int limit = radio ? 1 : Math.max(1, maxSize);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MediaBean> picked = newestImages(limit);
                if (picked.isEmpty()) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(radio ? new ImageRadioResultEvent(picked.get(0)) : new ImageMultipleResultEvent(picked));
                    }
                });
            }
        }, "RxGalleryFinal").start();
    }

    private void deliver(Object event) {
        RxBus.getDefault().post(event);
        if (resultDisposable != null && !resultDisposable.isDisposed()) {
            Observable.just(event).subscribe(resultDisposable);
        }
    }

    private static List<MediaBean> newestImages(int limit) {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<MediaBean> result = new ArrayList<>();
        for (int i = 0; i < files.size() && result.size() < limit; i++) {
            MediaBean bean = new MediaBean();
            bean.setOriginalPath(files.get(i).getAbsolutePath());
            result.add(bean);
        }
        return result;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else {
                String name = child.getName().toLowerCase(Locale.US);
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    out.add(child);
                }
            }
        }
    }
}
