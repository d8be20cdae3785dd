/*
 * Sends a response to onSuccess or onError according to isSuccess; by default, onError shows the
 * error message as a toast.
 */
package com.melrevo.lucidapp.module.core.async;

public abstract class ToastErrorListener<T> implements Listener<T> {


	@Override
	public void onResult(GeneralResponse<T> response) {
		if (response.isSuccess()) {
			onSuccess(response);
		} else {
			onError(response);
		}
	}

	public abstract void onSuccess(GeneralResponse<T> response);

	public void onError(GeneralResponse<T> response) {
		response.showToastErrorMessage();
	}
}
