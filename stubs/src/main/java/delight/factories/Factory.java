// Stand-in for the delight factories library's factory: makes objects for the configurations it can instantiate.
package delight.factories;

public interface Factory<T, C, D> {

    boolean canInstantiate(Configuration conf);

    T create(C conf, D dependencies);
}
