/*
 * Loads an image from the app cache directory by filename when that file exists, and otherwise
 * downloads it from a URL through the application's SpiceManager. The result goes to an
 * OnImageReadyListener, which must be set before execute(), along with whether it came from disk
 * or network. A downloaded bitmap is delivered first and then saved under the same filename on a
 * background AsyncTask, so a later execute reads it from disk. Both paths decode through
 * decodeBitmapStream, which can downsample large images.
 */
package com.dorvotor.sats.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.simple.SmallBinaryRequest;
import com.dorvotor.sats.api.interfaces.SatsRequestListener;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class OnlineImage {

    /**
     * Reads and decodes the cached file on a background thread. onPostExecute then calls onReady
     * with FROM_DISK, or onFail when decoding produced null.
     */
    private class LoadCachedImageTask extends AsyncTask<Void, Void, Bitmap> {
        String mFilename;

        public LoadCachedImageTask(String filename) {
            mFilename = filename;
        }

        @Override
        protected Bitmap doInBackground(Void... arg0) {
            Bitmap result = loadFromCache(mFilename);

            if (result == null) {
                return null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if(result!=null)
                mListener.onReady(result, OnImageReadyListener.LoadType.FROM_DISK);
            else
                mListener.onFail();
            
        }

        /**
         * Returns null when the file is missing or any exception occurs. The null reaches the
         * listener as onFail.
         */
        private Bitmap loadFromCache(String filename) {
            Bitmap bitmap = null;
            try {
                File path = SatsApplication.get().getBaseContext().getCacheDir();
                path.mkdirs();
                File file = new File(path, filename);

                if (file.exists()) {
                    InputStream stream = new FileInputStream(file);
                    // Uses the same mScale setting as the network path, so both sources give
                    // bitmaps of the same size.
                    bitmap = decodeBitmapStream(stream, mScale);
                    stream.close();
                }
            } catch (Exception ex) {
                // Do nothing, just return null!
            	ex.printStackTrace();
            }

            return bitmap;
        }

    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the cache directory, replacing any existing
     * file of that name. Errors are only printed, so a failed save just means the next execute
     * downloads again.
     */
    private class SaveCachedImageTask extends AsyncTask<Void, Void, Void> {
        String mFilename;
        Bitmap mBitmap;

        public SaveCachedImageTask(String filename, Bitmap bitmap) {
            mFilename = filename;
            mBitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... params) {
            saveToCache(mFilename, mBitmap);
            return null;
        }

        private void saveToCache(String filename, Bitmap result) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                result.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                String pathString = SatsApplication.get().getBaseContext().getCacheDir().getAbsolutePath();
                File path = new File(pathString);
                SATSLog.d("XXXX", "path= " + path.getPath() + " // imagefile= " + filename);

                if (!path.exists()) {
                    path.mkdirs();
                }

                File imagefile = new File(pathString, filename);
                imagefile.createNewFile();
                FileOutputStream fo = new FileOutputStream(imagefile);
                fo.write(bytes.toByteArray());
                fo.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives the Spice download result. A null stream, an undecodable image or a request failure
     * all end in onFail. On success the listener is called before the cache write starts, so it
     * does not wait on disk I/O.
     */
    private class ImageRequestListener implements SatsRequestListener<InputStream> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            mListener.onFail();
            spiceException.printStackTrace();
        }

        @Override
        public void onRequestSuccess(InputStream result) {
            if (result != null) {
                Bitmap bitmap = decodeBitmapStream(result, mScale);

                if (bitmap == null) {
                    mListener.onFail();
                    return;
                }

                mListener.onReady(bitmap, OnImageReadyListener.LoadType.FROM_NETWORK);
                mSaveCachedImageTask = new SaveCachedImageTask(mImageFilename, bitmap);
                mSaveCachedImageTask.execute();
            } else {
                mListener.onFail();
            }
        }

        @Override
        public void onPreRequest() {
        }
    }

    /**
     * LoadType lets a listener treat cached and freshly downloaded images differently, as
     * ProfileOnlineImage does by fading in only network results.
     */
    public static interface OnImageReadyListener {
        public enum LoadType {
            FROM_DISK, FROM_NETWORK
        }

        public void onReady(Bitmap bitmap, LoadType loadType);

        public void onFail();
    }

    private boolean mScale = true;
    private OnImageReadyListener mListener;
    private String mImageUrl;
    private String mImageFilename;
    /**
     * Public and reassignable, so a subclass can swap in a different request before calling
     * execute(); the constructor builds a plain SmallBinaryRequest from the URL.
     */
    public SpiceRequest<InputStream> mImageRequest;
    private LoadCachedImageTask mLoadCachedImageTask;
    private SaveCachedImageTask mSaveCachedImageTask;

    public OnlineImage(String imageUrl, String imageFilename) {
        this(imageUrl, imageFilename, true);
    }

    public OnlineImage(String imageUrl, String imageFilename, boolean scale) {
        mImageFilename = imageFilename;
        mImageUrl = imageUrl;
        mScale = scale;
        mImageRequest = new SmallBinaryRequest(mImageUrl); 
    }

    public void setOnImageReadyListener(OnImageReadyListener listener) {
        mListener = listener;
    }

    /**
     * A cached file wins whenever the filename is non-null and the file exists, even if the URL
     * would give a newer image. With no cache and a null or empty URL, only a log line is written
     * and the listener is never called.
     */
    public void execute() {
        if (mListener == null) {
            throw new RuntimeException("Missing Listener");
        }

        if (mImageFilename != null && cachedFileExists(mImageFilename)) {
            mLoadCachedImageTask = new LoadCachedImageTask(mImageFilename);
            mLoadCachedImageTask.execute();
        } else if (mImageUrl != null && !mImageUrl.equals("")) {
            SatsApplication.get().getSpiceManager().execute(mImageRequest, new ImageRequestListener());
        } else {
            SATSLog.d("TS", "No cache and no url: " + mImageUrl);
        }
    }

    /**
     * Checks for the file directly inside the cache directory, calling mkdirs first so the
     * directory exists.
     */
    private boolean cachedFileExists(String filename) {
        File path = SatsApplication.get().getBaseContext().getCacheDir();
        path.mkdirs();
        File file = new File(path, filename);
        SATSLog.d("TS", "Cached File Exists: " + file.exists());

        return file.exists();
    }

    /**
     * Copies the whole stream into memory so it can be decoded twice. The first pass with
     * inJustDecodeBounds reads only the dimensions, and the second decodes pixels with the chosen
     * inSampleSize. An IOException or OutOfMemoryError returns null, which callers report as
     * onFail.
     */
    private Bitmap decodeBitmapStream(InputStream stream, boolean scale) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            IOUtils.copy(stream, os);
            byte[] bytes = os.toByteArray();
            ByteArrayInputStream buf = new ByteArrayInputStream(bytes);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(buf, null, options);

            int scaleDivider = 1;

            if (scale) {
                int imageMax = Math.max(options.outWidth, options.outHeight);
                // Example: a 1000x600 image gives imageMax 1000 and a divider of 5. A 150-pixel
                // image gives 0, which max raises to 1, so small images are never enlarged.
                scaleDivider = Math.max(1, (imageMax / 200));
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = scaleDivider;
            // Rewinds to the start of the byte array, because the bounds pass consumed the stream.
            buf.reset();
            return BitmapFactory.decodeStream(buf, null, options);
        } catch (IOException exception) {
            return null;
        } catch (java.lang.OutOfMemoryError oom) {
            return null;
        }
    }
}
