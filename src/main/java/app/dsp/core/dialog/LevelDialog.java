/*
 * Holds the level and the mode in fields and mirrors them into a seek bar and a value label built
 * in onCreateDialog. Every setter and every bar move goes through refresh, which does nothing
 * until the bar exists. OK hands the active mode's value to the listener, and Cancel only closes.
 * onDestroyView drops the bar so later setters stop touching views.
 */
package app.dsp.core.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Lets the user pick a gain level (mode 0, 0..60) or a delay (mode 1, 0..2000 in 0.01 ms steps)
 * and confirm it. Setters take effect whether they come before or after show.
 */
public class LevelDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * The bar's maximum for each mode, indexed by mode, so only modes 0 and 1 can be shown.
     */
    private static final int[] MAX_VALUES = {60, 2000};

    private int mode;
    private String title = "";
    private int gain;
    private int delay;
    /**
     * Must be set before OK is pressed, because confirm calls it without a check.
     */
    private LevelDialogListener listener;
    private TextView valueText;
    private SeekBar seekBar;

    public void setMode(int mode) {
        this.mode = mode;
        refresh();
    }

    public void setTitle(String title) {
        this.title = title;
        refresh();
    }

    public void setGain(int gain) {
        this.gain = gain;
        refresh();
    }

    public void setDelay(int delay) {
        this.delay = delay;
        refresh();
    }

    public void setListener(LevelDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        valueText = new TextView(getActivity());
        valueText.setGravity(Gravity.CENTER);
        valueText.setTextSize(24);
        seekBar = new SeekBar(getActivity());
        content.addView(valueText);
        content.addView(seekBar);
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(content)
                .setPositiveButton(android.R.string.ok, (d, which) -> confirm())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Loads the range and the value into the new bar, since setters called before show only
        // stored their fields.
        refresh();
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that refresh returns early once the view is gone.
        seekBar = null;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (mode == 0) {
            // Only the active mode's field changes, so the other value survives a mode switch.
            gain = progress;
        } else {
            delay = progress;
        }
        refresh();
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    private void confirm() {
        if (mode == 0) {
            listener.onGainSelected(gain);
        } else {
            listener.onDelaySelected(delay);
        }
    }

    private void refresh() {
        if (seekBar == null) {
            return;
        }
        if (getDialog() != null) {
            // Keeps a dialog that is already showing in step with setTitle.
            getDialog().setTitle(title);
        }
        int value = mode == 0 ? gain : delay;
        // The listener is off while the bar is set, so a new range doesn't change the value.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setMax(MAX_VALUES[mode]);
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(this);
        // Delay steps are hundredths of a millisecond, so 1234 shows as "12.34 ms"; Locale.US
        // keeps the dot as the separator.
        valueText.setText(mode == 0 ? String.valueOf(value) : String.format(Locale.US, "%.2f ms", value / 100.0F));
    }
}
