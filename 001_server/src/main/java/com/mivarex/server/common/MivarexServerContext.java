/*
 * Extends ComponentContext with getters for the component manager, the server configuration and
 * the OnedbNextwebEngine, and re-declares shutdown, which reports completion through a
 * ShutdownCallback.
 */
package com.mivarex.server.common;

import com.mivarex.server.configuration.ServerConfiguration;
import com.ononedb.nextweb.OnedbNextwebEngine;

import de.mxro.server.ComponentContext;
import de.mxro.server.manager.ComponentManager;
import de.mxro.service.callbacks.ShutdownCallback;

public interface MivarexServerContext extends ComponentContext {

  ComponentManager getManager();

  ServerConfiguration getServerConfiguration();
  
  OnedbNextwebEngine engine();

  @Override
  void shutdown(ShutdownCallback callback);
  

}
