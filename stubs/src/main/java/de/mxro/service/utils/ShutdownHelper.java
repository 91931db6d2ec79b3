// Stand-in for the service library's shutdown helper: calls back once no operation is running.
package de.mxro.service.utils;

import delight.async.callbacks.SimpleCallback;

public interface ShutdownHelper {

    void shutdown(SimpleCallback callback);
}
