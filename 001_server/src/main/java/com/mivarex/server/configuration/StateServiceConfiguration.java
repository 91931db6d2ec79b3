/*
 * Marks a configuration type that is also Serializable and adds no methods of its own.
 */
package com.mivarex.server.configuration;

import delight.factories.Configuration;

import java.io.Serializable;

public interface StateServiceConfiguration extends Serializable, Configuration {

}
