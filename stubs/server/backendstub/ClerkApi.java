/*
 * Part of the backend stand-in (see BackendServer): the endpoints of clerks.
 */
package backendstub;

class ClerkApi {

	static void register(BackendServer s) {
	}
}
