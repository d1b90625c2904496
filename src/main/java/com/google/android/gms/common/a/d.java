/*
 * Holds an interval, a count and a map from String to Long; the no-argument constructor uses 60000
 * and 10 and passes 10 to the map.
 */
package com.google.android.gms.common.a;

import android.support.v4.d.j;

public class d {

	private final j<String, Long> c;
	private final long a;
	private final int b;

	public d() {
		this.a = 60000L;
		this.b = 10;
		this.c = new j<>(10);
	}

	/**
	 * The parameters come in count-then-interval order, (b, a), which is the reverse of the
	 * default constructor's assignment order.
	 */
	public d(int b, long a) {
		this.a = a;
		this.b = b;
		this.c = new j<>();
	}

}
