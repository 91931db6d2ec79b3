// Stand-in for onedb's collection utilities: a predicate.
package one.utils;

public class OneUtilsCollections {

    public interface Predicate<T> {

        boolean testElement(T element);
    }
}
