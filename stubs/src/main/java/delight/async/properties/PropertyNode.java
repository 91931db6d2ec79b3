// Stand-in for the delight properties library's property node: holds properties until it is stopped.
package delight.async.properties;

import delight.async.Operation;
import delight.functional.Success;

public class PropertyNode {

    public Operation<Success> stop() {
        return callback -> callback.onSuccess(Success.INSTANCE);
    }
}
