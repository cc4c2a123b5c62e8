/*
 * Static helpers that attach listeners to an EditText and a companion widget. One lets a checkbox
 * switch the field between masked and plain text. The other lets a view clear the field and shows
 * that view only while the field holds text. Neither applies an initial state, so the widgets keep
 * their layout state until the first toggle or edit.
 */
package com.ixriza.sdk.user.email.input;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

public class EditTextHelper {

    /**
     * bind 设置密码显示逻辑
     */
    public static void setupPasswordToggle(final EditText editText, CheckBox checkBox) {
        // setOnCheckedChangeListener replaces any earlier listener, so calling this again rebinds
        // the checkbox rather than adding to it.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isShow) {
                if (isShow) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Changing the transformation moves the cursor, so it is put back at the end
                    // of the text and typing continues after what is already there.
                    editText.setSelection(editText.getText().toString().length());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editText.setSelection(editText.getText().toString().length());
                }
            }
        });
    }

    /**
     * bind 清除文本逻辑
     * @param editText 输入框
     * @param view 关联的清除视图
     */
    public static void bindClearButton(final EditText editText, final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged below, which hides this same view.
                editText.setText("");
            }
        });
        // addTextChangedListener adds a watcher each time, so binding the same field twice runs
        // both watchers.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Example: typing "a" makes the view visible, and deleting it back to "" hides it
                // with GONE, so it takes no space.
                if (TextUtils.isEmpty(editable.toString())) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
