/*
 * Plain enum of past, present and future with no extra state.
 */
package com.dorvotor.sats.mytraining.utils;

public enum Tense {
    PAST,
    PRESENT,
    FUTURE
}
