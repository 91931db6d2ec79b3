// Stand-in for the delight functional library's closure: a function without a result.
package delight.functional;

public interface Closure<T> {

    void apply(T value);
}
