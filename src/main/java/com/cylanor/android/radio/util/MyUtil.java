/*
 * Static helpers for files and screen units. They guess a MIME-like type from a file's extension,
 * decode an image with a subsampling factor chosen from its byte size, format a file size with a
 * unit, check paths for backslashes, convert between dp and px with rounding, and delete a file
 * only when external storage is mounted. The methods share no state and can be called in any
 * order.
 */
package com.cylanor.android.radio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

public class MyUtil
{
	
	/**
	 * 获取文件的MIME类型
	 * 
	 * @param file
	 * @param flag
	 *            true 返回 "类型/*" 形式，false 只返回类型
	 * @return
	 */
	public static String getMIMEType(File file, boolean flag)
	{
		String type = "";
		String name = file.getName();
		/* 取得扩展名 */
		String end = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
		if (flag)
		{
			// 音频文件
			if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav"))
			{
				type = "audio";
			} else if (end.equals("3gp") || end.equals("mp4"))// 视频文件
			{
				type = "video";
			} else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp"))// 图像文件
			{
				type = "image";
			} else
			{
				type = "*";
			}
			type += "/*";
		} else
		{
			// 音频文件
			if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav"))
			{
				type = "audio";
			} else if (end.equals("3gp") || end.equals("mp4"))// 视频文件
			{
				type = "video";
			} else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp"))// 图像文件
			{
				type = "image";
			} else if (end.equals("apk"))
			{/* android的安装包 */
				type = "apk";
			}
		}
		
		return type;
	}
	
	/**
	 * 
	 * 根据文件的大小改变图片的大小<br>
	 * 返回改变大小后的图片Bitmap
	 */
	public static Bitmap fitSizePic(File file)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Larger files get a larger inSampleSize, which shrinks each dimension when decoding; a
		// 100 KB file falls in the 50 to 300 KB band and decodes at about a quarter of its width
		// and height.
		if (file.length() < 20 * 1024)
		{ // 0-20k
			options.inSampleSize = 1;
		} else if (file.length() < 50 * 1024)
		{// 20-50K
			options.inSampleSize = 2;
		} else if (file.length() < 300 * 1024)
		{// 50-300k
			options.inSampleSize = 4;
		} else if (file.length() < 800 * 1024)
		{// 300-800k
			options.inSampleSize = 6;
		} else if (file.length() < 1024 * 1024)
		{// 800k-1M
			options.inSampleSize = 8;
		} else
		{// 1M-
			options.inSampleSize = 10;
		}
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
	
	/** 取得文件大小 **/
	public static String fileSizeMsg(File f)
	{
		// Directories and missing files return an empty string.
		if (f.isFile())
		{
			long size = f.length();
			if (size >= 1024 * 1024 * 1024)
			{
				float result = (float) size / (1024 * 1024 * 1024);
				String s = String.valueOf(result);
				int dotIndex = s.indexOf(".");
				// The three zeros appended before cutting guarantee two characters after the dot
				// even when the float prints with only one decimal.
				return ((s + "000").substring(0, dotIndex + 3)) + "GB";
			} else if (size >= 1024 * 1024)
			{
				float result = (float) size / (1024 * 1024);
				String s = String.valueOf(result);
				int dotIndex = s.indexOf(".");
				// Decimals are truncated, not rounded: 1572864 bytes gives 1.5, padded to
				// "1.5000", cut to "1.50" and returned as "1.50MB".
				return ((s + "000").substring(0, dotIndex + 3)) + "MB";
			} else if (size >= 1024)
			{
				float result = (float) size / 1024;
				String s = String.valueOf(result);
				int dotIndex = s.indexOf(".");
				return ((s + "000").substring(0, dotIndex + 3)) + "KB";
			} else if (size < 1024)
			{
				// Below 1 KB the exact byte count is shown, e.g. 512 gives "512B".
				return String.valueOf(size) + "B";
			}
		}
		return "";
	}
	
	/**
	 * 检查目录路径 是否合格（不含反斜杠）
	 * 
	 * @param dirPath
	 *            目录路径
	 * @return
	 */
	public static boolean checkDirPath(String dirPath)
	{
		// Any path containing a backslash is rejected; everything else passes, including an empty
		// string.
		if (dirPath.indexOf("\\") != -1)
			return false;
		
		return true;
	}
	
	/**
	 * 检查文件路径 是否合格（不含反斜杠）
	 * 
	 * @param filePath
	 *            文件路径
	 * @return
	 */
	public static boolean checkFilePath(String filePath)
	{
		if (filePath.indexOf("\\") != -1)
			return false;
		
		return true;
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input: 3 dp
		// at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 5 px at density 2 gives 2.5 + 0.5 = 3.0, so 3 dp.
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * 判断SDCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡] 如果SD卡存在就进行删除操作。
	 *
	 * @param file 要删除的文件
	 * @return
	 */
	public static boolean deleteFile(File file) {
		// Returns false when storage is not mounted, the file is missing, the path is a
		// directory, or the file could not be deleted.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if(file.exists()) {
				if(file.isFile()) {
					return file.delete();
				}
			}
		}
		return false;
	}
}
