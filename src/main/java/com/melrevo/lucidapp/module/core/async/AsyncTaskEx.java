/*
 * Background task that takes no input and reports its result through an optional Listener.
 */
package com.melrevo.lucidapp.module.core.async;

public abstract class AsyncTaskEx<Result> extends AsyncTaskTwoParams<Void, Result> {

	public AsyncTaskEx() {
		this(null);
	}

	public AsyncTaskEx(Listener<Result> listener) {
		super(listener);
	}

}
