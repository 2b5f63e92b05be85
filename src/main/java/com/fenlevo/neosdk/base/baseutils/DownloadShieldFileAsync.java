/*
 * Downloads one file from a URL into a folder on a background thread, then copies it to a slan
 * folder under NeoManager.SD_CARD_PATH with the given name and deletes the downloaded copy. The
 * constructor parses the URL, prepares the target file and keeps it in mFile. doInBackground calls
 * download, which repeats that preparation, streams the response through copy into a
 * ProgressReportingOutputStream, and returns the file path or null. onPostExecute copies the file
 * only when a path came back and the task was not cancelled. If download fails, it calls
 * setIsHot(1) and then toInit on InitManager.
 */
package com.fenlevo.neosdk.base.baseutils;

import android.os.AsyncTask;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.init.InitManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadShieldFileAsync extends AsyncTask<String, String, String> {


	private String mName;
	private URL mUrl;
	private File mFile;
	private String outPath;
	/**
	 * Running total of bytes written. ProgressReportingOutputStream adds to it and publishes it
	 * after every write.
	 */
	private int mProgress = 0;
	private ProgressReportingOutputStream mOutputStream;
	/**
	 * Copies input to output in chunks of up to 8 KB and returns the byte count, so a 20000-byte
	 * body gives 20000. Both streams are closed in the finally block, so the output is already
	 * closed when this returns. A read or write error is rethrown after those closes.
	 */
	private int copy(InputStream input, OutputStream output) throws IOException {
		final int BUFFER_SIZE = 1024 * 8;
		byte[] buffer = new byte[BUFFER_SIZE];

		BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
		BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
		int count = 0, n = 0;
		try {
			while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
				out.write(buffer, 0, n);
				count += n;
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return count;
	}
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... arg0) {	
		return download();//start download
	}
	private String download() {
		try {
			NeoLog.i("文件名字:"+new File(mUrl.getFile()).getName());
			String name = new File(mUrl.getFile()).getName();
			NeoLog.i("文件夾:"+outPath);
			File out = new File(outPath, name); 
			File out_path = new File(outPath);
			if (!out_path.exists()) {
				NeoLog.e("創建文件夾");
				out_path.mkdirs();
			}
			// An existing file is deleted so the download starts from empty; otherwise an empty
			// file is created. The FileOutputStream opened below creates the file again in either
			// case.
			if (out.exists()) {
				NeoLog.e("文件已存在！");
				out.delete();
				NeoLog.e("删除文件！");
			}else{
				try {
					out.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			NeoLog.e("out="+outPath+",mUrl.getFile()="+mUrl.getFile());
			URLConnection connection = mUrl.openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			// getContentLength returns -1 when the server sends no length, and that value skips
			// the completeness check below.
			int length = connection.getContentLength();
			if (out.exists() && length == out.length()) {
				NeoLog.e("文件已存在，删除重新下载：file " + out.getName() + " already exits!!");
				out.delete();
			}
			InputStream input = connection.getInputStream();
			mOutputStream = new ProgressReportingOutputStream(out);
			// This first update carries the expected length as a second value.
			publishProgress(new String[] {"0", Integer.toString(length)});
			int bytesCopied  = copy(input, mOutputStream);
			// With a length of 1000 and 900 bytes copied this throws, the catch below runs, and
			// null is returned.
			if (bytesCopied != length && length != -1) {
				NeoLog.e("Download incomplete bytesCopied=" + bytesCopied +
						", length" + length);
				throw new IOException("Download incomplete");
			}
			mOutputStream.close();
			return out.getPath();
		} catch (Exception e) {
			NeoLog.e("d单文件下载错误:"+e.getLocalizedMessage());
			InitManager.getInstance().setIsHot(1);
			InitManager.getInstance().toInit();

		}
		return null;
	}
	@Override
	protected void onProgressUpdate(String... progress) {
	}

	@Override
	protected void onPostExecute(String path) {
		NeoLog.i("unused: "+path);
		// The path argument is only logged. The copy uses mFile, the same File the constructor
		// built from outPath and the URL's file name.
		if (isCancelled() || path == null) {
			return;
		}
		//下载完成执行
		NeoLog.e("下载完成!"+mFile.getPath());
		NeoUtils.copyFile(mFile.getPath(),NeoManager.SD_CARD_PATH+"slan/"+mName);
		mFile.delete();
	}
	public DownloadShieldFileAsync(String url,String aoutPath,String name) {
		try {
			this.mName = name;
			this.outPath = aoutPath;
			mUrl = new URL(url);
			NeoLog.i("文件名字:"+new File(mUrl.getFile()).getName());
			String i_name = new File(mUrl.getFile()).getName();
			NeoLog.i("文件夾:"+aoutPath);
			File out = new File(aoutPath, i_name); 
			File out_path = new File(aoutPath);
			if (!out_path.exists()) {
				NeoLog.e("創建文件夾");
				out_path.mkdirs();
			}
			if (out.exists()) {
				NeoLog.e("文件已存在！");
				out.delete();
				NeoLog.e("删除文件！");
			}else{
				try {
					out.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			NeoLog.e("out="+aoutPath+",mUrl.getFile()="+mUrl.getFile());
			mFile = out;
		} catch (MalformedURLException e) {
			NeoLog.e("DownLoaderTask MalformedURLException:"+e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Counts bytes as they reach the file and publishes the running total. onProgressUpdate is
	 * empty, so these values are not shown anywhere.
	 */
	private final class ProgressReportingOutputStream extends FileOutputStream {

		public ProgressReportingOutputStream(File file)
				throws FileNotFoundException {
			super(file);
		}

		@Override
		public void write(byte[] buffer, int byteOffset, int byteCount)
				throws IOException {
			super.write(buffer, byteOffset, byteCount);
			mProgress += byteCount;
			publishProgress("" + mProgress);
		}
	}

}
