/*
 * Turns off text selection and the copy, cut and paste menus of an EditText.
 */
package com.ixriza.sdk.component.util;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * 视图工具
 */
public class ViewUtil {
    /**
     * 禁止输入框的复制、粘贴与选择菜单
     */
    public static void disableCopyAndPaste(EditText editText) {
        if (editText == null) {
            return;
        }
        // Long-press normally starts selection or the paste popup, so it is disabled along with
        // selectability.
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        // One callback serves both menus. Because onCreateActionMode returns false, the action
        // mode is cancelled and no menu appears.
        ActionMode.Callback callback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        editText.setCustomSelectionActionModeCallback(callback);
        // The insertion callback covers the paste popup that appears at the cursor when no text is
        // selected.
        editText.setCustomInsertionActionModeCallback(callback);
    }
}
