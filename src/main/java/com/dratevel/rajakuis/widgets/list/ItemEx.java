/*
 * Shows a list row whose picture is fetched by the row's id and cached as a local file. Each
 * lazyLoad call moves a volatile status from IDLE through LOADING (a worker thread downloads and
 * writes the file) and SAVED (the file is decoded on the calling thread) to LOADED, where draw
 * paints the texture. The worker thread and the render thread share the status and nothing else.
 * loadFromCache drops the texture and starts the cycle again, and clearCache deletes only the
 * file. The row's size comes from the background image, which a subclass must set before any size
 * query.
 */
package com.dratevel.rajakuis.widgets.list;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.StreamUtils;
import com.dratevel.rajakuis.util.ImagePow2;
import com.dratevel.rajakuis.util.PNG;
import com.dratevel.rajakuis.widgets.ImageButtonEx;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;

abstract class ItemEx extends WidgetGroup {
	/**
	 * Set by subclasses; equalsById calls equals on it, so it must be non-null by then, and it
	 * also forms the cache file name and the download URL.
	 */
	protected String _id = null;
	
	protected Image _imageBackground = null;
	/**
	 * Null until the SAVED branch decodes the file; disposed and cleared by loadFromCache.
	 */
	protected Texture _texturePicture = null;
	protected ImageButtonEx _imageButton = null;
	
	public boolean equalsById(String id) {
		return _id.equals(id);
	}
	
