/*
 * Shows a bitmap alone in a dialog with no title and a transparent window background; tapping the
 * image closes it.
 */
package com.selmetix.imeteoroloji.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class MessageDialog extends Dialog {

    public MessageDialog(Context p_context, Bitmap p_bmp) {
        super(p_context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView contentView = new ImageView(p_context);
        contentView.setImageBitmap(p_bmp);
        setContentView(contentView);

        contentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // cancel rather than dismiss, so any cancel listener the caller sets also runs.
                cancel();
            }
        });
    }

}
