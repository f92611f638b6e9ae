package com.jalvidor.base.manager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.net.ApiCallback;
import com.jalvidor.base.net.RetrofitFactory;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.ResponseBody;

/**
 * Manager 8: file downloads by URL into a local path, told to the registered
 * {@link DownloadListener}s on the main thread. It is also the course store the course screens
 * reach as {@link com.jalvidor.base.service.download.DownloadManager}.
 */
public class DownloadManager extends com.jalvidor.base.service.download.DownloadManager {
    /** Error of onDownloadFailed: the server answered with an error. */
    public static final int ERROR_SERVER = 1;
    /** Error of onDownloadFailed: the network failed. */
    public static final int ERROR_NETWORK = 2;

    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, Call> running = new ConcurrentHashMap<>();

    /** Listener of the downloads; a subclass overrides the ones it needs. */
    public abstract static class DownloadListener {
        public void onDownloadProgress(String url, long currentSize, long totalSize) {
        }

        public void onDownloadFailed(String url, int error) {
        }

        public void onDownloadFinished(String url) {
        }

        /** The download was cancelled; the part fetched is dropped. */
        public void onDownloadPaused(String url) {
        }
    }

    /** Downloads url to path (through path + ".tmp"), unless it is being downloaded already. */
    public void startDownload(final String url, final String path) {
        if (running.containsKey(url)) {
            return;
        }
        Call call = client.newCall(new Request.Builder().url(url).build());
        running.put(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(url, call.isCanceled() ? -1 : ERROR_NETWORK);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File tmp = new File(path + ".tmp");
                try {
                    if (!response.isSuccessful()) {
                        finish(url, ERROR_SERVER);
                        return;
                    }
                    tmp.getParentFile().mkdirs();
                    long total = response.body().contentLength();
                    long done = 0;
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            final long current = done;
                            final long size = total > 0 ? total : current;
                            runOnMain(() -> {
                                for (DownloadListener l : observers(DownloadListener.class)) l.onDownloadProgress(url, current, size);
                            });
                        }
                    }
                    if (!tmp.renameTo(new File(path))) {
                        throw new IOException("cannot move " + tmp + " to " + path);
                    }
                    finish(url, 0);
                } catch (IOException e) {
                    tmp.delete();
                    finish(url, call.isCanceled() ? -1 : ERROR_NETWORK);
                } finally {
                    response.close();
                }
            }
        });
    }

    private final List<retrofit2.Call<ResponseBody>> fileCalls = new CopyOnWriteArrayList<>();

    /**
     * Downloads a file of the server (with the session) to target; the AliasCallbacks hear
     * onDownloadSuccess(target) or onDownloadFailed(reason, 0).
     */
    public void download(String url, final String target) {
        retrofit2.Call<ResponseBody> call = RetrofitFactory
                .create(AppConfig.BASE_URL).create(UrlApi.class)
                .getUrl(url, new HashMap<String, String>());
        fileCalls.add(call);
        call.enqueue(new ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response, int statusCode) {
                fileCalls.remove(call);
                File file = new File(target);
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(response.body().bytes());
                } catch (IOException e) {
                    for (AliasCallback c : observers(AliasCallback.class)) c.onDownloadFailed(e.getMessage(), 0);
                    return;
                }
                for (AliasCallback c : observers(AliasCallback.class)) c.onDownloadSuccess(target);
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t, retrofit2.Response<ResponseBody> response, int statusCode) {
                fileCalls.remove(call);
                if (!call.isCanceled()) {
                    for (AliasCallback c : observers(AliasCallback.class)) c.onDownloadFailed(t != null ? t.getMessage() : "HTTP " + statusCode, 0);
                }
            }
        });
    }

    /** Stops the file downloads (download) still running; nobody hears of them. */
    public void release() {
        for (retrofit2.Call<ResponseBody> call : fileCalls) {
            call.cancel();
        }
        fileCalls.clear();
    }

    /** Stops the download of url; its listeners hear onDownloadPaused. */
    public void cancelDownload(String url) {
        Call call = running.get(url);
        if (call != null) {
            call.cancel();
        }
    }

    /** result 0: finished, -1: cancelled, else the error of onDownloadFailed. */
    private void finish(final String url, final int result) {
        running.remove(url);
        runOnMain(() -> {
            for (DownloadListener l : observers(DownloadListener.class)) {
                if (result == 0) {
                    l.onDownloadFinished(url);
                } else if (result == -1) {
                    l.onDownloadPaused(url);
                } else {
                    l.onDownloadFailed(url, result);
                }
            }
        });
    }
}
