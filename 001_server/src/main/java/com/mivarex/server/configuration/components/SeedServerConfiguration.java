/*
 * Declares the settings of a seed component: its root and whether all local requests are accepted.
 */
package com.mivarex.server.configuration.components;

import de.mxro.server.ComponentConfiguration;

public interface SeedServerConfiguration extends ComponentConfiguration {

  public String getSeedRoot();


  public boolean acceptAllLocalRequests();
  
}
