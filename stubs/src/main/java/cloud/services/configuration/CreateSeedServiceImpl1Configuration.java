// Stand-in for the cloud services' configuration of the seed service: the seed root and its secret.
package cloud.services.configuration;

public interface CreateSeedServiceImpl1Configuration {

    String getSeedRoot();

    String getSeedRootSecret();
}
