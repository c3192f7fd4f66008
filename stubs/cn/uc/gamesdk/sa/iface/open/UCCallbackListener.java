/* Stand-in for UC's game platform SDK, a sign-in service that no registry serves; a game links the real one. */
package cn.uc.gamesdk.sa.iface.open;

public interface UCCallbackListener<T> {
	void callback(int statusCode, T data);
}
