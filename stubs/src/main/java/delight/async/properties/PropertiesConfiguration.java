// Stand-in for the delight properties library's configuration of a property node (the server's state).
package delight.async.properties;

import delight.factories.Configuration;

public class PropertiesConfiguration implements Configuration {
}
