/*
 * Downloads one URL into a file as a background task, resuming from a stored byte offset with an
 * HTTP Range request when earlier state is kept. doInBackground lets the data store decide between
 * a fresh start and a resume. download then picks or reuses the file path, streams the body into
 * it, and saves the byte count to the store after each write. Progress, the start and the final
 * result reach the listener on the UI thread, with progress sent at most about once a second. A
 * first download names its file inside saveDir, so setSaveDir belongs before start.
 */
package com.taobao.wireless.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateDownloader extends AsyncTask<Void, Integer, DownloadResult> {
    private Context context;
    private DownloadListener listener;
    private DownloadDataStore storage;
    private int attempts = 0;
    /**
     * Set by cancel on the caller's thread and read by the copy loop on the worker thread;
     * volatile makes the write visible there.
     */
    private volatile boolean cancelled = false;
    private String saveDir;
    private String url;
    /**
     * Time of the last published progress; starting at 0 makes the first write publish at once.
     */
    private long lastProgressTime;

    /**
     * 初始化下载类
     *
     * @param context
     * @param url
     */
    public UpdateDownloader(Context context, String url) {
        this.url = url;
        this.context = context;
        // The store keeps the total size, written byte count, local path and status between runs,
        // which is what makes a resume possible.
        this.storage = new DownloadDataStore(this.context);
    }

    /**
     * 下载失败后调用
     *
     * @param resetLocalPath
     */
    private void logError(boolean resetLocalPath) {
        Log.v("UpdateDownloader", "request error:" + resetLocalPath);
        // Callers pass true after file errors or an unexpected response code, and false after
        // connection or read failures.
        this.storage.markFailed(resetLocalPath);
    }

    /**
     * 下载操作在这里
     *
     * @param isRestart, 从头开始下载，还是断点继续下载
     * @return
     */
    public DownloadResult download(boolean isRestart) {
        HttpURLConnection conn;
        int resultCode;

        long downloadedSize = 0;
        // On a resume, progress reports this stored total, because a 206 reply's length covers
        // only the bytes still missing.
        long totalSize = this.storage.getTotalSize();
        String localPath = this.storage.getLocalPath(this.url);

        //这部分主要是请求url得到response的header信息

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            Log.i("UpdateDownloader", "request ,is restart :" + isRestart);
            if (!isRestart) {
                //这里设置了RANGE，如果表示是断电续传，也就是没有重新开始
                downloadedSize = this.storage.getDownloadedSize();
                // With 1000 bytes stored, the header is bytes=1000-, asking for everything from
                // byte 1000 to the end.
                conn.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
                Log.i("UpdateDownloader", "set  Range:" + downloadedSize);
            }
            //connect一下得到返回resultCode
            conn.connect();
            resultCode = conn.getResponseCode();
        } catch (MalformedURLException e) {
            this.logError(false);
            e.printStackTrace();
            return DownloadResult.ERROR;
        } catch (IOException e) {
            this.logError(false);
            e.printStackTrace();
            return DownloadResult.NETWOR_ERR;
        }

        DownloadResult downloadState = null;//临时变量，放最终的下载状态，无论是哪一种都需要当函数结束是返回
        // A 206 is accepted only when a range was requested; any other code, including 206 on a
        // fresh start, goes to the last branch and returns ERROR.
        if (resultCode == HttpURLConnection.HTTP_OK || (!isRestart && resultCode == HttpURLConnection.HTTP_PARTIAL)) {
            //200：请求成功；206：部分请求成功（断点续传会出现）
            //如果是HTTP_OK表示成功，后面的一个判断表示是断点续传成功
            //下面开始接收返回的response 数据体

            InputStream in = null;
            this.storage.setStatus(1);

            if (resultCode == HttpURLConnection.HTTP_OK) {
                // A 200 reply to a Range request means the server sent the full file. Writing and the
                // count of bytes written must start at 0 and the total size must be stored again.
                isRestart = true;
                downloadedSize = 0;
                if (localPath == null) {//第一次下，那么设置存储position
                    String fileName = this.getFileName(conn);
                    // A name with no dot keeps it whole, with no extension.
                    int dot = fileName.lastIndexOf(".") == -1 ? fileName.length() : fileName.lastIndexOf(".");
                    String pre_fix = fileName.substring(0, dot);
                    String ext = fileName.substring(dot);
                    int index = 0;
                    // For app.apk in a folder that already holds app.apk and app(0).apk, the loop
                    // tries app(0).apk, then app(1).apk, and keeps the first name not yet taken.
                    File file = new File(saveDir, fileName);
                    while (file.exists()) {
                        file = new File(saveDir, pre_fix + "(" + index + ")" + ext);
                        index++;
                    }
                    localPath = file.getAbsolutePath();
                    this.storage.setLocalPath(localPath);
                } else {
                    //重新下载
                    File file = new File(localPath);
                    // The old file must go because RandomAccessFile does not truncate, so a
                    // shorter new body would leave the old file's tail after it.
                    if (file.exists()) {//但是文件还是有的，需要删除，为了重来
                        file.delete(); // delete previous file
                    }
                }
            }

            Log.v("UpdateDownloader", conn.getHeaderFields().toString());//这里打印了header信息
            int contentlen = conn.getContentLength();
            // For a 500-byte body the buffer is 500 bytes; for an unknown length (-1), or anything
            // from 3072 up, it is 3072.
            byte[] buf = contentlen > 0 && contentlen < 3 * 1024 ? new byte[contentlen] : new byte[3 * 1024];//获取响应内容的长度
            Log.i("UpdateDownloader", "contentlen:" + contentlen);
            // A resume never stores a total, and a full download with no known length leaves the
            // stored total unchanged.
            if (isRestart && contentlen > 0) {
                //只有第一次下载才有必要设置TotalSize
                this.storage.setTotalSize(contentlen);
                Log.i("UpdateDownloader", "set  KEY_TOTAL_SIZE_BYTES:" + contentlen);
                totalSize = (long)contentlen;//别搞错了，断点续传有 downloadedSize < totalSize
            }

            //下面开始启用InputStream和Buffer的方式读取
            int len = 0;
            try {
                in = conn.getInputStream();
                // The first chunk is read before the file is opened, so a failure to start reading
                // leaves the file untouched.
                len = in.read(buf);
            } catch (IOException e) {
                this.logError(false);
                e.printStackTrace();
                conn.disconnect();
                return DownloadResult.NETWOR_ERR;
            }

            RandomAccessFile downFile = null;//这个是往文件中存数据

            try {
                // Mode rwd writes each chunk's content to storage before write returns, so the
                // byte count saved after it does not run ahead of the file.
                downFile = new RandomAccessFile(localPath, "rwd");//读写方式打开文件
                if (!isRestart) {//如果不是重新开，就是续传
                    downFile.seek(downloadedSize);//就要别downloadedSize开始读写了，前面的都写了
                }
            } catch (FileNotFoundException e) {
                this.logError(true);
                e.printStackTrace();
                conn.disconnect();
                return DownloadResult.FILE_MISS;
            } catch (IOException e) {
                this.logError(true);
                e.printStackTrace();
                conn.disconnect();
                return DownloadResult.FILE_ERR;
            }

            try {
                // Each pass writes the chunk already read and then reads the next; a read of -1
                // ends the loop, and cancel is seen only between chunks.
                while (!this.cancelled && len >= 0) {
                    // note: len==0 is possible
                    try {
                        Log.d("UpdateDownloader", "write to file:" + len);
                        downFile.write(buf, 0, len);//到这里就把一个缓冲区的数据都保存到文件中了
                        Log.d("UpdateDownloader", "write to file fininsh");
                        downloadedSize += len;//记录这次下载让的长度

                        this.storage.setDownloadedSize(downloadedSize);//保存新的position
                        Log.d("UpdateDownloader", "update download bytes:" + downloadedSize);
                    } catch (IOException e) {
                        this.logError(true);
                        e.printStackTrace();
                        downloadState = DownloadResult.FILE_ERR;
                        break;
                    }
                    // Progress is sent at most once a second; a copy that finishes sooner still
                    // reports the full total below.
                    if ((System.currentTimeMillis() - this.lastProgressTime) > 1000) {
                        this.lastProgressTime = System.currentTimeMillis();
                        this.publishProgress(new Integer[]{(int) downloadedSize, (int) totalSize});
                    }
                    try {
                        len = in.read(buf);//继续读取更多的长度
                    } catch (IOException e) {
                        e.printStackTrace();
                        this.logError(false);
                        downloadState = DownloadResult.NETWOR_ERR;
                        break;
                    }
                }
            } finally {
                //清楚资源
                if (downFile != null) {
                    try {
                        downFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }

            // 写文件或读取出错时直接返回错误状态
            if (downloadState != null) {
                return downloadState;
            }

            //case 4：下载成功
            if (!this.cancelled) {
                this.publishProgress(new Integer[]{(int)totalSize, (int)totalSize});
                this.storage.setStatus(2);
            }

            if (!this.cancelled) {
                // Mode 604 gives the owner read and write, and everyone else read only.
                ShellUtils.execCommand(new String[]{"chmod", "604", localPath});
                downloadState = DownloadResult.DONE;
            } else {
                downloadState = DownloadResult.STOPED;
            }
        } else {
            Log.i("UpdateDownloader", "unknow response:" + resultCode);
            this.logError(true);
            downloadState = DownloadResult.ERROR;
        }

        return downloadState;
    }

    /**
     * 下载的入口函数，可在后台线程中执行
     *
     * @param params
     * @return
     */
    @Override
    protected DownloadResult doInBackground(Void... params) {
        // When the result is true, this url's stored state is reset before a download from byte 0.
        // So it is when nothing was stored for this url, not even the file's path.
        boolean isRestart = this.storage.cleanIfInvalid() || this.storage.getLocalPath(this.url) == null;
        if (isRestart) {//如果重来，需要重置数据库
            this.storage.resetDownload(this.url);
        }
        return this.download(isRestart);
    }

    /**
     * 从返回头信息里提取文件名
     *
     * @param conn
     * @return
     */
    public String getFileName(HttpURLConnection conn) {
        // Tries the Content-Disposition name first, then the last URL segment, then falls back to
        // temp.apk; each candidate is cut to its last path part and must not be empty, . or ..
        String disposition = conn.getHeaderField("Content-Disposition");
        if (disposition != null) {
            int index = disposition.indexOf("filename=");
            if (index != -1) {
                // The name ends at the next parameter; quotes around it are dropped.
                String name = this.baseName(disposition.substring(index + 9).split(";")[0].replace("\"", "").trim());
                if (this.isFileName(name)) {
                    return name;//如果Header里指定了文件名，那么就取这个
                }
            }
        }
        int index2 = this.url.lastIndexOf(".");
        // The URL is used only when its last dot lies within the final four characters, so a URL
        // ending in /app.apk qualifies but one ending in /app.apk?v=2 falls to the default.
        if (this.url.length() - index2 < 5) {//或者从url链接中取
            index2 = this.url.lastIndexOf("/");
            if (index2 != -1) {
                String name = this.baseName(this.url.substring(index2 + 1));
                if (this.isFileName(name)) {
                    return name;
                }
            }
        }
        //如果上面两步都没有，那么取默认值
        return "temp.apk";
    }

    /**
     * 去掉文件名前面的目录部分
     */
    private String baseName(String name) {
        // With no slash or backslash, cut is -1 and the whole name is kept; a\b/c.apk gives c.apk.
        int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(cut + 1);
    }

    private boolean isFileName(String name) {
        return name.length() > 0 && !name.equals(".") && !name.equals("..");
    }

    /**
     * 下载完后的通知
     *
     * @param status
     */
    @Override
    protected void onPostExecute(DownloadResult status) {
        super.onPostExecute(status);
        if (this.listener != null) {
            // The path comes from the store, not from download, so every result, failures
            // included, reports whatever path the store holds.
            this.listener.onDownloadFinished(this.storage.getLocalPath(this.url), status);
        }
    }

    /**
     * 设置监听函数
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 设置保存的文件夹
     *
     * @param saveDir
     */
    public void setSaveDir(String saveDir) {
        File file = new File(saveDir);
        if (!file.exists()) {
            file.mkdirs();//这里会把中间目录都建好
        }
        this.saveDir = saveDir;
    }

    /**
     * 下载状态的更新通知
     *
     * @param values 下载的当前byte数，和总的byte数
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (this.listener != null) {
            // values[0] is the bytes written so far and values[1] the total, both already cut to
            // int.
            this.listener.onDownloadProgress(values[0], values[1]);
        }
    }

    /**
     * 是否已经全部下载了
     *
     * @return
     */
    public boolean isDownloaded() {
        return this.storage.isDownloadFinished(this.url);
    }

    /**
     * 获取文件路径的Uri地址
     *
     * @return
     */
    public String getFileUri() {
        return "file://" + this.storage.getLocalPath(this.url);
    }

    /**
     * 开始下载
     */
    public void start() {
        // An AsyncTask runs only once, so a second start on the same object throws
        // IllegalStateException; clearing the flag matters only for that single run.
        this.cancelled = false;
        // doInBackground ignores its parameters, so the array's contents and length do not matter.
        Void[] params = new Void[2];
        this.execute(params);
    }

    /**
     * 取消下载
     */
    public void cancel() {
        // Only the flag is set, not AsyncTask.cancel, so onPostExecute still runs; the listener
        // gets STOPED when the copy loop saw the flag.
        this.cancelled = true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.listener != null) {
            this.listener.onDownloadStart();
        }
    }
}
