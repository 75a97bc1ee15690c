/*
 * Part of the backend stand-in (see BackendServer): the endpoints of collecting payments.
 */
package backendstub;

class CollectApi {

	static void register(BackendServer s) {
	}
}
