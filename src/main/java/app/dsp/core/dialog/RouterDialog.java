package app.dsp.core.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A list of items that the listener fills in onPopulate each time the dialog is built. Picking an
 * enabled item calls onItemSelected with its index; a disabled item can't be picked.
 */
public class RouterDialog extends DialogFragment {

    private RouterDialogListener listener;
    private String title;
    private LinearLayout list;

    public void setListener(RouterDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        title = null;
        listener.onPopulate();
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(list);
        return new AlertDialog.Builder(getActivity()).setTitle(title).setView(scroll).create();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItem(int i, String text) {
        setOption(i, text, true);
    }

    public void setOption(int i, String text, boolean enabled) {
        TextView item = addText(text);
        item.setEnabled(enabled);
        if (enabled) {
            item.setOnClickListener(v -> listener.onItemSelected(i));
        }
    }

    // The heading is shown above the item, as the start of a group.
    public void setGroupedOption(int i, String text, String heading, boolean enabled) {
        addText(heading).setTypeface(Typeface.DEFAULT_BOLD);
        setOption(i, text, enabled);
    }

    private TextView addText(String text) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTextSize(18);
        view.setPadding(48, 16, 48, 16);
        list.addView(view);
        return view;
    }
}
