// Stand-in for the service library's service: started, stopped, and asked which interface it serves.
package de.mxro.service;

import delight.async.callbacks.SimpleCallback;

public interface Service {

    void start(SimpleCallback callback);

    void stop(SimpleCallback callback);

    boolean supports(Class<?> interfaceType);
}
