/*
 * Stand-in for the download manager, of which the registry serves no package (see README.md): written
 * from the app's callers, under the names they use, with only the members they call. The HTTP work
 * is handed to OkHttp.
 */
package e.a.a;

/** A request's priority. */
public enum m {
    HIGH
}
