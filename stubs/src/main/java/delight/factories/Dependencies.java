// Stand-in for the delight factories library's marker for what a factory is handed to make something.
package delight.factories;

public interface Dependencies {
}