	/**
	 * Only the download and PNG encoding run off the calling thread; the Texture is built in the
	 * SAVED branch on the caller's thread, which is the thread that draws.
	 */
	public void lazyLoad() {
		if(_DOWNLOAD_STATUS.IDLE == _downloadStatus) {
			final FileHandle fileHandle = _getFileHandle();
			if(fileHandle.exists()) {
				_downloadStatus = _DOWNLOAD_STATUS.SAVED;
				// The recursive call runs the SAVED branch at once, so a picture that is already
				// cached appears in the same call without waiting a frame.
				lazyLoad();
			}else {
				// Set before the thread starts, so the next frame's call starts no second download.
				_downloadStatus = _DOWNLOAD_STATUS.LOADING;
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						Pixmap pixmap = _syncDownloadPixmapFromURL();
						// With no picture no file is written: the status stays LOADING, and a
						// later loadFromCache downloads again.
						if(pixmap == null) {
							return;
						}
						// Passing false overwrites any earlier file instead of appending to it.
						OutputStream stream = fileHandle.write(false);
						try {
							byte[] bytes = PNG.toPNG(pixmap);
							pixmap.dispose();
							stream.write(bytes);
							stream.close();
							Gdx.app.log("RajaKuis", "Donwloaded :"+_id);
							// SAVED is set only after the bytes are written and the stream closed,
							// so the reading thread never sees a half-written file.
							_downloadStatus = _DOWNLOAD_STATUS.SAVED;
						} catch (IOException e) {
							e.printStackTrace();
						}catch (NullPointerException ne){
							ne.printStackTrace();
						}finally {
							// Also runs after a successful close, so the stream is closed on every
							// path, including exceptions.
							StreamUtils.closeQuietly(stream);
						}
					}
				});
				t.start();
			}
		}else if(_DOWNLOAD_STATUS.SAVED == _downloadStatus) {
			FileHandle fileHandle = _getFileHandle();
			if(fileHandle.exists()) {
				try {
					InputStream inputStream = fileHandle.read();
					
					DataInputStream dataInputStream  = new DataInputStream(inputStream);
					// The buffer is sized from the file length; readFully throws EOFException, an
					// IOException, if fewer bytes arrive, and that leaves the status at SAVED.
					byte[] data = new byte[(int)fileHandle.length()];
					dataInputStream.readFully(data);
					dataInputStream.close();
					
					// An empty file leaves the status at SAVED, so every later call reads the file
					// again.
					if(data.length > 0) {
						Pixmap pixmap = new Pixmap(data, 0, data.length);
						_texturePicture = new Texture(pixmap);
						pixmap.dispose();
						_downloadStatus = _DOWNLOAD_STATUS.LOADED;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else if(_DOWNLOAD_STATUS.LOADED == _downloadStatus) {
			//do nothing...
		}
	}
	
	/**
	 * After this, lazyLoad either re-reads the file or downloads again if the file is gone.
	 */
	public void loadFromCache() {
		if(_texturePicture != null) {
			_texturePicture.dispose();
		}
		_texturePicture = null;
		_downloadStatus = _DOWNLOAD_STATUS.IDLE;
		lazyLoad();
	}
	
	/**
	 * The texture and status are kept, so the picture stays on screen until loadFromCache runs.
	 */
	public void clearCache() {
		FileHandle fileHandle = _getFileHandle();
		if(fileHandle.exists()) {
			fileHandle.delete();
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		float x = getX();
		float y = getY();
		
		if(_texturePicture != null) {
			// Drawn after the children, at a fixed 65x65 inset 10 units from the row's corner, so
			// it sits over the background.
			batch.draw(_texturePicture, x+10, y+10, 65, 65);
		}
	}
	
	@Override
	public float getPrefWidth() {
		return getWidth();
	}
	@Override
	public float getPrefHeight() {
		return getHeight();
	}
	@Override
	public float getWidth() {
		return _imageBackground.getWidth();
	}
	@Override
	public float getHeight() {
		return _imageBackground.getHeight();
	}
	
	protected FileHandle _getFileHandle() {
		// URL-encoding keeps separators out of the name: id "a/b" gives "a%2Fb_picture", and a
		// space becomes "+".
		String filename = _fileNameOf(_id)+"_picture";
		FileHandle fileHandle = Gdx.files.local(filename);
		
		return fileHandle;
	}
	
	private static String _fileNameOf(String id) {
		try {
			return URLEncoder.encode(id, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Blocks on network I/O and returns null on any failure, so it is called only from the worker
	 * thread.
	 */
	protected Pixmap _syncDownloadPixmapFromURL() {
		URL url;
		try {
			Gdx.app.log("RajaKuis", "_syncDownloadPixmapFromURL: http://graph.facebook.com/"+_id+"/picture");
			url = new URL("http://graph.facebook.com/"+_id+ "/picture");
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
			conn.setDoInput(true);  
			conn.connect();  
			int length = conn.getContentLength();  
			// A response with no Content-Length (-1) or an empty body gives null, so no file is
			// written.
			if(length <= 0){
				conn.disconnect();
				return null;
			}else {
				InputStream is = conn.getInputStream();  
				
				DataInputStream dis = new DataInputStream(is);
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[8192];
				// Reads exactly length bytes in chunks of at most 8192; for 20000 bytes with full
				// reads that is 8192, 8192 and then 3616.
				int remaining = length;
				while(remaining > 0) {
					int read = dis.read(chunk, 0, Math.min(chunk.length, remaining));
					if(read < 0) {
						throw new EOFException();
					}
					buffer.write(chunk, 0, read);
					remaining -= read;
				}
				dis.close();
				byte[] data = buffer.toByteArray();
				
				Pixmap pixmap = new Pixmap(data, 0, data.length);
				
				// A picture whose sides are not powers of two is replaced by the pixmap
				// ImagePow2.getPow2Pixmap returns, and the source is disposed.
				if(ImagePow2.isPow2(pixmap)) {
					return pixmap;
				}else {
					Pixmap pixmapPow2 = ImagePow2.getPow2Pixmap(pixmap);
					pixmap.dispose();
					return pixmapPow2;
				}
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Volatile because the worker thread writes SAVED while the render thread reads the status on
	 * each draw.
	 */
	protected volatile _DOWNLOAD_STATUS _downloadStatus = _DOWNLOAD_STATUS.IDLE;
	
	protected enum _DOWNLOAD_STATUS {
		IDLE,
		LOADING,
		SAVED,
		LOADED
	}
}
