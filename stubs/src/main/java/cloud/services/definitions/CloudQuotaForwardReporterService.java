// Stand-in for the cloud services' quota reporter: a service that receives the address of each request.
package cloud.services.definitions;

import de.mxro.service.Service;

public interface CloudQuotaForwardReporterService extends Service {

    void report(String uri);
}
