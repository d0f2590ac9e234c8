/*
 * Reads the clipboard's first item according to its MIME type. Plain text with the "#乐游口令#" marker
 * yields the digits after "进群口令", intent clips launch only exported activities, and URI clips of
 * the contact type are queried. getClipboard returns "" in every case except marked plain text.
 */
package com.ly.sxh.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;

import com.ly.sxh.data.LoaderApp;

public class ClipboardUtils {
    /**
     * Compared with the type the content resolver reports for a pasted URI.
     */
    public final static String MIME_TYPE_CONTACT = "vnd.android.cursor.item/vnd.xiaoma.contact";

    public static String getClipboard(Context activity) {
        String str = "";
        LoaderApp app = (LoaderApp) activity.getApplicationContext();
        ClipboardManager clipboard =
                (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!clipboard.hasPrimaryClip()) {
            // 剪贴板为空
        } else if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            String text = "";
            //由于剪切板的内容可以是任意数据类型，所以使用ClipData.getItemAt获取数据时，要先确定数据的类型
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);//返回ClipData.Item
            if (item.getText() != null) {
                text = item.getText().toString();
                // Only text that contains the marker is parsed; other text still returns "".
                if(text.contains("#乐游口令#")){
                    str = analysisVerify(activity,text);
                }
            }
        } else if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_INTENT)) {
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);//返回ClipData.Item
            Intent intent = item.getIntent();
            if (intent != null) {
                startExportedActivity(activity, intent);
            }
        } else if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST)) {
            ContentResolver cr = activity.getContentResolver();
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);//返回ClipData.Item
            Uri uri = item.getUri();
            if (uri != null) {
                String type = cr.getType(uri);
                // Only URIs whose resolved type is exactly this contact type are queried, and the
                // cursor is closed whether or not it has rows.
                if (type != null && type.equals(MIME_TYPE_CONTACT)) {
                    Cursor pasteCursor = cr.query(uri, null, null, null, null);
                    if (pasteCursor != null && pasteCursor.moveToFirst()) {
                    }
                    if (pasteCursor != null) {
                        pasteCursor.close();
                    }
                }
            }
        }

        return str;
    }

    public static void clearClipboard(Context activity){
        ClipboardManager clipboard =(ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Blanks the clipboard only when it holds plain text; other clip types are left as they
        // are.
        if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            //由于剪切板的内容可以是任意数据类型，所以使用ClipData.getItemAt获取数据时，要先确定数据的类型
            String text = "";
            ClipboardManager cbm = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);//获取系统剪贴板
            cbm.setText(text);//设置剪贴板的内容
        }
    }

    // 只启动对外公开的Activity，且不转交URI访问权限
    private static void startExportedActivity(Context activity, Intent intent) {
        // Clearing the selector makes resolution use this intent's own action and data.
        intent.setSelector(null);
        // Removes every URI-grant flag, so launching passes no read, write, persistable or prefix
        // URI permission to the target.
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        // Resolves the intent to a single activity; an unresolved or non-exported target means
        // nothing starts. Setting the component pins the launch to the activity that was checked.
        ActivityInfo info = intent.resolveActivityInfo(activity.getPackageManager(), 0);
        if (info != null && info.exported) {
            intent.setComponent(new ComponentName(info.packageName, info.name));
            activity.startActivity(intent);
        }
    }

    // 取“进群口令”之后的数字
    private static String analysisVerify(Context activity,String message){
        // The text is split on the keyword and only the last piece is used; without the keyword
        // that is the whole text.
        String[] strs = message.split("进群口令");

        LoaderApp app= (LoaderApp) activity.getApplicationContext();

        char[] msgs=strs[strs.length-1].toCharArray();
        StringBuffer sb=new StringBuffer();
        // Keeps only ASCII digits in order, so " 12a-34" gives "1234", and a piece with no digits
        // gives "".
        for(int i=0;i<msgs.length;i++){
            if('0'<=msgs[i]&&msgs[i]<='9'){
                sb.append(msgs[i]);
            }
        }
        return ""+sb;
    }
}
