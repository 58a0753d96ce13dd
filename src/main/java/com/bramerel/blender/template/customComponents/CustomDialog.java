/*
 * Shows a title-less yes/no dialog and reports the answer only through the static
 * EditorActivity.dialogCloseResponse. It sets that field to 1 on yes but never clears it, so the
 * value stays until other code changes it.
 */
package com.bramerel.blender.template.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.bramerel.blender.template.EditorActivity;
import com.bramerel.blender.template.R;

/**
 * Asks whether to leave the editor and lose the image (type 1, the only one the editor uses). Yes
 * sets EditorActivity.dialogCloseResponse to 1; either answer dismisses the dialog.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    public CustomDialog(Context context, int type) {
        super(context);
        // The window feature must be requested before setContentView, because requesting it after
        // the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        findViewById(R.id.dialog_yes).setOnClickListener(this);
        findViewById(R.id.dialog_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_yes) {
            EditorActivity.dialogCloseResponse = 1;
        }
        dismiss();
    }
}
