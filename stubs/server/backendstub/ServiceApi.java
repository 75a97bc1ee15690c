/*
 * Part of the backend stand-in (see BackendServer): the endpoints of services, terminals and settlement cards.
 */
package backendstub;

class ServiceApi {

	static void register(BackendServer s) {
	}
}
