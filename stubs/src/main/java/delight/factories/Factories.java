// Stand-in for the delight factories library's helpers: the empty dependencies.
package delight.factories;

public class Factories {

    public static Dependencies noDependencies() {
        return new Dependencies() {
        };
    }
}
