/*
 * Adds chaining and caller-typed reads to SparseArray: with returns the same map, and got casts
 * the stored value to the caller's type.
 */
package com.lorlator.smarthome.utils.lorlator_http;

import android.util.SparseArray;

public class IntMap<E> extends SparseArray<E> {

	public IntMap<E> with(int key, E value) {
		put(key, value);
		return this;
	}

	public <T extends E> T got(int key) {
		return (T)get(key);
	}

	public <T extends E> T got(int key, T defaultValue) {
		return (T)get(key, defaultValue);
	}

}
