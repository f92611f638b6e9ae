/*
 * Builds a certificate dialog from a CertificateInfo but leaves it hidden. buildDialog fills texts
 * and images and picks a background. It sizes the certificate box and window from the screen width
 * for a row or vertical layout, then hides the dialog. showIfNotShown later displays it at most
 * once per instance, and the known button dismisses it.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.CertTemplate;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.lib.ui.widget.JustifyTextView;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 证书对话框
 */
public class CertificateDialog {
    private ConfirmDialog dialog;
    /**
     * Set on the first showIfNotShown and never cleared, so this instance will not show a
     * dismissed certificate again.
     */
    private boolean shown;

    /**
     * Returns null, creating nothing, when info or its title is null; otherwise returns this with
     * the dialog built and hidden.
     */
    public CertificateDialog buildDialog(Context c, CertTemplate.CertificateInfo info) {
        if (null == info || null == info.title) {
            return null;
        }
        View view = View.inflate(c, R.layout.dialog_cert, null);
        dialog = ConfirmDialog.create(c, view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        TextView title = dialog.findViewById(R.id.tv_cert_title);
        TextView name = dialog.findViewById(R.id.tv_cert_name);
        SimpleDraweeView bg = dialog.findViewById(R.id.bg_cert);
        SimpleDraweeView header = dialog.findViewById(R.id.iv_header);
        JustifyTextView etContent = dialog.findViewById(R.id.tv_content);
        SimpleDraweeView ivStamp = dialog.findViewById(R.id.iv_stamp);
        TextView tvSerialNum = dialog.findViewById(R.id.tv_serial_num);
        TextView tvIssuedBy = dialog.findViewById(R.id.tv_issue_by);
        TextView tvCreateTime = dialog.findViewById(R.id.tv_create_time);
        TextView tvExpireTime = dialog.findViewById(R.id.tv_expire_time);
        //设置UI
        header.setImageURI(info.headImgUrl);
        // The header shows only when showHead is exactly "true"; null or any other value hides it.
        header.setVisibility("true".equals(info.showHead) ? View.VISIBLE : View.GONE);
        name.setText(info.title);
        etContent.setText(info.context);
        ivStamp.setImageURI(info.stampImgUrl);
        title.setText(info.name);
        tvSerialNum.setText(info.serialNum);
        tvIssuedBy.setText(info.issuedBy);
        tvCreateTime.setText(info.createTime);
        tvExpireTime.setText(info.expirationTime);
        // Each optional line is hidden only for null; an empty string keeps it visible.
        tvSerialNum.setVisibility(info.serialNum == null ? View.GONE : View.VISIBLE);
        tvIssuedBy.setVisibility(info.issuedBy == null ? View.GONE : View.VISIBLE);
        tvCreateTime.setVisibility(info.createTime == null ? View.GONE : View.VISIBLE);
        tvExpireTime.setVisibility(info.expirationTime == null ? View.GONE : View.VISIBLE);
        //背景
        if (info.backgroundImgUrl != null) {
            bg.setImageURI(info.backgroundImgUrl);
        } else {
            if ("row".equals(info.direction)) bg.setImageResource(R.drawable.bg_cert);
            else bg.setImageResource(R.drawable.bg_cert_vert);
        }
        //动态调整width/margin
        RelativeLayout ll_rb = dialog.findViewById(R.id.ll_rb);
        RelativeLayout rl_cert = dialog.findViewById(R.id.rl_cert);
        // Row layout: dialog width is 66% of the screen, the certificate 80% of that, its height
        // scaled by the ratio; a 1080 px screen gives a 712 px dialog and a 569 x 403 certificate.
        if ("row".equals(info.direction)) {
            int dialog_width = (int) (EnvironmentUtils.getScreenWidth() * 0.66);
            int cert_width = (int) (dialog_width * 0.8);
            float ratio = 0.7088889f;
            int cert_height = (int) (cert_width * ratio);
            int dialog_height = cert_height + EnvironmentUtils.dip2px(175f);
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) rl_cert.getLayoutParams();
            rl.height = cert_height;
            rl.width = cert_width;
            rl_cert.setLayoutParams(rl);
            RelativeLayout.LayoutParams lr = (RelativeLayout.LayoutParams) name.getLayoutParams();
            // These margins scale from dialog_width times the ratio, not cert_width; at 712 px the
            // name top margin is 39 and the content side margins 55 and 47.
            lr.topMargin = (int) (50 * (dialog_width * ratio) / 638f);
            name.setLayoutParams(lr);
            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) etContent.getLayoutParams();
            lp3.leftMargin = (int) (70 * (dialog_width * ratio) / 638f);
            lp3.rightMargin = (int) (60 * (dialog_width * ratio) / 638f);
            etContent.setLayoutParams(lp3);
            RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) ll_rb.getLayoutParams();
            // Lines the bottom block up with the content's left margin.
            lp4.leftMargin = lp3.leftMargin;
            lp4.bottomMargin = (int) (cert_height * 0.07053292f);
            lp4.rightMargin = (int) (cert_width * 0.083333336f);
            ll_rb.setLayoutParams(lp4);
            dialog.getWindow().setLayout(dialog_width, dialog_height);
        } else {
            // Vertical layout: 80% of the dialog width becomes the height and the width is scaled
            // by the ratio, so a 1080 px screen gives a 403 x 569 certificate.
            int dialog_width = (int) (EnvironmentUtils.getScreenWidth() * 0.66);
            int cert_height = (int) (dialog_width * 0.8);
            int cert_width = (int) (cert_height * 0.7088889f);
            int dialog_height = cert_height + EnvironmentUtils.dip2px(175f);
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) rl_cert.getLayoutParams();
            rl.width = cert_width;
            rl.height = cert_height;
            rl_cert.setLayoutParams(rl);
            RelativeLayout.LayoutParams lr = (RelativeLayout.LayoutParams) name.getLayoutParams();
            // Margins here are fractions of the certificate box; at 403 x 569 the name top margin
            // is 37, the sides 47 and the bottom 28.
            lr.topMargin = (int) (cert_height * 0.06666667f);
            name.setLayoutParams(lr);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) etContent.getLayoutParams();
            lp.leftMargin = (int) (cert_width * 0.11755486f);
            lp.rightMargin = (int) (cert_width * 0.11755486f);
            etContent.setLayoutParams(lp);
            RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) ll_rb.getLayoutParams();
            lp4.leftMargin = (int) (cert_width * 0.11755486f);
            lp4.bottomMargin = (int) (cert_height * 0.05f);
            lp4.rightMargin = (int) (cert_width * 0.11755486f);
            ll_rb.setLayoutParams(lp4);
            dialog.getWindow().setLayout(dialog_width, dialog_height);
        }
        dialog.findViewById(R.id.btn_known).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Hidden here so the caller chooses the moment it appears via showIfNotShown.
        dialog.hide();
        return this;
    }

    /**
     * Does nothing until buildDialog has succeeded.
     */
    public void showIfNotShown() {
        if (dialog != null && !shown) {
            dialog.show();
            shown = true;
        }
    }

    public ConfirmDialog getDialog() {
        return dialog;
    }
}
