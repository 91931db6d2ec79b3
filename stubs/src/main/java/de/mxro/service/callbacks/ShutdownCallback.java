// Stand-in for the service library's callback of a shutdown.
package de.mxro.service.callbacks;

import delight.async.callbacks.SimpleCallback;

public interface ShutdownCallback extends SimpleCallback {
}
