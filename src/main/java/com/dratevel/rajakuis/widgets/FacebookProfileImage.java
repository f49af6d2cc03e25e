package com.dratevel.rajakuis.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.StreamUtils;
import com.dratevel.rajakuis.util.ImagePow2;
import com.dratevel.rajakuis.util.PNG;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Profile picture cached in a local file named after the id. Loading moves IDLE -> LOADING ->
 * SAVED -> LOADED across repeated lazyLoad calls.
 */
public class FacebookProfileImage extends WidgetGroup {
	protected String _id = null;
	protected Texture _texturePicture = null;

	protected enum _DOWNLOAD_STATUS {
		IDLE, LOADING, SAVED, LOADED
	}

	protected volatile _DOWNLOAD_STATUS _downloadStatus = _DOWNLOAD_STATUS.IDLE;

	public FacebookProfileImage() {
	}

	public void setId(String id) {
		_id = id;
	}

	/**
	 * setId must have been called first, because a null _id throws here.
	 */
	public boolean equalsById(String id) {
		return _id.equals(id);
	}

	public void lazyLoad() {
		if (null != _id) {
			if (_DOWNLOAD_STATUS.IDLE == _downloadStatus) {
				final FileHandle fileHandle = _getFileHandle();
				// A cached file skips the download, and the recursive call reads it in the same
				// call.
				if (fileHandle.exists()) {
					_downloadStatus = _DOWNLOAD_STATUS.SAVED;
					lazyLoad();

				} else {
					// Only the download and file write run on this thread. The texture is built
					// later in lazyLoad on the caller's thread, because libGDX textures need the
					// GL thread. LOADING is set before the thread starts, so the next frame's call
					// starts no second download.
					_downloadStatus = _DOWNLOAD_STATUS.LOADING;
					new Thread(new Runnable() {
						@Override
						public void run() {
							// If the download or the write fails, the status stays LOADING and
							// nothing retries until loadFromCache or clearCache resets it.
							Pixmap pixmap = _syncDownloadPixmapFromURL();
							// With no picture no file is written, so a later load downloads again.
							if (null == pixmap) {
								return;
							}
							OutputStream stream = fileHandle.write(false);
							try {
								byte[] bytes = PNG.toPNG(pixmap);
								pixmap.dispose();
								stream.write(bytes);
								stream.close();
								Gdx.app.log("RajaKuis", "Donwloaded :"+_id);
								_downloadStatus = _DOWNLOAD_STATUS.SAVED;
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								StreamUtils.closeQuietly(stream);
							}
						}
					}).start();
				}

			} else if (_DOWNLOAD_STATUS.SAVED == _downloadStatus) {
				FileHandle fileHandle = _getFileHandle();
				if (fileHandle.exists()) {
					try {
						InputStream inputStream = fileHandle.read();

						DataInputStream dataInputStream = new DataInputStream(inputStream);
						byte[] data = new byte[(int) fileHandle.length()];
						dataInputStream.readFully(data);
						dataInputStream.close();

						// An empty file leaves the status SAVED, so it is read again on every
						// later call.
						if (data.length > 0) {
							Pixmap pixmap = new Pixmap(data, 0, data.length);
							_texturePicture = new Texture(pixmap);
							pixmap.dispose();
							_downloadStatus = _DOWNLOAD_STATUS.LOADED;
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			} else if (_DOWNLOAD_STATUS.LOADED == _downloadStatus) {

			}
		}
	}

	/**
	 * Releases the texture and restarts from IDLE, which rereads the file or downloads again if it
	 * is gone.
	 */
	public void loadFromCache() {
		if (null != _texturePicture) {
			_texturePicture.dispose();
		}
		_texturePicture = null;
		_downloadStatus = _DOWNLOAD_STATUS.IDLE;
		lazyLoad();
	}

	/**
	 * Also deletes the cached file, so the next load downloads again.
	 */
	public void clearCache() {
		if (null != _texturePicture) {
			_texturePicture.dispose();
		}
		_texturePicture = null;
		_downloadStatus = _DOWNLOAD_STATUS.IDLE;

		FileHandle fileHandle = _getFileHandle();
		if (fileHandle.exists()) {
			fileHandle.delete();
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		float x = this.getX();
		float y = this.getY();

		if (null != _texturePicture) {
			batch.draw(_texturePicture, x, y, this.getWidth(), this.getHeight());
		} else {
			// Until the texture exists, each frame advances the loading state machine instead of
			// drawing.
			lazyLoad();
		}
	}

	protected FileHandle _getFileHandle() {
		String filename = _id + "_picture";
		FileHandle fileHandle = Gdx.files.local(filename);

		return fileHandle;
	}

	protected Pixmap _syncDownloadPixmapFromURL() {
		try {
			final URL url = new URL("http://graph.facebook.com/" + _id + "/picture");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();

			int length = conn.getContentLength();
			// A response without a positive Content-Length yields null.
			if (0 < length) {
				final InputStream is = conn.getInputStream();
				DataInputStream dis = new DataInputStream(is);
				byte[] data = new byte[length];
				dis.readFully(data);
				dis.close();

				Pixmap pixmap = new Pixmap(data, 0, data.length);
				// Images that ImagePow2.isPow2 rejects go through ImagePow2.getPow2Pixmap first.
				if (ImagePow2.isPow2(pixmap)) {
					return pixmap;

				} else {
					Pixmap pixmapPow2 = ImagePow2.getPow2Pixmap(pixmap);
					pixmap.dispose();
					return pixmapPow2;
				}

			} else {
				conn.disconnect();
				return null;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
}
