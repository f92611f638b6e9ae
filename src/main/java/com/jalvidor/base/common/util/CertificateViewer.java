/*
 * Builds a title-less Dialog from dialog_certificate_viewer and loads the image, resolved by
 * ImageUrlUtil, into a Fresco view that fits it inside the bounds. The invalid label shows only
 * when isValidity is false.
 */
package com.jalvidor.base.common.util;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.R;

/**
 * Shows a certificate image large, marked when it is no longer valid; a tap closes it.
 */
public final class CertificateViewer {
    private CertificateViewer() {
    }

    public static void show(Context context, String imageUrl, boolean isValidity) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_certificate_viewer);
        SimpleDraweeView image = dialog.findViewById(R.id.iv_certificate);
        image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        image.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(imageUrl)));
        // A valid certificate hides the label with GONE, so it takes no space; an invalid one
        // shows it.
        dialog.findViewById(R.id.tv_certificate_invalid).setVisibility(isValidity ? View.GONE : View.VISIBLE);
        // The listener sits on the outer layout, so a tap anywhere on the content closes the
        // dialog.
        dialog.findViewById(R.id.layout_certificate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Done after show() to give the window the full screen width and a height that wraps the
        // content; the check skips this if there is no window.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
