/*
 * Outcomes a download can end with, returned by the downloader and passed to its listener.
 */
package com.taobao.wireless.download;

public enum DownloadResult {
	DONE, NETWOR_ERR, FILE_MISS, FILE_ERR, ERROR, STOPED;


}
