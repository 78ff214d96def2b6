/*
 * Base of the animatable float properties that address point index in a TickPlusDrawable's points
 * array.
 */
package com.gallebex.tick;

import android.util.Property;

abstract class PointProperty extends Property<TickPlusDrawable, Float> {
	final TickPlusDrawable owner;
	protected int index;

	PointProperty(TickPlusDrawable owner, int index) {
		super(Float.class, "point_" + index);
		this.owner = owner;
		this.index = index;
	}


}
