/*
 * Callbacks a download reports to: its start, byte progress, and final result with its path.
 */
package com.taobao.wireless.download;

public interface DownloadListener {
	public void onDownloadStart();//下载开始
	public void onDownloadProgress(int current, int total);//下载进度
	public void onDownloadFinished(String path, DownloadResult result);//下载完成
}
