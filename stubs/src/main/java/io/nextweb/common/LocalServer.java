// Stand-in for Nextweb's local server: a server running in this process, which can be shut down.
package io.nextweb.common;

import delight.functional.Success;

import io.nextweb.promise.NextwebPromise;

public interface LocalServer {

    NextwebPromise<Success> shutdown();
}
