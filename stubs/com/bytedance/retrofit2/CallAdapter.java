// A small working replacement for the maker's HTTP library, written from the project's callers.
package com.bytedance.retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/** Turns a Call into what an interface method returns when that is not a Call (e.g. LiveData). */
public interface CallAdapter<T> {
    /** The type the answer body is converted to. */
    Type responseType();

    <R> T adapt(Call<R> call);

    abstract class Factory {
        /** Returns null when this factory does not handle the return type. */
        public abstract CallAdapter<?> createCallAdapter(Type returnType, Annotation[] annotations, Retrofit retrofit);

        protected static Type getParameterUpperBound(int index, ParameterizedType type) {
            Type arg = type.getActualTypeArguments()[index];
            if (arg instanceof WildcardType) {
                return ((WildcardType) arg).getUpperBounds()[0];
            }
            return arg;
        }

        protected static Class<?> getRawType(Type type) {
            if (type instanceof Class) {
                return (Class<?>) type;
            }
            if (type instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) type).getRawType();
            }
            if (type instanceof GenericArrayType) {
                Class<?> component = getRawType(((GenericArrayType) type).getGenericComponentType());
                return java.lang.reflect.Array.newInstance(component, 0).getClass();
            }
            if (type instanceof WildcardType) {
                return getRawType(((WildcardType) type).getUpperBounds()[0]);
            }
            if (type instanceof TypeVariable) {
                return Object.class;
            }
            throw new IllegalArgumentException("Unexpected type: " + type);
        }
    }
}
