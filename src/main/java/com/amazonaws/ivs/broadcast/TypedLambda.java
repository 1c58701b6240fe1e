/*
 * Declares a callback with one method that receives a single value of type T.
 */
package com.amazonaws.ivs.broadcast;

interface TypedLambda<T> {
    void op(T value);
}
