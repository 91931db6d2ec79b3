// Stand-in for onedb's local server: a local server that hands out seeds under its seed root.
package com.ononedb.nextweb.local;

import io.nextweb.common.LocalServer;

public interface OnedbLocalServer extends LocalServer {

    String getSeedRoot();
}
