/*
 * Declares a minimal store that sets and reads plain objects under string keys.
 */
package com.mivarex.server.common;

public interface SimpleContext {

  public void set(String key, Object value);
  
  public Object get(String key);
  
}
