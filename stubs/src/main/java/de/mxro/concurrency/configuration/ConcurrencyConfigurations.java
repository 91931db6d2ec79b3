// Stand-in for the concurrency library's configurations: the one the engine's factories answer with a Concurrency.
package de.mxro.concurrency.configuration;

import delight.factories.Configuration;

public class ConcurrencyConfigurations {

    private static final Configuration ANY = new Configuration() {
    };

    public static Configuration any() {
        return ANY;
    }
}
