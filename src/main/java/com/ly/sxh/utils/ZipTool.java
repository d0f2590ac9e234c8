/*
 * Extracts zip archives into a folder and manages a cache area where downloaded resources are kept
 * in per-park folders. The cache sits on external storage when it is mounted, and otherwise under
 * the app's internal files directory. unzip walks the archive entries, creating folders and
 * copying file bytes. Every output path passes through entryFile, which rejects any path that
 * resolves outside the target folder. The path helpers build and create the cache folders. The
 * remaining methods list, measure or delete what those folders hold, with getFileSizes summing
 * bytes recursively through getFileSize.
 */
package com.ly.sxh.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZipTool {
	/**
	 * Extraction stops at the first entry that fails, and entries written before it stay on disk.
	 * Any IOException is rethrown with the 解压失败 prefix only after the entry streams and the
	 * ZipFile have been closed in the finally blocks.
	 */
	public static void unzip(String zipFileString, String outPathString)
            throws IOException {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFileString);
            Enumeration<ZipEntry> enu = (Enumeration<ZipEntry>) zipFile.entries();
            File outfile = new File(outPathString);
            // 判断目录是否存在，不存在就创建
            if (!outfile.exists()) {
                outfile.mkdirs();
            }
            while (enu.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) enu.nextElement();
                String name = zipEntry.getName();
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    if (zipEntry.isDirectory()) {
                        //解压目录
                        name = zipEntry.getName();
                        // Directory entry names end in a separator, so "img/" becomes "img" here;
                        // an empty name would make substring throw.
                        name = name.substring(0, name.length() - 1);
                        File folder = entryFile(outPathString, name);
                        folder.mkdirs();
                    } else {
                        // Both backslash and slash are checked, so the prefix before the last
                        // separator of either kind is created as a folder first, e.g. "a/b/c.png"
                        // makes "a/b"; a name with no separator is written straight into the
                        // output folder.
                        int backslashIndex = name.lastIndexOf("\\");
                        if(backslashIndex!=-1){// 这里用来判断是否有文件夹结构
                            File newSubFolder = entryFile(outPathString, name.substring(0, backslashIndex));
                            newSubFolder.mkdirs();
                        }
                        int slashIndex = name.lastIndexOf("/");
                        if(slashIndex!=-1){// 这两个int有一个不为-1就证明有文件夹结构
                            File newSubFolder = entryFile(outPathString, name.substring(0, slashIndex));
                            newSubFolder.mkdirs();
                        }

                        // The full entry name is checked by entryFile as well, so an entry file
                        // cannot be written outside outPathString even when its folder checks
                        // above passed.
                        File file = entryFile(outPathString, zipEntry.getName());
                        in = zipFile.getInputStream(zipEntry);
                        out = new FileOutputStream(file);
                        int c;
                        // Copies in 1024-byte chunks and writes only the c bytes actually read, so
                        // the last partial chunk is not padded.
                        byte[] by = new byte[1024];
                        while ((c = in.read(by)) != -1) {
                            out.write(by, 0, c);
                        }
                        out.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new IOException("解压失败：" + e.toString());
                } finally {
                    // Close failures are swallowed so that they do not hide the exception being
                    // rethrown from the catch block.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException("解压失败：" + e.toString());
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
	}

	/**
	 * Both paths are made canonical, which resolves ".." and symlinks. A candidate is accepted
	 * only if it equals the base or starts with the base plus a separator. Example: base /sd/out
	 * with name "../x" gives /sd/x, which fails the prefix test and throws. Adding the separator
	 * stops /sd/outside from matching /sd/out.
	 */
	private static File entryFile(String outPathString, String name) throws IOException {
		File file = new File(outPathString + File.separator + name);
		String basePath = new File(outPathString).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!filePath.equals(basePath) && !filePath.startsWith(basePrefix)) {
			throw new IOException("解压路径无效：" + name);
		}
		return file;
	}
	/**
	 * 获取sd卡固定目录下文件路径
	 */
	public static String getPath(Context context) {
		// The same relative folder layout is used below either root. The returned path ends in a
		// separator, so callers such as getSrcInfo append names to it directly.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		String perpath = "";
		if (sdCardExist) {
			perpath =  Environment.getExternalStorageDirectory().getPath() + File.separator +
			"Android" + File.separator + "data" + File.separator +
			"com.ly.sxh" + File.separator +
			"cache" + File.separator +
			"download" + File.separator;
		} else {
			perpath =   context.getFilesDir().getPath() + File.separator
					+ "Android" + File.separator + "data" + File.separator
					+ "com.ly.sxh" + File.separator + "cache"
					+ File.separator + "download" + File.separator;
		}

		// Creates the whole folder chain on first use, so later dir.list() calls on this path see
		// an existing folder.
		File file = new File(perpath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return perpath;
	}
	/**
	 * 获取sd卡固定目录下文件路径
	 */
	public static String getPath(Context context,String file_name) {
		// Same as getPath, except that file_name takes the place of the download folder; for
		// example, "img" gives .../cache/img/.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		String perpath = "";
		if (sdCardExist) {
			perpath =  Environment.getExternalStorageDirectory().getPath() + File.separator +
			"Android" + File.separator + "data" + File.separator +
			"com.ly.sxh" + File.separator +
			"cache" + File.separator +
			file_name + File.separator;
		} else {
			perpath =   context.getFilesDir().getPath() + File.separator
					+ "Android" + File.separator + "data" + File.separator
					+ "com.ly.sxh" + File.separator + "cache"
					+ File.separator + file_name + File.separator;
		}

		File file = new File(perpath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return perpath;
	}
	/**
	 * 获取sd卡固定目录下文件路径
	 */
	public static String getSrcPath(Context context,String park) {
		// Builds the per-park folder inside the download folder; for example, park "12" gives
		// .../download/park12/.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		String perpath = "";
		if (sdCardExist) {
			perpath =  Environment.getExternalStorageDirectory().getPath() + File.separator +
			"Android" + File.separator + "data" + File.separator +
			"com.ly.sxh" + File.separator +
			"cache" + File.separator +
			"download" + File.separator +
			"park" + park + File.separator;
		} else {
			perpath =   context.getFilesDir().getPath() + File.separator
					+ "Android" + File.separator + "data" + File.separator
					+ "com.ly.sxh" + File.separator + "cache"
					+ File.separator + "download" + File.separator +
					"park" + park + File.separator;
		}

		File file = new File(perpath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return perpath;
	}
	//判断文件是否存在
	   public static boolean isFileExist(String Path)    
	    {    
	        File file = new File(Path);    
	        file.isFile();
	        // Only exists() decides the result, so an existing directory also returns true.
	        return file.exists();    
	    }
	   /**
	    * Deletes only the direct children of the park folder and keeps the folder itself.
	    * File.delete cannot remove a non-empty subfolder, so the method returns false at the first
	    * child that is not deleted and leaves the later ones. An empty folder returns true.
	    */
	   public static boolean clearZip(Context ct,String park) {
		   	String path = getSrcPath(ct, park);
	        File dir = new File(path);
	        String[] children = dir.list();
	        //删除目录中的文件
	        for (int i=0; i<children.length; i++) {
	            boolean success = new File(dir, children[i]).delete();
	            if (!success) {
	                return false;
	            }
	        }
	        return true;
	    }
	   /**
		 * 获得下载目录下各资源的名称和大小
		 */
		public static JSONArray getSrcInfo(Context context) {
			// Returns one {name, size} object for each child folder whose name starts with "park".
			// The size is the byte total from getFileSizes, stored as a double. Size is computed
			// for every child before the name filter, and any exception for one child only skips
			// that child.
			String path = getPath(context);// 得到路径
			File dir = new File(path);
			JSONArray list = new JSONArray();
			if(dir.list().length == 0){
				return list;
			}
			String[] lst = dir.list();// 得到路径下资源名
			for (String name : lst) {
				try{
				JSONObject jo = new JSONObject();
				File d = new File(path + name + File.separator);
				double size = getFileSizes(d);
				if (name.startsWith("park")) {
					jo.put("name", name);
					jo.put("size", size);
					list.put(jo);
				}
				}catch(Exception e){

				}
			}
			return list;
		}
		/**
		 * 获得下载目录下的资源名列表
		 */
		public static List<String> getSrcList(Context context) {
			// Lists every entry in the download folder, park folders or not, in whatever order
			// File.list returns them.
			String path = getPath(context);// 得到路径
			File dir = new File(path);
			String[] lst = dir.list();// 得到路径下资源名
			List<String> list = new ArrayList<String>();
			for (String name : lst) {
				list.add(name);
			}
			return list;
		}
		/**
		 * 删除临时解压文件缓存
		 */
		public static void delZip(Context context) {
			// File.delete removes a directory only when it is empty, so the temp folder goes away
			// only if nothing is left inside it.
			String path = getPath(context)+"temp"+File.separator;// 得到路径
			File dir = new File(path);
			dir.delete();
		}
		/**
		 * 删除文件夹
		 */
		public static void delSrc(File p) {
			// Deletes depth-first: children are removed before their parent, so the parent is
			// empty by the time it is deleted. A path that does not exist matches neither branch,
			// and every delete result is ignored.
			if (p.isFile()) {
				p.delete();
				return;
			}
			if (p.isDirectory()) {
				File[] files = p.listFiles();
				if (files == null || files.length == 0) {
					p.delete();
					return;
				}
				for (File f : files) {
					delSrc(f);// 递归删除
				}
				p.delete();
				} 
		}
		/**
		 * 得到文件夹的大小
		 */
		public static long getFileSizes(File f) throws Exception {
			// f must be a directory; for anything else listFiles gives null and the loop throws.
			// Subfolders add their recursive totals, and files add getFileSize.
			long size = 0;
			File flist[] = f.listFiles();
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + getFileSizes(flist[i]);
				} else {
					size = size + getFileSize(flist[i]);
				}
			}
			return size;
		}

		/**
		 * 取得文件大小
		 */
		public static long getFileSize(File f) throws Exception {
			// The size comes from FileInputStream.available(), which for a local file is the count
			// of bytes left to read. A missing file is created empty and reported as 0.
			long size = 0;
			if (f.exists()) {
				FileInputStream fis = null;
				fis = new FileInputStream(f);
				try {
					size = fis.available();
				} finally {
					fis.close();
				}
			} else {
				f.createNewFile();

			}
			return size;
		}
}
