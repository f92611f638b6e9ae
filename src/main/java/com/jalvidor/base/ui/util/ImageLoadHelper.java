package com.jalvidor.base.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.jalvidor.base.common.util.ImageUrlUtil;

/**
 * Loads a picture from the server into a plain ImageView through Fresco's pipeline, showing a
 * placeholder until it arrives (and when it can't be had).
 */
public final class ImageLoadHelper {
    private ImageLoadHelper() {
    }

    public static void loadImage(Context context, String url, final ImageView view, int placeholderRes) {
        view.setImageResource(placeholderRes);
        ImageRequest request = ImageRequest.fromUri(Uri.parse(ImageUrlUtil.getImageUrl(url)));
        Fresco.getImagePipeline().fetchDecodedImage(request, context).subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap != null) {
                    // the pipeline recycles its bitmap once this returns
                    view.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // the placeholder stays
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
