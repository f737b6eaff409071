/* Part of the stand-in server (see StandInServer): the paths of the app's devices area. */
package standin;

class DeviceRoutes {
	static void add(StandInServer s) {
	}
}
