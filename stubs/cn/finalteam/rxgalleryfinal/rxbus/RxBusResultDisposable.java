// Stand-in for RxGalleryFinal (not served on Maven Central): only the members this app calls.
package cn.finalteam.rxgalleryfinal.rxbus;

/** Receives the result of one RxGalleryFinal pick, then onComplete. */
public abstract class RxBusResultDisposable<T> extends RxBusDisposable<T> {
}
