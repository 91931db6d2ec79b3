// Stand-in for the concurrency library's atomic boolean.
package de.mxro.concurrency.wrappers;

import java.util.concurrent.atomic.AtomicBoolean;

public class SimpleAtomicBoolean extends AtomicBoolean {

    public SimpleAtomicBoolean(boolean value) {
        super(value);
    }
}
