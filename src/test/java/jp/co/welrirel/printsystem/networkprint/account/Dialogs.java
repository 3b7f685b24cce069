/*
 * Finds the dialog tagged "alertDialog", waiting until it is attached with a view and not being
 * removed. It searches the activity's fragment manager, then each added fragment's child managers
 * in turn. texts collects the visible, non-empty TextView texts depth-first; press waits half a
 * second, clicks the button and runs the loop.
 */
package jp.co.welrirel.printsystem.networkprint.account;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import jp.co.welrirel.printsystem.networkprint.AppDriver;

/** Finds the dialog that a screen shows (a DialogFragment tagged "alertDialog") and presses its buttons as a user does. */
final class Dialogs {
    private Dialogs() {
    }

    /**
     * The wait skips a dialog still being removed, so one dismissed by the previous press is not
     * taken for the next. The search is repeated for the return value.
     */
    static DialogFragment shown(AppDriver app) {
        app.runUntil(() -> {
            DialogFragment found = find(app.activity().getSupportFragmentManager());
            return found != null && found.getView() != null && !found.isRemoving();
        });
        return find(app.activity().getSupportFragmentManager());
    }

    /**
     * This manager's tag is checked first, then the child managers of added fragments, in list
     * order; the first match wins and null means none.
     */
    private static DialogFragment find(FragmentManager fm) {
        Fragment f = fm.findFragmentByTag("alertDialog");
        if (f instanceof DialogFragment) return (DialogFragment) f;
        for (Fragment child : fm.getFragments()) {
            if (child.isAdded()) {
                DialogFragment d = find(child.getChildFragmentManager());
                if (d != null) return d;
            }
        }
        return null;
    }

    /** The texts of the shown dialog: title, message and buttons. */
    static List<String> texts(AppDriver app) {
        List<String> texts = new ArrayList<>();
        collect(shown(app).getView(), texts);
        return texts;
    }

    /** Presses a button of the shown dialog (R.id.bOK or R.id.bCancel) at a user's pace. */
    static void press(AppDriver app, int buttonId) {
        View dialog = shown(app).getView();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // After the click, run(300) gives the dialog's dismissal and any following screen time to
        // happen.
        dialog.findViewById(buttonId).performClick();
        app.run(300);
    }

    /**
     * An invisible or gone view is skipped with its whole subtree, so hidden buttons and labels
     * never enter the list.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
