/*
 * Exposes the x coordinate of one point, points[index * 2], to animators; each write invalidates
 * the owner so the drawable redraws that frame.
 */
package com.gallebex.tick;

class PointXProperty extends PointProperty {

	PointXProperty(TickPlusDrawable owner, int index) {
		super(owner, index);
	}

	@Override
	public Float get(TickPlusDrawable object) {
		return getX(object);
	}

	@Override
	public void set(TickPlusDrawable object, Float value) {
		setX(object, value);
	}

	public Float getX(TickPlusDrawable object) {
		return object.pointX(index);
	}

	public void setX(TickPlusDrawable object, Float value) {
		object.points[object.xIndex(index)] = value;
		owner.invalidateSelf();
	}

}
