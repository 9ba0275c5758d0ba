/*
 * Replaces the texture coordinates so only a chosen rectangle of the input texture is drawn.
 */
package net.calritix.filter;

import net.calritix.gles.GlUtil;

public class CropFilter extends BaseFilter{
	private static float[] textureCoordinates = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

	public CropFilter(int widht, int height) {
		super(widht, height);
	}
	/**
	 * crop(0.25f, 0, 0.5f, 1) samples the middle half horizontally; the corners follow the default
	 * array's order.
	 */
	public void crop(float x,float y,float width,float height){
		float[] mTextureCoords = new float[] {
				x,y,
				x + width,y,
				x,y + height,
				x + width,y + height		
		};
		textureCoordinates = mTextureCoords;
		mTexCoordArray = GlUtil.createFloatBuffer(textureCoordinates);
	}
}
