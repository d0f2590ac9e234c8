/*
 * Downloads a park's offline resource package, shows its progress, unpacks it and records it in a
 * local database. showDialog builds a confirmation whose OK button opens the progress dialog and
 * starts downloadSrc. downloadSrc chooses the LET_FI host or the public API from the wifi name and
 * hands the URL to loadSrc. loadSrc's callbacks drive the progress bar and retry once against the
 * public API on failure. On success they unzip into a per-park folder, save a FileBean row, delete
 * the temp folder and broadcast completion. isLoad later checks for that row. The dialog views,
 * LoaderApp and HttpHandler all live in static fields, so only one download at a time can use
 * them.
 */
package com.ly.sxh.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ly.sxh.R;
import com.ly.sxh.bean.FileBean;
import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.view.CAlertDialog;

import java.io.File;
import java.util.List;

public abstract class LoadUtil {
    /**
     * Set by showDownloadDialog and read by the download callbacks, so that dialog must exist
     * before loadSrc starts.
     */
    private static Dialog mDownloadDialog;
    private static TextView tv_cancel;
    private static NumberProgressBar progressBar;
    private static TextView tv_title;
    private static LoaderApp app;
    /**
     * Reassigned by every loadSrc call, including the retry, so the cancel button always targets
     * the newest download.
     */
    private static HttpHandler handler;
    /**
     * Permits one fallback retry per process. onFailure clears it before retrying, and no code in
     * this class sets it back to true.
     */
    private static boolean tag = true;

