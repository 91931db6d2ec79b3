// Stand-in for Nextweb's helpers: the failure reported by an operation.
package io.nextweb.promise;

public class Fn {

    public static Throwable exception(final Object origin, final Throwable t) {
        return t;
    }
}
