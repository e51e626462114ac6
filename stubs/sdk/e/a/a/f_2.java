/*
 * Stand-in for the download manager, of which the registry serves no package (see README.md): written
 * from the app's callers, under the names they use, with only the members they call. The HTTP work
 * is handed to OkHttp.
 */
package e.a.a;

import java.util.concurrent.TimeUnit;

/** A download request: a URL, the file it is written to, and its listener. */
public class f_2 {
    String url;
    String destination;
    int retries;
    long connectTimeoutMillis;
    long readTimeoutMillis;
    a listener;

    public static class b {
        private final f_2 request = new f_2();

        public b t(String url) {
            request.url = url;
            return this;
        }

        public b r(int retries) {
            request.retries = retries;
            return this;
        }

        public b q(long timeout, TimeUnit unit) {
            request.connectTimeoutMillis = unit.toMillis(timeout);
            return this;
        }

        public b p(long timeout, TimeUnit unit) {
            request.readTimeoutMillis = unit.toMillis(timeout);
            return this;
        }

        public b o(m priority) {
            return this;
        }

        public b k(int tag) {
            return this;
        }

        public b m(String destination) {
            request.destination = destination;
            return this;
        }

        public b n(a listener) {
            request.listener = listener;
            return this;
        }

        public f_2 l() {
            return request;
        }
    }
}
