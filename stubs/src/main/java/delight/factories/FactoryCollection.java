// Stand-in for the delight factories library's collection: the first registered factory that can instantiate a configuration makes it.
package delight.factories;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FactoryCollection {

    private final List<Factory<?, ?, ?>> factories = new CopyOnWriteArrayList<Factory<?, ?, ?>>();

    public void register(Factory<?, ?, ?> factory) {
        factories.add(factory);
    }

    public boolean canInstantiate(Configuration conf) {
        return find(conf) != null;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public <T> T create(Configuration conf, Dependencies dependencies) {
        Factory factory = find(conf);
        if (factory == null) {
            throw new IllegalArgumentException("No factory can instantiate " + conf);
        }
        return (T) factory.create(conf, dependencies);
    }

    private Factory<?, ?, ?> find(Configuration conf) {
        for (Factory<?, ?, ?> factory : factories) {
            if (factory.canInstantiate(conf)) {
                return factory;
            }
        }
        return null;
    }
}
