/* Stand-in for UC's pay SDK, a billing service that no registry serves; a game links the real one. */
package cn.uc.paysdk.face.commons;

public class SDKError {
	public final String message;

	public SDKError(String message) {
		this.message = message;
	}
}
