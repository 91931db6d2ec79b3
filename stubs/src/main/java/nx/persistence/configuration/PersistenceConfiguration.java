// Stand-in for onedb's configuration of a persistence, made by the engine's factories.
package nx.persistence.configuration;

import delight.factories.Configuration;

public interface PersistenceConfiguration extends Configuration {
}
