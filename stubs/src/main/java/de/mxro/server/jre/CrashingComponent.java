// Stand-in for the server library's crashing component: starts the decorated component and stops it, as a crash, after crashAfterMs.
package de.mxro.server.jre;

import de.mxro.server.ComponentConfiguration;
import de.mxro.server.ComponentContext;
import de.mxro.server.ServerComponent;
import de.mxro.server.configuration.CrashingComponentConfiguration;

import delight.async.callbacks.SimpleCallback;

import java.util.Timer;
import java.util.TimerTask;

public class CrashingComponent implements ServerComponent {

    private CrashingComponentConfiguration conf;
    private final Timer timer = new Timer(true);
    private volatile boolean crashed;

    @Override
    public void start(SimpleCallback callback) {
        conf.decoratedComponent().start(new SimpleCallback() {

            @Override
            public void onSuccess() {
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        crashed = true;
                        conf.decoratedComponent().stop(new SimpleCallback() {

                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailure(Throwable t) {
                            }
                        });
                    }
                }, conf.crashAfterMs());
                callback.onSuccess();
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    @Override
    public void stop(SimpleCallback callback) {
        timer.cancel();
        if (crashed) {
            callback.onSuccess();
            return;
        }
        conf.decoratedComponent().stop(callback);
    }

    @Override
    public void injectConfiguration(ComponentConfiguration conf) {
        this.conf = (CrashingComponentConfiguration) conf;
    }

    @Override
    public void injectContext(ComponentContext context) {
    }

    @Override
    public ComponentConfiguration getConfiguration() {
        return conf;
    }
}