    public static void showDialog(final Context context, final int tag,
                                  final String zipName) {

        // downloadSrc and the callbacks read parkid, location, userid and IMEI from app, so it
        // must be assigned here first.
        app = ((LoaderApp) context.getApplicationContext());
        CAlertDialog dialog = new CAlertDialog(context);
        dialog.setMsg("确定要下载资源包吗?");
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This order creates progressBar before onLoading can write to it.
                showDownloadDialog(context);
                downloadSrc(context, tag, zipName);
            }
        });
    }
    public static void showDialog(final Context context) {
        // Defaults to simple=1 in the request. unZipFile later opens zipName followed by parkid
        // and ".zip" inside the temp folder.
        showDialog(context,1,"park_simple_");
    }

    /**
     * 显示更新进度的对话框
     */
    public static void showDownloadDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View v = LayoutInflater.from(context).inflate(
                R.layout.progress_update_version, null);
        v.setBackgroundColor(Color.TRANSPARENT);
        progressBar = (NumberProgressBar) v.findViewById(R.id.update_progress);
        tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        tv_title = (TextView) v.findViewById(R.id.tv_pro);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.cancel();
                mDownloadDialog.dismiss();
            }
        });
        builder.setView(v);
        mDownloadDialog = builder.create();
        mDownloadDialog.setCanceledOnTouchOutside(false);
        mDownloadDialog.show();
    }

    private static void downloadSrc(final Context context, int tag, String zipName) {
        String downLoadUrl = "";
        // getWifiName has already stripped the surrounding quotes, so this compares the bare SSID,
        // ignoring case.
        if (getWifiName(context).equalsIgnoreCase("LET_FI")) {
            downLoadUrl = KeyUrl.GET_LETFI_SRC + "?simple=" + tag
                    + "&parkid=" + app.getData("parkid") + "&userid="
                    + app.userid + "&phone_guid=" + app.IMEI + "&longitude="
                    + app.getData("lon") + "&latitude=" + app.getData("lat");

        } else {
            downLoadUrl = KeyUrl.GET_PARK_SRC + "?simple=" + tag
                    + "&parkid=" + app.getData("parkid") + "&userid="
                    + app.userid + "&phone_guid=" + app.IMEI + "&longitude="
                    + app.getData("lon") + "&latitude=" + app.getData("lat");
        }
        // A temp folder under ZipTool's path; the whole folder is removed after a successful
        // unzip.
        final String zipPath = ZipTool.getPath(context) + "temp"
                + File.separator;
        handler = loadSrc(context, downLoadUrl, zipPath, zipName);

    }

    /**
     * description 下载资源包
     *
     * @param context
     * @param downLoadUrl
     * @param zipPath
     * @param zipName
     */
    public static HttpHandler loadSrc(final Context context,final String downLoadUrl, final String zipPath, final String zipName) {
        com.lidroid.xutils.HttpUtils utils = new com.lidroid.xutils.HttpUtils();
        handler = utils.download(downLoadUrl,zipPath + "park.zip", true, true,
                new RequestCallBack<File>() {
                    @Override
                    public void onStart() {
                        Log.e("download",
                                downLoadUrl
                                        .startsWith(KeyUrl.GET_PARK_SRC)
                                        + "");
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        // progress is only logged. The bar counts in units of 1000 bytes: with
                        // total 2,500,000 and current 1,000,000, the max is 2500 and the progress
                        // is 999.
                        int progress = (int) (((double) current / (double) total) * 100);
                        progressBar.setMax((int) (total / 1000));
                        progressBar.setProgress((int) (current / 1000) - 1);
                        Log.e("progressBar.()", progress + "");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        unZipFile(zipName);
                    }

                    /**
                     * 解压资源包并记录到数据库
                     *
                     * @param zipName
                     */
                    private void unZipFile(String zipName) {
                        // The target folder is named "park" plus the parkid; for example, parkid
                        // 12 gives a folder ending in park12.
                        String desPath = ZipTool.getPath(context) + "park"
                                + app.getData("parkid");
                        File fileDesPath = new File(desPath);
                        if (!fileDesPath.exists()) {
                            fileDesPath.mkdir();
                        }
                        try {
                            ZipTool.unzip(zipPath + zipName
                                    + app.getData("parkid") + ".zip", desPath);
                            // The database row is saved before the temp folder is deleted and
                            // before any nested map.zip is expanded into the same folder.
                            setIntoDB(fileDesPath,context);
                            ZipTool.delSrc(new File(zipPath));
                            File map = new File(desPath + "/map.zip");
                            if (map.exists()) {
                                ZipTool.unzip(desPath + "/map.zip", desPath);
                            }
                        } catch (Exception e) {
                            // Any failure in unzipping or cleanup closes the dialog, shows a
                            // failure toast and skips the broadcast.
                            Log.e("Exception2", e.toString());
                            mDownloadDialog.dismiss();
                            app.shortToast("下载失败");
                            return;
                        }
                        mDownloadDialog.dismiss();
                        app.shortToast("下载完成");
                        // Broadcasts action com.load.service with load=true so receivers know a
                        // package is ready.
                        sendBroadCast(context);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Retries only while the static flag is still true and only when the
                        // failed URL was not the public one, i.e. it came from the LET_FI host.
                        // The retry URL has no simple parameter. The local downLoadUrl below
                        // shadows the outer parameter.
                        if (tag
                                && !downLoadUrl
                                .startsWith(KeyUrl.GET_PARK_SRC)) {
                            tag = false;
                            String downLoadUrl = KeyUrl.GET_PARK_SRC
                                    + "?parkid=" + app.getData("parkid");
                            downLoadUrl += ("&userid=" + app.userid + "&phone_guid=" + app.IMEI
                                    + "&longitude=" + app.getData("lon") + "&latitude=" + app
                                    .getData("lat"));
                            loadSrc(context,downLoadUrl, zipPath, zipName);
                        }
                    }
                });
        return handler;
    }

    private static void sendBroadCast(Context c) {
        Intent intent = new Intent();
        intent.setAction("com.load.service");
        intent.putExtra("load", true);
        c.sendBroadcast(intent);
    }


    /**
     * 将已下载的资源包信息写入数据库
     *
     * @param f
     * @param context
     */
    private static void setIntoDB(File f,Context context) {
        try {
            DbUtils db = DbUtils.create(context, ZipTool.getPath
                    (context, "DB") + "/", "LYSS.db");
            FileBean file = new FileBean();
            file.setId(app.getData("parkid").toString());
            file.setName(app.getData("parkname").toString());
            // Two integer divisions by 1024 truncate, so any value under 1,048,576 in
            // getFileSizes' unit is recorded as 0.
            file.setSize(ZipTool.getFileSizes(f) / 1024 / 1024);
            if (app.hasData("srcVersion"))
                file.setVersion(Double.parseDouble(app.getData("srcVersion").toString()));
            db.saveOrUpdate(file);
        } catch (DbException e) {
            Log.e("DbException", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    /**
     * description 检索wifi名称
     *
     * @param context
     */
    public static String getWifiName(Context context) {
        WifiManager wifiMgr = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiMgr.getConnectionInfo();
        // Android reports a known SSID wrapped in double quotes, so the substring removes the
        // first and last characters. A null or empty SSID yields "".
        String wifiId = info != null ? info.getSSID() : null;
        return (wifiId == null || wifiId.length() == 0) ? "" : wifiId.substring(1, wifiId
                .length() - 1);
    }

    /**
     * description 是否下载资源包
     * @param context
     * @return
     */
    public static boolean isLoad(Context context) {
        app = (LoaderApp) context.getApplicationContext();
        // Opens the same database file that setIntoDB writes to.
        DbUtils db = DbUtils.create(context, ZipTool.getPath
                (context, "DB") + "/", "LYSS.db");
        List<FileBean> list = null;
        try {
            list = db.findAll(Selector.from(
                    FileBean.class).where ("id", "=", app.getData("parkid")));
            if (list == null) {
                return false;
            }
        } catch (DbException e) {
            Log.e("DbException", e.toString());
            return false;
        }
        // Returns true only when at least one FileBean row has an id equal to the current parkid.
        // A DbException or a null result counts as not downloaded.
        return list.size() == 0 ? false : true;
    }
}
