// Stand-in for the service registry: hands out registered services, started for their first subscriber and stopped when the last leaves.
package de.mxro.service;

import delight.async.Operation;
import delight.async.callbacks.SimpleCallback;
import delight.async.callbacks.ValueCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceRegistry {

    private final List<Service> services = new CopyOnWriteArrayList<Service>();
    private final Map<Service, Integer> subscribers = new HashMap<Service, Integer>();

    public void register(Service service) {
        services.add(service);
    }

    public <T> void subscribe(Class<T> type, ValueCallback<T> callback) {
        for (Service service : services) {
            if (!service.supports(type)) {
                continue;
            }
            synchronized (subscribers) {
                if (subscribers.merge(service, 1, Integer::sum) > 1) {
                    callback.onSuccess(type.cast(service));
                    return;
                }
            }
            service.start(new SimpleCallback() {

                @Override
                public void onSuccess() {
                    callback.onSuccess(type.cast(service));
                }

                @Override
                public void onFailure(Throwable t) {
                    synchronized (subscribers) {
                        subscribers.remove(service);
                    }
                    callback.onFailure(t);
                }
            });
            return;
        }
        callback.onFailure(new IllegalStateException("No service registered for " + type.getName()));
    }

    public <T> Operation<T> subscribe(Class<T> type) {
        return callback -> subscribe(type, callback);
    }

    public void unsubscribe(Service service, SimpleCallback callback) {
        synchronized (subscribers) {
            if (subscribers.merge(service, -1, Integer::sum) > 0) {
                callback.onSuccess();
                return;
            }
            subscribers.remove(service);
        }
        service.stop(callback);
    }
}
