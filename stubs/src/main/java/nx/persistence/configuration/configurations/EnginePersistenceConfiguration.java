// Stand-in for onedb's configuration of a persistence built into the engine, named by its engine ("hashmap").
package nx.persistence.configuration.configurations;

import nx.persistence.configuration.PersistenceConfiguration;

public interface EnginePersistenceConfiguration extends PersistenceConfiguration {

    String getEngine();
}
