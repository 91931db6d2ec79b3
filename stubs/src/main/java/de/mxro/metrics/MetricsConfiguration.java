// Stand-in for the metrics library's configuration of the property node that holds metrics.
package de.mxro.metrics;

import delight.factories.Configuration;

public class MetricsConfiguration implements Configuration {
}
