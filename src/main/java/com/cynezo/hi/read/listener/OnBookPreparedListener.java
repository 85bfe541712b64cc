/*
 * Callback that signals, with no arguments, that a book is prepared.
 */
package com.cynezo.hi.read.listener;

public interface OnBookPreparedListener {
    void prepared();
}
