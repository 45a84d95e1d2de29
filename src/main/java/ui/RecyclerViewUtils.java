package ui;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.core.view.ViewCompat;

/** View helpers for list rows. */
public class RecyclerViewUtils {

    public static void setBackgroundTint(View view, ColorStateList tint) {
        ViewCompat.setBackgroundTintList(view, tint);
    }
}
