package com.zalbetia.sensors.filters;

/** Class that represents a 3D vector.
 * Contains x,y,z components. Used in 
 * the AdaptiveFilterer.java class.*/
class Vector3{
	/**
	 * Components default to 0, so a new instance is the zero vector.
	 */
	float x,y,z;
}
