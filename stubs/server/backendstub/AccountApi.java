/*
 * Part of the backend stand-in (see BackendServer): the endpoints of sign-in, registration, passwords and phone.
 */
package backendstub;

class AccountApi {

	static void register(BackendServer s) {
	}
}
