/*
 * Provides an entry-point class whose constructor and onModuleLoad method both do nothing.
 */
package com.mivarex.server.common.internal;

public class DummyEntryPoint {

  public DummyEntryPoint() {
  }
  
  public void  onModuleLoad() {
    
  }
}
