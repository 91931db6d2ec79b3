// Stand-in for the async log library's configuration of the property node that holds logs.
package de.mxro.async.log;

import delight.factories.Configuration;

public class LogsConfiguration implements Configuration {
}
