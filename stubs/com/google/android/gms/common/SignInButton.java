// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The sign-in button used in layouts. */
public class SignInButton extends Button {
    public SignInButton(Context context) {
        super(context);
        // A Button with a fixed label; the library's SignInButton extends FrameLayout.
        setText("Iniciar sesión");
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Iniciar sesión");
    }
}
