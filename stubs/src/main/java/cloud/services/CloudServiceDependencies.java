// Stand-in for the cloud services' dependencies: the DSL and the engine a service works with.
package cloud.services;

import io.nextweb.engine.NextwebEngine;

import one.core.dsl.CoreDsl;

public interface CloudServiceDependencies {

    CoreDsl getDsl();

    NextwebEngine engine();
}
