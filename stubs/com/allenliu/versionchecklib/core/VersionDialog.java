// Stand-in for AllenVersionChecker (com.allenliu.versionchecklib, not served on Maven Central): only the members this app calls.
package com.allenliu.versionchecklib.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The update dialog (download / cancel) and the download into the app's files dir. */
public class VersionDialog {

    /**
     * onForcedCancel != null makes the update forced: the dialog cannot be dismissed and cancel
     * runs it.
     */
    public static void show(final Context context, String title, String content, final String downloadUrl,
                            final boolean forceRedownload, final Runnable onForcedCancel) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(onForcedCancel == null)
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(context.getApplicationContext(), downloadUrl, forceRedownload);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onForcedCancel != null) {
                            onForcedCancel.run();
                        }
                    }
                })
                .create();
        if (!(context instanceof Activity) && dialog.getWindow() != null) {
            // shown from a service: needs a window of its own
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }

    private static void download(final Context context, final String url, final boolean forceRedownload) {
        final Handler main = new Handler(Looper.getMainLooper());
        String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        final File target = new File(context.getFilesDir(), name.isEmpty() ? "update.apk" : name);
        if (!forceRedownload && target.exists()) {
            Toast.makeText(context, "已下载：" + target.getPath(), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(context, "正在下载新版本…", Toast.LENGTH_SHORT).show();
        new Thread() {
            @Override
            public void run() {
                String message;
                try {
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    try {
                        if (!response.isSuccessful() || response.body() == null) {
                            throw new IOException("HTTP " + response.code());
                        }
                        InputStream in = response.body().byteStream();
                        OutputStream out = new FileOutputStream(target);
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        response.close();
                    }
                    // The package is only saved here, unlike AllenVersionChecker, which opens the
                    // installer once its download completes.
                    message = "下载完成：" + target.getPath();
                } catch (Exception e) {
                    target.delete();
                    message = "下载失败：" + e.getMessage();
                }
                final String text = message;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }.start();
    }
}
