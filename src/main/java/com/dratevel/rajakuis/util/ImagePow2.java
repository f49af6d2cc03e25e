/*
 * Checks whether a Pixmap has power-of-two sides and makes a scaled copy whose sides are. Callers
 * can test with isPow2 and call getPow2Pixmap only when that returns false.
 */
package com.dratevel.rajakuis.util;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.MathUtils;

/**
 * Textures on GL10 need sides that are powers of two; pictures of other sizes are scaled up to the
 * next ones.
 */
public class ImagePow2 {

	/************************************************************
	 * 2의 거듭제곱 크기인지 확인
	 ************************************************************/
	public static boolean isPow2( Pixmap pixmap )
	{
		// Both sides must pass, so 64x48 gives false because 48 is not a power of two.
		return MathUtils.isPowerOfTwo( pixmap.getWidth() ) && MathUtils.isPowerOfTwo( pixmap.getHeight() );
	}
	
	/************************************************************
	 * 2의 거듭제곱 크기로 늘린 새 Pixmap 얻기
	 ************************************************************/
	public static Pixmap getPow2Pixmap( Pixmap pixmap )
	{
		// For example, 50x60 becomes 64x64, with the picture stretched over the whole of it.
		int width	= MathUtils.nextPowerOfTwo( pixmap.getWidth() );
		// A side that is already a power of two stays the same, so 64x60 becomes 64x64 and only
		// the height is stretched.
		int height	= MathUtils.nextPowerOfTwo( pixmap.getHeight() );
		
		// Keeps the source's pixel format so the copy can be used in the same way.
		Pixmap pixmapPow2 = new Pixmap( width, height, pixmap.getFormat() );
		// The source rectangle covers the whole picture and the target rectangle covers the whole
		// new Pixmap, so the picture is scaled rather than padded.
		pixmapPow2.drawPixmap( pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, width, height );
		
		// A new Pixmap that the caller owns; the source is left unchanged, and each one must be
		// disposed separately.
		return pixmapPow2;
	}
}
