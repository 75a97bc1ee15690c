/*
 * Part of the backend stand-in (see BackendServer): the endpoints of merchant onboarding.
 */
package backendstub;

class OnboardingApi {

	static void register(BackendServer s) {
	}
}
