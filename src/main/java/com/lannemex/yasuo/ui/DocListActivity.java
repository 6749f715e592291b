/*
 * Reuses FilesSingleActivity's screen with the file type forced to 1 and the editing flag passed
 * through, by rewriting the intent before the base class reads it.
 */
package com.lannemex.yasuo.ui;

import android.content.Context;
import android.content.Intent;

/**
 * FilesSingleActivity fixed to documents (fileType 1), however it is started.
 */
public class DocListActivity extends FilesSingleActivity {

    public static void openActivity(Context context, boolean isEditing) {
        Intent intent = new Intent(context, DocListActivity.class);
        intent.putExtra("key_bundle", isEditing);
        context.startActivity(intent);
    }

    @Override
    protected void initParams(Intent intent) {
        // Set before super reads the intent, so it replaces any key_common a caller sent.
        intent.putExtra("key_common", 1);
        super.initParams(intent);
    }
}
