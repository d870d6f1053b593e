/*
 * Value holder for one load result: a status code, the data or error, and two flags that observers
 * read when deciding on error toasts.
 */
package com.lorrevia.cxiao.arch;

public class Resource<T> {
    /**
     * Left at 0 by failure(), which CXResponseObserver treats as an error.
     */
    private int status;
    private T data;
    private Throwable error;
    private boolean silent;
    /**
     * True by default; NetworkBoundResource clears it when caching is disabled.
     */
    private boolean retryable = true;

    private Resource() {
    }

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public Throwable getError() {
        return error;
    }

    private static <T> Resource<T> wrapData(T data) {
        Resource<T> resource = new Resource<>();
        resource.data = data;
        return resource;
    }

    public static <T> Resource<T> success(T data) {
        Resource<T> resource = Resource.wrapData(data);
        // status 2: data available
        resource.status = 2;
        return resource;
    }

    public static Resource failure(Throwable e) {
        Resource resource = new Resource();
        resource.error = e;
        return resource;
    }

    /**
     * Mutates this instance and returns it; package-private, so only the arch classes set the
     * flags.
     */
    Resource<T> markSilent() {
        silent = true;
        return this;
    }

    Resource<T> markNotRetryable() {
        retryable = false;
        return this;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isRetryable() {
        return retryable;
    }
}
