/*
 * Worker body that streams the file at AppActivity's download URL into /sdcard/luandoutang/,
 * naming it after the text after the URL's last slash. Each 1 KB read updates the service's byte
 * counters and percentage. Whenever the percentage rises by at least one point, it posts message 1
 * to the service handler and calls the registered listener. End of stream posts message 0 and
 * stops the download, and any URL or I/O failure posts message 2.
 */
package com.lorranor.luan2;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadRunnable implements Runnable {
	final DownloadService service;
	@Override
	public void run() {
		try {
			String url = AppActivity.getDownloadUrl();
			URL downloadUrl = new URL(url);
			// 打开连接
			HttpURLConnection httpURLConnection = (HttpURLConnection) downloadUrl.openConnection();
			httpURLConnection.connect();
			int totalSize = httpURLConnection.getContentLength();
			service.totalSizeMb = totalSize / 1024.0 / 1024.0;
			InputStream inputStream = httpURLConnection.getInputStream();
			// 创建文件夹
			File folder = new File("/sdcard/luandoutang/");
			if (!folder.exists()) {
				folder.mkdirs(); // 创建文件夹
			}
			// 创建文件
			String filename = url.substring(url.lastIndexOf("/") + 1);
			DownloadService.savePath = "/sdcard/luandoutang/" + filename;
			File downloadFile = new File(DownloadService.savePath);
			FileOutputStream fileOutputStream = new FileOutputStream(downloadFile); // 下载到文件
			// 缓冲空间
			byte[] buffer = new byte[1024];
			int count = 0;
			// Loops until end of stream, or until service.canceled is set between reads.
			do {
				int length = inputStream.read(buffer);
				// read returns -1 at end of stream, so clamping keeps count from shrinking on the
				// last pass.
				count += Math.max(length, 0);
				// Example: 512000 of 1024000 bytes gives 50.
				int progress = (int) ((float) count / totalSize * 100.0F);
				service.progress = progress;

				service.downloadedSizeMb = (count / 1024.0 / 1024.0);
				Message message = service.handler.obtainMessage();
				message.what = 1;
				message.arg1 = progress;

				// Updates go out only in whole-percent steps, so many reads inside the same
				// percent send nothing.
				if (progress >= service.lastProgress + 1) {
					service.handler.sendMessage(message); //通知notification栏更新进度
					service.lastProgress = progress;
					if (service.listener != null) {
						service.listener.onMessage(progress); //调用回调接口来更新进度条ui
					}
				}
				// The final read still runs the progress step above, so 100 is reported before
				// completion is signalled.
				if (length <= 0) {
					// 读完说明下载完毕，发送空消息通知下载成功
					service.handler.sendEmptyMessage(0);
					service.stopDownload();
					break;
				}
				fileOutputStream.write(buffer, 0, length);
			} while (!service.canceled);
			// 关闭各种流连接
			fileOutputStream.close();
			inputStream.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			service.handler.sendEmptyMessage(2); // 下载失败，隐藏通知并关闭界面
		} catch (IOException e) {
			e.printStackTrace();
			service.handler.sendEmptyMessage(2); // 下载失败，隐藏通知并关闭界面
		}
	}

	DownloadRunnable(DownloadService downloadService)
    {
        service = downloadService;
    }
}
