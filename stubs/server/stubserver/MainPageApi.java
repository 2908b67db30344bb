// Stand-in for the app's server: the endpoints of the start, the main page and its tabs.
package stubserver;

import static stubserver.StubServer.ok;

/**
 * Splash, update check, float icon and the four tabs' feeds.
 */
class MainPageApi {

    static void register(StubServer s) {
        s.on("GET", "slide", req -> ok(s.store.object("splash")));
    }
}
