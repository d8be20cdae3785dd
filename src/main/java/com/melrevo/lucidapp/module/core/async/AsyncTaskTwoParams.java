/*
 * Base for AsyncTasks that turn a thrown exception into an error response instead of a crash.
 * Subclasses implement doInBackgroundSecure, and any exception it throws is kept in mException.
 * onPostExecute wraps the outcome in a GeneralResponse and sends it first to the optional
 * Listener, then to the onResult hook.
 */
package com.melrevo.lucidapp.module.core.async;

import android.os.AsyncTask;

public abstract class AsyncTaskTwoParams<Params, Result> extends AsyncTask<Params, Void, Result> {

	protected Listener<Result> mListener;
	protected Exception mException;

	public AsyncTaskTwoParams() {
		this(null);
	}

	public AsyncTaskTwoParams(Listener<Result> listener) {
		mListener = listener;
	}


	@Override
	protected Result doInBackground(Params... params) {
		Result result = null;
		try {
			result = doInBackgroundSecure(params);
		} catch (Exception ex) {
			mException = ex;
		}
		return result;
	}

	protected abstract Result doInBackgroundSecure(Params... params) throws Exception;

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		GeneralResponse<Result> response;
		// A null result also counts as an error; it carries mException, which is null when nothing
		// was thrown.
		if (mException != null || result == null) {
			response = new GeneralResponse<Result>(mException);
		} else {
			response = new GeneralResponse<Result>(result);
		}
		if (mListener != null) {
			mListener.onResult(response);
		}
		onResult(response);
	}

	protected void onResult(GeneralResponse<Result> response) {

	}

	public void start() {
		super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
