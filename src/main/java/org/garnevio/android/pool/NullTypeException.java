/*
 * Checked exception, without fields, that ObjectPool raises for a null type.
 */
package org.garnevio.android.pool;

public class NullTypeException extends Exception {

}
