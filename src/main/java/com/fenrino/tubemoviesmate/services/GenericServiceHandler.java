package com.fenrino.tubemoviesmate.services;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.Build;
import android.util.Log;

import com.fenrino.tubemoviesmate.activity.BaseActivity;
import com.fenrino.tubemoviesmate.listners.IServiceResponseHandler;
import com.fenrino.tubemoviesmate.listners.ServiceOperation;
import com.fenrino.tubemoviesmate.listners.ServiceResponse;

import java.util.HashMap;

/**
 * Runs one service call off the UI thread and reports to mIServiceResponseHandler on the UI
 * thread. An AsyncTask instance can execute only once, so each call needs a new handler.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class GenericServiceHandler extends MTAsyncTask {
    private String TAG = getClass().getName();
    /**
     * Holds Activity Reference.
     */
    private BaseActivity mBaseActivity;

    /**
     * Holds an implementation of IServiceResponseHandler who needs to be
     * invoked on execution complete.
     */
    private IServiceResponseHandler mIServiceResponseHandler;

    /**
     * Holds service operation type which helps to identify a particular
     * service.
     */
    private ServiceOperation mServiceCall;

    /**
     * Holds relative part of service endpoint.
     */
    private String mOperation;

    /**
     * Holds POST request body object.
     */
    private Object pojoGson;


    /**
     * Holds type of service operation.
     */
    private int mServiceOperation;

    /**
     * Tells whether dialog has to be displayed or not.
     */
    private boolean isDialogRequired;

    /**
     * Holds dialog title.
     */
    private String mDialogTitle;

    /**
     * Holds dialog message.
     */
    private String mDialogMessage;

    private ProgressDialog mProgressDialog;

    /**
     * Holds an instance of RestfulServiceHandler to invoke a service.
     */
    private RestfulServiceHandler mRestfulServiceHandler;

    /**
     * Both constructors overwrite this with their argument, so this empty map is never used and a
     * null argument stays null.
     */
    private HashMap<String, String> mHeaderMap = new HashMap<String, String>();

    /**
     * Holds url.
     */
    private String mUrl;

    /**
     * Holds {@link Throwable}.
     */
    private Throwable mThrowable = null;


    /**
     * Parameterized Constructor.
     *
     * @param pBaseActivity                Which holds activity reference.
     * @param pIServiceResponseHandler     Which holds a response handler.
     * @param pServiceCall                 Which identifies a service.
     * @param pPOJOGson                    Which holds POST parameter in Gson format.
     * @param pOperation                   Which identifies service's endpoint URL.
     * @param pHeaderMap                   Which holds request headers.
     * @param pServiceOperation            Which holds service operation.
     * @param pIsDialogRequired            Which tells whether dialog showdown is
     *                                     required or not
     * @param pDialogTitle                 Which holds title of a dialog
     * @param pDialogMessage               Which holds messsage string of a dialog.
     */
    public GenericServiceHandler(BaseActivity pBaseActivity,
                                 IServiceResponseHandler pIServiceResponseHandler,
                                 ServiceOperation pServiceCall,
                                 Object pPOJOGson,
                                 String pOperation,
                                 HashMap<String, String> pHeaderMap,
                                 int pServiceOperation,
                                 boolean pIsDialogRequired,
                                 String pDialogTitle,
                                 String pDialogMessage) {
        // Sets no URL, so it suits operation 1 (POST) or 4. With 2 or 3 the GET or PUT call
        // receives a null URL.
        super(pBaseActivity);
        mBaseActivity = pBaseActivity;
        mIServiceResponseHandler = pIServiceResponseHandler;
        mServiceCall = pServiceCall;
        this.pojoGson = pPOJOGson;
        mOperation = pOperation;
        mServiceOperation = pServiceOperation;
        isDialogRequired = pIsDialogRequired;
        mDialogTitle = pDialogTitle;
        mDialogMessage = pDialogMessage;
        mHeaderMap = pHeaderMap;

    }

    /**
     * Parameterized Constructor.
     *
     * @param pBaseActivity                Which holds activity reference.
     * @param pIServiceResponseHandler     Which holds a response handler.
     * @param pServiceCall                 Which identifies a service.
     * @param pUrl                         Which identifies service's endpoint URL.
     * @param pOperation                   Which holds relative part of service endpoint.
     * @param pHeaderMap                   Which holds request headers.
     * @param pServiceOperation            Which holds service operation.
     * @param pIsDialogRequired            Which tells whether dialog showdown is
     *                                     required or not
     * @param pDialogTitle                 Which holds title of a dialog
     * @param pDialogMessage               Which holds messsage string of a dialog.
     */
    public GenericServiceHandler(BaseActivity pBaseActivity,
                                 IServiceResponseHandler pIServiceResponseHandler,
                                 ServiceOperation pServiceCall,
                                 String pUrl, String pOperation,
                                 HashMap<String, String> pHeaderMap,
                                 int pServiceOperation,
                                 boolean pIsDialogRequired,
                                 String pDialogTitle,
                                 String pDialogMessage) {
        // Sets no request body, so it suits operations 2, 3 and 4. With 1 the POST receives null.
        super(pBaseActivity);
        mBaseActivity = pBaseActivity;
        mIServiceResponseHandler = pIServiceResponseHandler;
        mUrl = pUrl;
        mServiceCall = pServiceCall;
        mServiceOperation = pServiceOperation;
        isDialogRequired = pIsDialogRequired;
        mDialogTitle = pDialogTitle;
        mDialogMessage = pDialogMessage;
        mHeaderMap = pHeaderMap;
        mOperation = pOperation;

        Log.d("129 GSH ", "" + mHeaderMap);
        Log.d("130 GSH ", "" + mUrl);

    }

    /**
     * Runs on the UI thread before doInBackground. A dialog is created only when this task has
     * none showing.
     */
    protected void onPreExecute() {
        super.onPreExecute();
        Log.i(TAG, "onPostExecute:GenericServiceHandler started.");
        if (isDialogRequired) {
            if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                Log.i(TAG, "onPostExecute:GenericServiceHandler dialog instance created.");
                mProgressDialog = new ProgressDialog(mBaseActivity);
                mProgressDialog.setTitle(mDialogTitle);
                mProgressDialog.setMessage(mDialogMessage);
                // Back cannot close the dialog, so only onPostExecute removes it once the call
                // ends.
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                Log.i(TAG, "onPostExecute:GenericServiceHandler dialog displayed.");
            }
        }

    }

    @Override
    protected String doInBackground(Object... args) {
        Log.i(TAG, "doInBackground:GenericServiceHandler started.");
        String wsResponse = null;
        try {
            // A new RestfulServiceHandler is built on every run from the relative endpoint and the
            // headers.
            mRestfulServiceHandler = new RestfulServiceHandler(mOperation, mHeaderMap);

            switch (mServiceOperation) {
                case IServiceResponseHandler.POST:
                    wsResponse = mRestfulServiceHandler.doPostOperation(pojoGson);
                    break;

                case IServiceResponseHandler.GET:
                    wsResponse = mRestfulServiceHandler.doGetOperation(mUrl);
                    break;

                case IServiceResponseHandler.PUT:
                    wsResponse = mRestfulServiceHandler.doPutOperation(mUrl);
                    break;

                // Passes mOperation, not mUrl, together with the activity. This is the last case,
                // so the missing break changes nothing.
                case IServiceResponseHandler.READ_JSON_FROM_ASSETS:
                    wsResponse=mRestfulServiceHandler.doReadFromAssets(mBaseActivity,mOperation);

            }
            Log.i(TAG, "Service Response : " + wsResponse);
        } catch (Exception exception) {
            // wsResponse stays null; onPostExecute checks mThrowable first, so a null result is
            // never converted on this path.
            mThrowable = exception;
            exception.printStackTrace();
        }
        return wsResponse;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (isDialogRequired) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                // Clearing the reference makes a later onPreExecute on this instance build a fresh
                // dialog.
                mProgressDialog = null;
            }
        }

        if (mThrowable != null) {
            mIServiceResponseHandler.onErrorResponse(mThrowable, mServiceCall);
        } else {
            ServiceResponse serviceResponse = new ServiceResponse();
            if (mServiceCall == ServiceOperation.FEATURED_VIDEO_DOWNLOAD) {
                Log.e("Result-246GSHandler-->", result.toString());
            }
            serviceResponse.setServiceResponse(result.toString());
            mIServiceResponseHandler.onServiceResponse(serviceResponse, mServiceCall);
        }
    }


}
