/*
 * Stand-in for the download manager, of which the registry serves no package (see README.md): written
 * from the app's callers, under the names they use, with only the members they call. The HTTP work
 * is handed to OkHttp.
 */
package e.a.a;

/**
 * A request's listener, told on the main thread: a() failure, b() progress, e() success with the
 * file's path.
 */
public abstract class a {
    public abstract void a(int downloadId, int errorCode, String errorMsg);

    public abstract void b(int downloadId, long downloadedBytes, long totalBytes);

    public abstract void c(int downloadId);

    public abstract void d(int downloadId, long bytesWritten);

    public abstract void e(int downloadId, String filePath);
}
