/*
 * Builds PNG bytes in memory from a Pixmap. toPNG writes the IHDR fields, deflates the rows into
 * one buffer, then writes the fixed lead bytes followed by the IHDR, IDAT and IEND chunks through
 * _writeChunk. Every chunk gets its own length and a CRC, so chunks can only be written once their
 * data is complete.
 */
package com.dratevel.rajakuis.util;

import com.badlogic.gdx.graphics.Pixmap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Encodes a Pixmap as a PNG file: 8-bit RGBA, one unfiltered deflated image, so that
 * new Pixmap(bytes, 0, length) reads the same pixels back.
 */
public class PNG {
	/**
	 * Written once, before the first chunk, as the PNG format requires.
	 */
	private static final byte[] SIGNATURE = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' };
	
	// IHDR 값: 8 bit, truecolour with alpha
	private static final int BIT_DEPTH = 8;
	private static final int COLOR_TYPE_RGBA = 6;
	
	/************************************************************
	 * PNG 바이트 얻기
	 ************************************************************/
	public static byte[] toPNG( Pixmap pixmap ) throws IOException
	{
		// The width and height go into IHDR and also bound the pixel loops, so the header always
		// matches the rows that are written.
		int width	= pixmap.getWidth();
		int height	= pixmap.getHeight();
		
		// Gives 13 bytes in total: width and height take four bytes each, and the five single-byte
		// fields follow.
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream headerData = new DataOutputStream( header );
		// DataOutputStream writes ints high byte first, which is the byte order PNG uses.
		headerData.writeInt( width );
		headerData.writeInt( height );
		headerData.writeByte( BIT_DEPTH );
		headerData.writeByte( COLOR_TYPE_RGBA );
		headerData.writeByte( 0 );	// compression: deflate
		headerData.writeByte( 0 );	// filter method
		headerData.writeByte( 0 );	// no interlace
		
		// Each row starts with its filter type, 0 (none), then the RGBA bytes of its pixels.
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		// The rows pass through the deflater, so image ends up holding the zlib stream that IDAT
		// carries.
		DataOutputStream imageData = new DataOutputStream( new DeflaterOutputStream( image ) );
		for ( int y = 0; y < height; y++ )
		{
			// For a 2-pixel-wide row this adds 1 byte before 8 pixel bytes, giving 9 bytes per row
			// before compression.
			imageData.writeByte( 0 );
			for ( int x = 0; x < width; x++ )
			{
				// libGDX getPixel returns RGBA8888 whatever the Pixmap's format is, and writeInt
				// writes it high byte first, so the bytes come out as R, G, B, A.
				imageData.writeInt( pixmap.getPixel( x, y ) );
			}
		}
		// Closing finishes the deflate stream; without it image.toByteArray would miss the end of
		// the data.
		imageData.close();
		
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write( SIGNATURE );
		DataOutputStream pngData = new DataOutputStream( png );
		// Chunk order is IHDR, then IDAT, then IEND, and readers expect exactly that order.
		_writeChunk( pngData, "IHDR", header.toByteArray() );
		_writeChunk( pngData, "IDAT", image.toByteArray() );
		_writeChunk( pngData, "IEND", new byte[0] );
		// Closing flushes pngData into png before the bytes are read out.
		pngData.close();
		
		return png.toByteArray();
	}
	
	/************************************************************
	 * 청크 쓰기: 길이, 종류, 데이터, 종류와 데이터의 CRC
	 ************************************************************/
	private static void _writeChunk( DataOutputStream out, String type, byte[] data ) throws IOException
	{
		// A chunk type is four ASCII letters, so each type here becomes 4 bytes.
		byte[] typeBytes = type.getBytes( "US-ASCII" );
		
		CRC32 crc = new CRC32();
		// The CRC covers the type and the data but not the length, so the length is left out of
		// it.
		crc.update( typeBytes );
		crc.update( data );
		
		// For IEND the length is 0 and the CRC covers only its four type bytes.
		out.writeInt( data.length );
		out.write( typeBytes );
		out.write( data );
		// CRC32 gives an unsigned 32-bit value as a long; the cast keeps its low 32 bits, and
		// those are the 4 bytes that get written.
		out.writeInt( (int) crc.getValue() );
	}
}
