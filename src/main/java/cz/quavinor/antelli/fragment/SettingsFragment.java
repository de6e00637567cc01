/*
 * Base for settings dialogs that calls the subclass's onSaveSettings on each dismissal, before the
 * platform's dismiss handling runs.
 */
package cz.quavinor.antelli.fragment;

import android.content.DialogInterface;

public abstract class SettingsFragment extends BaseDialogFragment {

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        onSaveSettings();
        super.onDismiss(dialogInterface);
    }

    public abstract void onSaveSettings();
}
