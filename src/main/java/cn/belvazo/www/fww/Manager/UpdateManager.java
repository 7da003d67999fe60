/*
 * Offers an update in a dialog built from a VersionModel. Declining only closes the dialog.
 * Accepting downloads the package on a background thread into the app's external downloads
 * directory. Progress and the outcome are posted back to the main thread through a Handler, and a
 * finished file is handed to the system installer.
 */
package cn.belvazo.www.fww.Manager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.belvazo.www.fww.model.VersionModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示新版本及其说明，同意后下载安装包并显示进度，下载完成后交给系统安装
 */
public class UpdateManager {
    private Context mContext;
    /**
     * Bound to the main looper, so runnables posted from the download thread can touch dialogs and
     * toasts.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    public void checkUpdateInfo(final VersionModel versionModel) {
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 " + versionModel.getVersion())
                .setMessage(versionModel.getNewVersionDesc())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApk(versionModel.getFileurl());
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void downloadApk(final String fileurl) {
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载新版本");
        // Not cancelable, so the user can't close it while the download thread is still posting
        // progress to it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The file takes the text after the last '/' as its name. For example, a URL ending in
        // /files/app.apk is saved as app.apk.
        final File apk = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileurl.substring(fileurl.lastIndexOf('/') + 1));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(fileurl).openConnection();
                    // This is -1 when the server sends no length, and progress then stays at 0
                    // through the check below.
                    int length = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[4096];
                    int count = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        count += n;
                        // The product is computed as a long so it can't overflow int on large
                        // files. For example, 1,500,000 of 3,000,000 bytes gives 50.
                        final int progress = length > 0 ? (int) (count * 100L / length) : 0;
                        // One post goes out per chunk of up to 4096 bytes read.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setProgress(progress);
                            }
                        });
                    }
                    out.close();
                    in.close();
                    // The dialog is dismissed before the installer is started, all on the main
                    // thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            installApk(apk);
                        }
                    });
                } catch (IOException e) {
                    // Any connection, read or write failure lands here. Whatever part of the file
                    // was already written stays on disk.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file Uri together with the package-archive MIME type is what lets the system
        // installer open it.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK is needed because mContext is not necessarily an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
