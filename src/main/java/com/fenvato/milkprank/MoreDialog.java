/*
 * Shows a titleless dialog with two buttons. One starts an ACTION_VIEW intent for the store search
 * from the given activity and then closes the dialog, and the other only closes it.
 */
package com.fenvato.milkprank;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;

/** The maker's other apps. */
public class MoreDialog extends Dialog {

    public MoreDialog(final Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_more);
        findViewById(R.id.tvMoreApps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:fenvato")));
                // Dismissed after the intent starts, so the dialog is gone when the user comes
                // back.
                dismiss();
            }
        });
        findViewById(R.id.tvMoreClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
