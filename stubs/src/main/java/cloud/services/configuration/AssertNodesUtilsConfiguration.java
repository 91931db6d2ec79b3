// Stand-in for the cloud services' configuration the engine's factories answer with an AssertNodesUtils.
package cloud.services.configuration;

import delight.factories.Configuration;

public interface AssertNodesUtilsConfiguration extends Configuration {
}
