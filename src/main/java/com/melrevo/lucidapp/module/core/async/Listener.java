/*
 * Callback that receives a finished operation's GeneralResponse, whether success or error.
 */
package com.melrevo.lucidapp.module.core.async;

public interface Listener<T> {
	void onResult(GeneralResponse<T> response);
}
