package com.ly.sxh.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * sqlite database  导出到 sd card
 */
public class CopyDBToSDCard {

    /**
     * Copies the app database LYSS.db into the "DB" folder given by ZipTool, as LYSS_msg.db: the
     * LYSS.db there holds DbUtils' tables (packs, orders). It returns true only when the copy completes.
     */
    public static boolean CopyDB(Context context){
          File dbFile = context.getDatabasePath("LYSS.db");
		  boolean isSus = false;
		  try {
			  InputStream myInput = new FileInputStream(dbFile);
		      String filePath = ZipTool.getPath(context,  "DB");
		      Log.e("filePath", filePath);
		        // A missing save path returns false before anything is written.
		        if (filePath == null || filePath.equals("")) {
		            Log.e("isSus", "未获取到文件保存路径");
		            return isSus;
		        }
		      OutputStream myOutput = new FileOutputStream(filePath+"/LYSS_msg.db");

		      // The copy runs in 1 KB chunks until read returns -1 at end of file. A failure on
		      // the way is logged, and false is returned.
		      byte[] buffer = new byte[1024];
		      int length;
		      while ((length = myInput.read(buffer))>0){
		          myOutput.write(buffer, 0, length);
		          }
		          myOutput.flush();
		          myOutput.close();
		          myInput.close();
		          isSus = true;
	          } catch (Exception e) {
	        	  e.printStackTrace();
	          }
        return isSus;

    }
}
