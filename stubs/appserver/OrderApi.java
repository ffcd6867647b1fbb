// Stand-in server: (area endpoints).
package appserver;

class OrderApi {

    static void register(final AppServer s) {
    }
}
