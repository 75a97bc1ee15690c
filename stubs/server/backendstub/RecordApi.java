/*
 * Part of the backend stand-in (see BackendServer): the endpoints of transaction and settlement records and statistics.
 */
package backendstub;

class RecordApi {

	static void register(BackendServer s) {
	}
}
