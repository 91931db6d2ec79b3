/*
 * Declares the settings a network server component exposes: a master secret, and separate roots,
 * cache sizes and persistence settings for nodes and versions. It also carries three feature flags
 * and nodes keyed by string to assert.
 */
package com.mivarex.server.configuration.components;

import com.mivarex.server.configuration.components.network.NetworkServerPersistenceConfiguration;
import com.mivarex.server.configuration.components.network.NodeBlueprint;

import de.mxro.server.ComponentConfiguration;

import java.util.Map;

public interface NetworkServerConfiguration extends ComponentConfiguration {

  public String getMasterSecret();

  public String getNodesRoot();

  public String getVersionsRoot();

  public int getNodesCacheSize();

  public int getVersionsCacheSize();

  public boolean onlyAcceptsMasterSecret();

  public boolean reportQuotas();

  public boolean putBaseAdminNodes();

  public Map<String, NodeBlueprint> getAssertedNodes();

  /**
   * Unlike the int cache sizes this is a boxed Integer, so an implementation may return null.
   */
  public Integer getTargetRPCSize();

  public NetworkServerPersistenceConfiguration getNodesPersistence();

  public NetworkServerPersistenceConfiguration getVersionsPersistence();

}
