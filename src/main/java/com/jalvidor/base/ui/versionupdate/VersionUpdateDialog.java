/*
 * Shows a newer version's number and description in a dialog built from a VersionEn passed in the
 * fragment's arguments, so instances have to come from newInstance for onCreateView to find it. A
 * forced update hides the later button and makes the dialog not cancelable, so the user can close
 * it only through update. Whenever the dialog is dismissed, the hosting activity is told if it
 * implements the listener.
 */
package com.jalvidor.base.ui.versionupdate;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalvidor.base.R;

/**
 * Tells of a newer version: "update" opens its download address, "later" closes the dialog. The
 * activity hears of the dismissal when it is a {@link VersionDialogDismissListener}.
 */
public class VersionUpdateDialog extends DialogFragment {
    public interface VersionDialogDismissListener {
        void onDismiss();
    }

    public static VersionUpdateDialog newInstance(VersionEn version) {
        VersionUpdateDialog dialog = new VersionUpdateDialog();
        Bundle args = new Bundle();
        // Stored as Serializable in the arguments bundle, so the version survives the system
        // recreating the fragment.
        args.putSerializable("version", version);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without the arguments that newInstance sets, getArguments() is null and this line
        // throws.
        final VersionEn version = (VersionEn) getArguments().getSerializable("version");
        setCancelable(!version.force_update);
        View view = inflater.inflate(R.layout.version_update_dialog, container, false);
        ((TextView) view.findViewById(R.id.version_title)).setText(getString(R.string.version_new, version.version));
        ((TextView) view.findViewById(R.id.version_description)).setText(version.description);
        view.findViewById(R.id.version_update).setOnClickListener(v -> {
            // Hands the download address to whichever app handles ACTION_VIEW, then dismisses the
            // dialog.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.download_url)));
            dismiss();
        });
        View later = view.findViewById(R.id.version_later);
        later.setVisibility(version.force_update ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof VersionDialogDismissListener) {
            ((VersionDialogDismissListener) getActivity()).onDismiss();
        }
    }
}
