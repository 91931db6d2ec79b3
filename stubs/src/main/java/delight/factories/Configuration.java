// Stand-in for the delight factories library's marker for what a factory is asked to make.
package delight.factories;

public interface Configuration {
}
