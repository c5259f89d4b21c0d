package com.soltevo.common.util;

/**
 * Turns an object of one type into an object of another.
 *
 * @param <S> The source type.
 * @param <T> The target type.
 */
public interface Transformer<S, T> {

    /**
     * @param object The source object.
     * @return The object made from the source.
     */
    T transform(S object);
}
