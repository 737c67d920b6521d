/*
 * Displays a single image full screen. The image comes either from a file path in the launching
 * intent, loaded with Glide, or from an image entry of the currently open book, decoded from its
 * bytes. onCreate reads the intent extras, applies the saved brightness and the theme background,
 * and queues view-state actions on the presenter. If neither source yields an image, the screen
 * closes itself. The share action is gated by a feature flag: it writes the shown bitmap as a JPEG
 * into the media store and opens a chooser.
 */
package com.zalratec.books.gui.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrovex.engbook.forpublic.AlSourceImage;
import com.zalratec.books.R;
import com.zalratec.books.gui.activities.base.BaseMvpAppCompatActivity;
import com.zalratec.books.mvp.presenters.ImageViewerPresenter;
import com.zalratec.books.mvp.views.IImageViewerView;
import com.zalratec.books.pdf.engine.IBookEngine;
import com.zalratec.books.utils.ViewUtils;

import java.io.File;
import java.io.OutputStream;

import moxy.presenter.InjectPresenter;

import unnamed.Feature;
import unnamed.FeatureManager;

/**
 * Экран просмотра изображения.
 */
public class ImageViewerActivity extends BaseMvpAppCompatActivity implements IImageViewerView {
    public static final int NO_VALUE = 0;

    /** Идентификатор изображения. */
    public String imageId;

    /** Путь к изображению. */
    public String imagePath;

    @InjectPresenter
    ImageViewerPresenter presenter;
    /**
     * These view references are assigned in onCreate right after setContentView, so the view-state
     * callbacks that use them depend on onCreate having run.
     */
    public ImageView imageView;
    public View closeButton;
    public View shareButton;
    public View rootView;

