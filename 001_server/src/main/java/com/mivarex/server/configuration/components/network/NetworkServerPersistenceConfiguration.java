/*
 * Groups how a network server store is persisted: serializer settings, a numeric serializer id and
 * the persistence engine configuration.
 */
package com.mivarex.server.configuration.components.network;

import nx.persistence.configuration.PersistenceConfiguration;
import nx.serializer.factory.SerializerConfiguration;

public interface NetworkServerPersistenceConfiguration {

	public SerializerConfiguration getSerialization();
	
	public int getSerializerId();
	
	public PersistenceConfiguration getEngine();
	
}
