/*
 * Declares an empty final class with no fields or methods.
 */
package com.syrefen.db;

public final class DatabaseMarker {
}
