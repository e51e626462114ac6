/*
 * Stand-in for the download manager, of which the registry serves no package (see README.md): written
 * from the app's callers, under the names they use, with only the members they call. The HTTP work
 * is handed to OkHttp.
 */
package e.a.a;

import okhttp3.OkHttpClient;

/** The HTTP client the manager downloads with. */
public class k {
    final OkHttpClient client;

    private k(OkHttpClient client) {
        this.client = client;
    }

    public static k g(OkHttpClient client) {
        return new k(client);
    }
}
