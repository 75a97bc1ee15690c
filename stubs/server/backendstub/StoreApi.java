/*
 * Part of the backend stand-in (see BackendServer): the endpoints of stores and gather codes.
 */
package backendstub;

class StoreApi {

	static void register(BackendServer s) {
	}
}
