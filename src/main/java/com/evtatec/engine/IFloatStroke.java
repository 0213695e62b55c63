package com.evtatec.engine;

/**
 * A pen stroke given point by point; implemented by the caller.
 */
public interface IFloatStroke
{
  /**
   * Gets the number of points of this stroke.
   *
   * @return the point count
   */
  int getPointCount();

  /**
   * Gets the x coordinate of a point.
   *
   * @param index point index in the [0, getPointCount()-1] range
   *
   * @return the x coordinate
   */
  float getX(int index);

  /**
   * Gets the y coordinate of a point.
   *
   * @param index point index in the [0, getPointCount()-1] range
   *
   * @return the y coordinate
   */
  float getY(int index);
}
