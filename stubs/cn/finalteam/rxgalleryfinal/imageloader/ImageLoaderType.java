// Stand-in for RxGalleryFinal (not served on Maven Central): only the members this app calls.
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    PICASSO
}
