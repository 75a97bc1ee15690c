/*
 * Part of the backend stand-in (see BackendServer): the endpoints of home, messages, settings, feedback, update and push settings.
 */
package backendstub;

class HomeApi {

	static void register(BackendServer s) {
	}
}
