/* Stand-in for UC's pay SDK, a billing service that no registry serves; a game links the real one. */
package cn.uc.paysdk.face.commons;

public interface SDKCallbackListener {
	void onSuccessful(int statusCode, Response response);

	void onErrorResponse(SDKError error);
}
