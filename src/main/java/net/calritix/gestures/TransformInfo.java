package net.calritix.gestures;

/**
 * Package-private fields, read and written only within net.calritix.gestures.
 */
public class TransformInfo {

	float deltaX;
	
	float deltaY;
	
	/**
	 * 旋转时围绕的中心点
	 */
	float pivotX;
	float pivotY;
	
	float deltaScale;
	
	float minimumScale;
	float maximumScale;
	
	float deltaAngle;

}
