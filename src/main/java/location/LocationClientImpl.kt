package location

import common.ServiceClient

/** Client of the location service. */
class LocationClientImpl(service: LocationService) : ServiceClient(service)
