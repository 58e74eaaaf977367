package com.fenrino.tubemoviesmate.listners;

/**
 * IServiceResponseHandler interface (abstract class) implemented by
 * User defined Activity/Fragment .
 * User can override the inherited abstract methods to handle server
 * response according to his requirements.
 */
public interface IServiceResponseHandler {
	/**
	 * Request-type codes passed to the service handler, for example GET by TvSeriesFragment; each
	 * value must stay distinct.
	 */
	public static final int POST = 1;
	public static final int GET = 2;
	public static final int PUT = 3;
	public static final int READ_JSON_FROM_ASSETS = 4;

	/**
	 * serviceOperation identifies which request a callback answers when one handler issues
	 * several.
	 */
	public void onServiceResponse(ServiceResponse serviceResponse,
			ServiceOperation serviceOperation);

	public void onErrorResponse(String errorMessage,
			ServiceOperation serviceOperation);

	public void onErrorResponse(Throwable e, ServiceOperation serviceOperation);
}
