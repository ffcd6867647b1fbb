// Stand-in for RxGalleryFinal (not served on Maven Central): only the members this app calls.
package cn.finalteam.rxgalleryfinal.rxbus;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of RxBus events: each event goes to onEvent. An exception thrown there is logged and
 * does not reach the poster.
 */
public abstract class RxBusDisposable<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            onError(e);
        }
    }

    protected abstract void onEvent(T t) throws Exception;

    @Override
    public void onError(Throwable e) {
        Log.e("RxBus", "event handler failed", e);
    }

    @Override
    public void onComplete() {
    }
}
