/*
 * Stand-in for the platform's server: the fuse layer's part (see StandInServer).
 */
package server;

class FuseRoutes {

    static void install(StandInServer server) {
    }
}
