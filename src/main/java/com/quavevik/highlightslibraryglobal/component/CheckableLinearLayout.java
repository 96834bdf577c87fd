/*
 * Makes a row layout usable as a Checkable by passing every check query and change to its child
 * checkbox with the delete_checkbox id, so the layout holds no checked state of its own.
 */
package com.quavevik.highlightslibraryglobal.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.quavevik.highlightslibraryglobal.R;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {

        // Needs a child with this id that is an AppCompatCheckBox; the lookup is repeated on every
        // call.
        AppCompatCheckBox cb = (AppCompatCheckBox) findViewById(R.id.delete_checkbox);
        return cb.isChecked();
    }

    @Override
    public void toggle() {
        AppCompatCheckBox checkBox = (AppCompatCheckBox) findViewById(R.id.delete_checkbox);
        setChecked(!checkBox.isChecked());

    }

    @Override
    public void setChecked(boolean checked) {
        AppCompatCheckBox cb = (AppCompatCheckBox) findViewById(R.id.delete_checkbox);
        // Writes to the checkbox only when the requested value differs from its current one.
        if (cb.isChecked() != checked){
            cb.setChecked(checked);
        }
    }

}
