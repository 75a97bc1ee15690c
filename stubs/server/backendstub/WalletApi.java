/*
 * Part of the backend stand-in (see BackendServer): the endpoints of wallet and withdrawals.
 */
package backendstub;

class WalletApi {

	static void register(BackendServer s) {
	}
}
