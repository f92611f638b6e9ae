package com.jalvidor.base.base;

import android.os.Bundle;

/**
 * What a manager hands its listeners: the body of an answer, a flag the call sets, and the ids the
 * call was made with.
 */
public class ApiResponse<T> {
    public T data;
    public int flag;
    /** The HTTP status of the answer; -1 when no answer came. */
    public int code;
    public Bundle extras = new Bundle();

    public ApiResponse() {
    }

    public ApiResponse(T data) {
        this.data = data;
    }
}
