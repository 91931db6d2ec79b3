// Stand-in for the GWT utilities: strips a trailing slash.
package mx.gwtutils;

public class MxroGWTUtils {

    public static String assertNoSlash(String s) {
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }
}
