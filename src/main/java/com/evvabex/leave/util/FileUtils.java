/*
 * Reads and writes files whose location is built by plain string concatenation of a directory path
 * and a file name, so the directory must end with a separator. For example, "/data/" plus "a.json"
 * gives "/data/a.json". Text is written and read as UTF-8. Bitmaps are written as JPEG at quality
 * 40 or 100, after any old file with that name is deleted. Each write helper first creates the
 * directory with mkdirs. Write failures are only printed or swallowed, so callers get no error
 * signal. A nested comparator sorts files by modification time, oldest first.
 */
package com.evvabex.leave.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Comparator;

public class FileUtils 
{
	/**
	 * Returns the sign of the timestamp difference rather than casting the long difference to int,
	 * so large gaps cannot overflow into a wrong sign. For example, 5000 against 2000 gives 1.
	 */
	static class CompratoryByLastModified implements Comparator<File>
	{
		public int compare(File f1, File f2) 
		{
			long diff = f1.lastModified() - f2.lastModified();
			if (diff > 0)
			{
				return 1;
			}
			else if (diff == 0) 
			{
				return 0;
			}
			else 
			{
				return -1;
			}
		}

		public boolean equals(Object obj)
		{
			return true;
		}

	}

	/**
	 * Returns the whole file as one string with line breaks dropped, because readLine strips them
	 * and nothing is appended back. A missing file yields the four-letter text "null", not a null
	 * reference, so callers must compare against that string. Read errors propagate as
	 * IOException.
	 */
	public static String getJsonCacheFile(String path, String fileName)throws IOException
	{
		StringBuilder sb = new StringBuilder();
		File file = new File(path + fileName);
		if (file.exists())
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line);
			}
			reader.close();
			return sb.toString();
		}
		else
		{
			return "null";
		}
	}

	/**
	 * Replaces any existing content rather than appending. The directory is created first so that
	 * the FileOutputStream can open the file.
	 */
	public static void writeDataFile(String content, String path,
			String fileName) 
			{
		File file = new File(path);
		if (!file.exists())
		{
			file.mkdirs();
		}
		File fle = new File(path + fileName);
		DataOutputStream os = null;
		try 
		{
			os = new DataOutputStream(new FileOutputStream(fle));
			os.write(content.getBytes("UTF-8"));
			os.flush();
			os.close();
			// Clearing os after a successful close stops the finally block from closing it twice.
			// If an earlier step throws, os stays set and finally closes it.
			os = null;
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if(os!=null)
			{
				try 
				{
					os.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public static void saveDrawable(Object content, String path, String fileName) {
		// content must be a Bitmap, otherwise this cast throws ClassCastException.
		Bitmap bitmap = (Bitmap) content;
		File file = new File(path);
		File fle = new File(path + fileName);
		if (!file.exists()) {
			file.mkdirs();
			try {
				file.createNewFile();
			} catch (IOException e) {
			}
		}
		if (fle.exists()){
			fle.delete();
		}
		BufferedOutputStream os = null;
		try {
			os = new BufferedOutputStream(new FileOutputStream(fle));
			// Quality 40 out of 100 trades image detail for a smaller file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 40, os);
			os.flush();
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike getJsonCacheFile, every line is followed by "\n", so "a\r\nb" becomes "a\nb\n". Both
	 * the reader and the caller's stream are closed, so the stream cannot be read again
	 * afterwards.
	 */
	public static String getContent(InputStream content) throws IOException 
	{
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				content, "utf-8"));
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}
		reader.close();
		content.close();
		return sb.toString();
	}

	/**
	 * Saves bm as JPEG at quality 40 to path plus fileName. Any IOException is swallowed, so a
	 * failed save gives the caller no signal.
	 */
	public static void saveBitmap(String path, String fileName, Bitmap bm)
	{
		File sd = null;
		String status = Environment.getExternalStorageState();
		boolean b = status.equals(Environment.MEDIA_MOUNTED);
		if (b) 
		{
			sd = new File(path);
		}
		else
		{
			sd = new File(path);
		}
		File fle = new File(path + fileName);
		if (!sd.exists()) 
		{
			sd.mkdirs();
		}
		if (fle.exists())
		{
			fle.delete();
		}
		try {
			fle.createNewFile();
			if (fle != null)
			{
				FileOutputStream fout = new FileOutputStream(fle);
				bm.compress(Bitmap.CompressFormat.JPEG, 40, fout);
				fout.flush();
				fout.close();
			}
		} catch (IOException e) 
		{
		}
	}
	/**
	 * Works the same way as saveBitmap but at quality 100, which means least compression loss and
	 * larger files.
	 */
	public static void saveBitmap100(String path, String fileName, Bitmap bm)
	{
		File sd = null;
		String status = Environment.getExternalStorageState();
		boolean b = status.equals(Environment.MEDIA_MOUNTED);
		if (b) 
		{
			sd = new File(path);
		}
		else
		{
			sd = new File(path);
		}
		File fle = new File(path + fileName);
		if (!sd.exists()) 
		{
			sd.mkdirs();
		}
		if (fle.exists())
		{
			fle.delete();
		}
		try {
			fle.createNewFile();
			if (fle != null)
			{
				FileOutputStream fout = new FileOutputStream(fle);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				fout.flush();
				fout.close();
			}
		} catch (IOException e) 
		{
		}
	}

	/**
	 * Does nothing if the file is absent. The result of delete is not checked.
	 */
	public static void deleteFile(String path, String fileName)
	{
		File file = new File(path+fileName);
		if (file.exists()) 
		{
			file.delete();
		}
	}
	
}
