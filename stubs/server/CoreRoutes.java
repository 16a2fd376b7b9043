/*
 * Stand-in for the platform's server: the own account SDK's part (see StandInServer).
 */
package server;

class CoreRoutes {

    static void install(StandInServer server) {
    }
}
