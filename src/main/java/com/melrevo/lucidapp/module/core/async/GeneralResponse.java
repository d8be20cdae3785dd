/*
 * Result holder passed to Listener callbacks, carrying either data or a Throwable, plus a success
 * flag and a State. The data constructor marks DATA_RECEIVED and success, even when the data is
 * null. The Throwable constructor, and setThrowable with a non-null value, mark ERROR and failure.
 */
package com.melrevo.lucidapp.module.core.async;

import com.common.utils.Utils;

public class GeneralResponse<T> {

	private State mState = State.NOT_SET;
	private T mData;
	private Throwable mThrowable;
	private boolean mIsSuccess = true;

	public GeneralResponse(T data) {
		mData = data;
		mState = State.DATA_RECEIVED;
	}

	public GeneralResponse(Throwable t) {
		mThrowable = t;
		mIsSuccess = false;
		mState = State.ERROR;
	}

	public GeneralResponse(State state) {
		mState = state;
		// Only ERROR gets a failing flag and a generic exception; any other state leaves success
		// true.
		if (state == State.ERROR){
			mIsSuccess = false;
			mThrowable = new RuntimeException("Error occurred");
		}
	}
	public T getData() {
		return mData;
	}

	public void setData(T data) {
		mData = data;
	}

	public Throwable getThrowable() {
		return mThrowable;
	}

	public void setThrowable(Throwable throwable) {
		mThrowable = throwable;
		if (mThrowable != null) {
			mIsSuccess = false;
			mState = State.ERROR;
		}
	}


	public boolean isSuccess() {
		return mIsSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		mIsSuccess = isSuccess;
	}


	public String getErrorMessage() {
		String message = "error occurred";
		// The fixed message is used only when there is no Throwable; a Throwable without a message
		// yields null.
		if (mThrowable != null) {
			message = mThrowable.getMessage();
		}
		return message;
	}

	public void showToastErrorMessage() {
		Utils.showToastMessage(getErrorMessage());
	}

	public State getState() {
		return mState;
	}

	public void setState(State state) {
		mState = state;
	}

	public static enum State {
		NOT_SET, LONG_OPERATION_STARTED, LONG_OPERATION_FINISHED, DATA_RECEIVED, ERROR
	}
}
