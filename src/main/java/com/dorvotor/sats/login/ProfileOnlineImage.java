/*
 * Shows a profile picture in an ImageView. The constructor sets a default drawable right away,
 * then loads the picture through OnlineImage using a secured request and a fixed cache filename. A
 * cached picture replaces the image at once, while a downloaded one is swapped in with a
 * fade-out/fade-in animation. The view is held weakly, so a load that finishes after the view is
 * gone only logs. RemoveProfileImage deletes the cached file so the next load downloads again.
 */
package com.dorvotor.sats.login;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dorvotor.sats.api.request.SmallSecuredBinaryRequest;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;

import java.io.File;
import java.lang.ref.WeakReference;

public class ProfileOnlineImage extends OnlineImage {

    private WeakReference<ImageView> mImageViewRef;
    private Drawable mDefaultImage;
    /**
     * Static because it is passed to super() before instance fields exist, and because
     * RemoveProfileImage uses it without an instance; every instance shares the same cache file.
     */
    private static final String mImageFilename = "profileImage.jpg";

    public ProfileOnlineImage(ImageView imageView, String imageUrl, int defaultImageResId) {
        // Resolves the resource id to a drawable through the view's own resources.
        this(imageView, imageUrl, imageView.getResources().getDrawable(defaultImageResId));
    }

    public ProfileOnlineImage(ImageView imageView, String imageUrl, Drawable defaultImage) {
        super(imageUrl, mImageFilename);

        // Must be set before execute() below, which throws when no listener is present.
        setOnImageReadyListener(new ImageReadyListener());

        mImageViewRef = new WeakReference<ImageView>(imageView);
        mDefaultImage = defaultImage;

        // A null default leaves whatever image the view already shows.
        if (mDefaultImage != null) {
            imageView.setImageDrawable(mDefaultImage);
        }

        // Replaces the plain request built by the superclass; it has to happen before execute() so
        // the secured request is the one sent.
        mImageRequest = new SmallSecuredBinaryRequest(imageUrl);
        execute();
    }

    /**
     * Deleting a file that does not exist has no effect, and the result of delete is ignored.
     */
    public static void RemoveProfileImage() {
        File path = SatsApplication.get().getBaseContext().getCacheDir();
        File file = new File(path, mImageFilename);
        file.delete();
    }

    /**
     * Fades the old image out; when that animation ends it sets the new bitmap and fades it back
     * in.
     */
    public class FadeReplaceBitmap implements Animation.AnimationListener {

        private final ImageView mImageView;
        private final Bitmap mImageBitmap;

        public FadeReplaceBitmap(ImageView imageView, Bitmap imageBitmap) {
            mImageView = imageView;
            mImageBitmap = imageBitmap;
        }

        public void start() {
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(mImageView.getContext(), android.R.anim.fade_out);
            fadeOutAnimation.setAnimationListener(this);
            mImageView.startAnimation(fadeOutAnimation);
            // Keeps the view hidden once the fade-out finishes, until onAnimationEnd makes it
            // visible again.
            mImageView.setVisibility(View.INVISIBLE);
        }

        public void onAnimationEnd(Animation animation) {
            mImageView.setImageBitmap(mImageBitmap);
            Animation fadeInAnimation = AnimationUtils.loadAnimation(mImageView.getContext(), android.R.anim.fade_in);
            // Delays the fade-in by 500 ms after the fade-out ends.
            fadeInAnimation.setStartOffset(500);
            mImageView.startAnimation(fadeInAnimation);
            mImageView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    class ImageReadyListener implements OnImageReadyListener {

        public void onReady(Bitmap bitmap, LoadType loadType) {
            // Update the image

            if (mImageViewRef != null) {
                ImageView imageView = mImageViewRef.get();

                if (imageView != null) {
                    // Disk results are shown at once, while network results use the fade so the
                    // change from the default image is visible.
                    if (loadType == LoadType.FROM_DISK) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        FadeReplaceBitmap fader = new FadeReplaceBitmap(imageView, bitmap);
                        fader.start();
                    }
                } else {
                    SATSLog.d("TS", "Failed to update image! ImageView is null!");
                }
            } else {
                SATSLog.d("TS", "Failed to update image! Weak ref is null!");
            }
        }

        /**
         * Only logs; the default drawable set in the constructor stays in place.
         */
        public void onFail() {
            SATSLog.d("TS", "Failed to download image!");
        }
    }
}
