// Stand-in for the concurrency library: makes atomic booleans and thread-safe lists.
package de.mxro.concurrency;

import de.mxro.concurrency.wrappers.SimpleAtomicBoolean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Concurrency {

    public SimpleAtomicBoolean newAtomicBoolean(boolean value) {
        return new SimpleAtomicBoolean(value);
    }

    public CollectionFactory newCollection() {
        return new CollectionFactory();
    }

    public static class CollectionFactory {

        public <T> List<T> newThreadSafeList(Class<T> type) {
            return Collections.synchronizedList(new ArrayList<T>());
        }
    }
}
