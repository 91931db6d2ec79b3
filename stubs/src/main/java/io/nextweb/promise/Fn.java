// Stand-in for Nextweb's helpers: the failure reported by an operation.
package io.nextweb.promise;

public class Fn {

    public static Throwable exception(Object origin, Throwable t) {
        return t;
    }
}