    @Override
    final public void shareImage() {
        // Nothing is shared while no image has been set.
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            int noValue = NO_VALUE;
            // Only a BitmapDrawable can be shared; other drawable types (e.g. animated images) are skipped.
            if (!(drawable instanceof BitmapDrawable)) {
                return;
            }
            Bitmap image = ((BitmapDrawable) drawable).getBitmap();
            boolean imageTransferToOtherApps = FeatureManager.getInstance(this).isEnabled(Feature.IMAGE_TRANSFER_TO_OTHER_APPS);
            // With the feature off, the method does nothing and shows no message.
            if (imageTransferToOtherApps) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");

                // A media store entry is created first, so the chooser receives a content URI
                // instead of a file path.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "title");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // insert may return null, and then nothing is written and no chooser appears.
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    try {
                        OutputStream outputStream = getContentResolver().openOutputStream(uri);
                        // On a missing stream or a write failure the empty entry is removed and
                        // the method returns without opening the chooser.
                        if (outputStream == null) {
                            getContentResolver().delete(uri, null, null);
                            return;
                        }

                        // Quality 100 is the highest JPEG quality. The stream is closed before the
                        // result is checked, so a false result still releases it.
                        boolean compressed = image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.close();
                        if (!compressed) {
                            getContentResolver().delete(uri, null, null);
                            return;
                        }
                    } catch (Exception e) {
                        // Any exception while opening, writing or closing the stream removes the
                        // inserted entry, so no empty image is left in the media store.
                        Log.e("ImageViewerActivity", "Unable to write shared image", e);
                        getContentResolver().delete(uri, null, null);
                        return;
                    }

                    // Reached only after a successful write, so the chooser always receives a
                    // fully written JPEG.
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(share, "Share Image"));
                }
            }
        }
    }

    @Override
    final public void setImageBitmap(Bitmap imageBitmap) {
        // The bitmap is wrapped in a BitmapDrawable so that shareImage can later read it back from
        // the image view.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), imageBitmap);
        imageView.setImageDrawable(drawable);
    }

    @Override
    final public void setImageByImageFilePath(String imagePath) {
        // Glide scales the file to fit inside the view. If the drawable it sets is not a
        // BitmapDrawable, shareImage returns without sharing.
        Glide.with(this)
                .load(new File(imagePath))
                .apply(new RequestOptions().fitCenter())
                .into(imageView);
    }

    @Override
    final public void closeScreen() {
        finish();
    }

    @Override
    final public void onBackPressed() {
        // presenter.imagePath holds the previous_screen_tag extra set in onCreate, so leaving logs
        // that screen as the current one before closing.
        if (presenter.imagePath != null) {
            presenter.statisticsHelper.logCurrentScreen(presenter.imagePath);
        }
        presenter.postAction(() -> presenter.getViewState().closeScreen());
    }

    @Override
    final public void onCreate(Bundle savedInstState) {
        super.onCreate(savedInstState);
        setContentView(R.layout.activity_image_viewer);

        imageView = findViewById(R.id.imgBookImage);
        closeButton = findViewById(R.id.imgClose);
        shareButton = findViewById(R.id.imgShare);
        rootView = findViewById(R.id.rootView);

        String previousScreenKey = null;

        // A saved state means the activity is being recreated. The flag is used below so the
        // screen is logged only on first creation.
        boolean restore = false;
        if (savedInstState != null) {
            restore = true;
        }

        if (getIntent() != null) {
            imageId = getIntent().getStringExtra("image_id");
            imagePath = getIntent().getStringExtra("image_path");
            previousScreenKey = getIntent().getStringExtra("previous_screen_tag");
        }

        Resources resources = getResources();
        // The previous-screen key, not the image path, is stored in this presenter field, and
        // onBackPressed reads it back.
        presenter.imagePath = previousScreenKey;
        float screenBrightness = presenter.userSettings.loadBrightnessValue();
        int themeIndex = presenter.userSettings.loadColorThemeIndex(resources);
        // The saved theme index picks the background from a resource color array. For example,
        // index 2 selects the array's third entry.
        int backgroundColor = resources.getIntArray(R.array.colors_theme_background)[themeIndex];
        // Routed through the presenter's view state instead of being applied to the views
        // directly.
        presenter.postAction(() -> presenter.getViewState().setScreenParameters(screenBrightness, backgroundColor));

        if (!restore) {
            // Logs a fixed screen name only when the activity is not being restored, so recreation
            // does not record a second visit.
            presenter.statisticsHelper.logCurrentScreen("\u041f\u0440\u043e\u0441\u043c\u043e\u0442\u0440 \u0438\u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u044f");
        }

        // A file path takes precedence over an image id. When both extras are present, the id is
        // ignored.
        if (this.imagePath != null) {
            presenter.imageLoaded = true;
            final String path = imagePath;
            presenter.postAction(() -> presenter.getViewState().setImageByImageFilePath(path));
        } else {
            if (imageId != null) {
                IBookEngine bookEngine = presenter.bookManager.getBookEngine();
                // An image id is resolved only while both a book engine and a current book exist;
                // otherwise no bitmap is produced.
                if (bookEngine != null && presenter.bookManager.getCurrentBook() != null) {
                    Bitmap bitmap = null;
                    AlSourceImage imageEntry = bookEngine.getImageSource(imageId);
                    if (imageEntry != null) {
                        byte[] imageBytes = (byte[]) imageEntry.data;
                        // decodeByteArray returns null for bytes it cannot decode, which leaves
                        // imageLoaded unset for this source.
                        bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    }
                    if (bitmap != null) {
                        final Bitmap image = bitmap;
                        presenter.postAction(() -> presenter.getViewState().setImageBitmap(image));
                        presenter.imageLoaded = true;
                    }
                }
            }
            // When neither source produced an image, the screen closes instead of showing an empty
            // viewer.
            if (!presenter.imageLoaded) {
                presenter.postAction(() -> presenter.getViewState().closeScreen());
            }
        }

        // The second argument tells the close and share buttons apart inside the shared listener
        // class.
        closeButton.setOnClickListener(new ImageViewerClickListener(this, 0));
        shareButton.setOnClickListener(new ImageViewerClickListener(this, 1));
    }

    @Override
    final public void setScreenParameters(float screenBrightness, int backgroundColor) {
        // Applies the brightness and background values that onCreate queued through the presenter.
        ViewUtils.setCustomBrightness(getWindow(), screenBrightness);
        rootView.setBackgroundColor(backgroundColor);
    }
}
