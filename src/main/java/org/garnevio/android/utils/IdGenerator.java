package org.garnevio.android.utils;

/** The engine builds one and reads nothing from it. */
public class IdGenerator {
}
