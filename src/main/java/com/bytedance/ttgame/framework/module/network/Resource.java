/*
 * Holds one immutable step of a repository load: a status plus optional data, error message and
 * log id. Values are built through the static factories and compared by value on all four fields.
 */
package com.bytedance.ttgame.framework.module.network;

import android.support.annotation.Nullable;

import java.util.Objects;

/** A value on its way from a repository: its status, the data so far and, on error, a message. */
public class Resource<T> {
    public enum Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    public final Status status;
    @Nullable
    public final T data;
    @Nullable
    public final String message;
    @Nullable
    public final String logId;

    public Resource(Status status, @Nullable T data, @Nullable String message, @Nullable String logId) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.logId = logId;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(Status.SUCCESS, data, null, null);
    }

    public static <T> Resource<T> success(@Nullable T data, @Nullable String logId) {
        return new Resource<>(Status.SUCCESS, data, null, logId);
    }

    /**
     * Only error sets a message. Data stays optional, so a body that came with the failure can
     * travel along with it.
     */
    public static <T> Resource<T> error(String message, @Nullable T data, @Nullable String logId) {
        return new Resource<>(Status.ERROR, data, message, logId);
    }

    /**
     * Loading carries no message or log id; data may hold whatever is already known.
     */
    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, data, null, null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Resource.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Resource<?> resource = (Resource<?>) o;
        return status == resource.status && Objects.equals(data, resource.data)
                && Objects.equals(message, resource.message) && Objects.equals(logId, resource.logId);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal resources hash alike; null
        // fields are allowed.
        return Objects.hash(status, data, message, logId);
    }
}
