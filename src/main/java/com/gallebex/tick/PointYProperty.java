/*
 * Exposes the y coordinate of one point, points[index * 2 + 1], to animators; each write
 * invalidates the owner so the drawable redraws that frame.
 */
package com.gallebex.tick;

class PointYProperty extends PointProperty {

	PointYProperty(TickPlusDrawable owner, int index) {
		super(owner, index);
	}

	@Override
	public Float get(TickPlusDrawable object) {
		return getY(object);
	}

	@Override
	public void set(TickPlusDrawable object, Float value) {
		setY(object, value);
	}

	public Float getY(TickPlusDrawable object) {
		return object.pointY(index);
	}

	public void setY(TickPlusDrawable object, Float value) {
		object.points[object.yIndex(index)] = value;
		owner.invalidateSelf();
	}

}
