/*
 * Stand-in for the download manager, of which the registry serves no package (see README.md): written
 * from the app's callers, under the names they use, with only the members they call. The HTTP work
 * is handed to OkHttp.
 */
package e.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The manager: downloads each request on a worker thread and reports to its listener. */
public class e_2 {
    private final OkHttpClient client;
    private final ExecutorService workers;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger lastId = new AtomicInteger();
    private final Map<Integer, Call> running = new ConcurrentHashMap<>();

    private e_2(a configuration) {
        client = configuration.httpClient.client;
        workers = Executors.newFixedThreadPool(configuration.parallelDownloads);
    }

    /** Starts the download and returns its id. */
    public int a(f_2 request) {
        int id = lastId.incrementAndGet();
        OkHttpClient requestClient = client.newBuilder()
                .connectTimeout(request.connectTimeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(request.readTimeoutMillis, TimeUnit.MILLISECONDS)
                .build();
        running.put(id, requestClient.newCall(new Request.Builder().url(request.url).build()));
        workers.execute(() -> download(id, request, request.retries));
        return id;
    }

    /** Cancels the download with this id; its listener hears nothing more. */
    public void b(int id) {
        Call call = running.remove(id);
        if (call != null) {
            call.cancel();
        }
    }

    private void download(int id, f_2 request, int retriesLeft) {
        Call call = running.get(id);
        if (call == null) {
            return;
        }
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                finish(id, () -> request.listener.a(id, response.code(), response.message()));
                return;
            }
            long total = response.body().contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(request.destination)) {
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    long downloaded = done;
                    post(id, () -> request.listener.b(id, downloaded, total));
                }
            }
            finish(id, () -> request.listener.e(id, request.destination));
        } catch (IOException e) {
            if (call.isCanceled()) {
                return;
            }
            if (retriesLeft > 0 && running.replace(id, call, call.clone())) {
                download(id, request, retriesLeft - 1);
            } else {
                finish(id, () -> request.listener.a(id, 0, e.getMessage()));
            }
        }
    }

    private void post(int id, Runnable report) {
        mainHandler.post(() -> {
            if (running.containsKey(id)) {
                report.run();
            }
        });
    }

    private void finish(int id, Runnable report) {
        mainHandler.post(() -> {
            if (running.remove(id) != null) {
                report.run();
            }
        });
    }

    public static class a {
        private k httpClient;
        private int parallelDownloads = 1;

        public a f(Context context) {
            return this;
        }

        public a g(k httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public a h(int parallelDownloads) {
            this.parallelDownloads = parallelDownloads;
            return this;
        }

        public e_2 e() {
            return new e_2(this);
        }
    }
}
