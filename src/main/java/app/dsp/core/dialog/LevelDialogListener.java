/*
 * Gets the confirmed value: gain for mode 0, delay otherwise.
 */
package app.dsp.core.dialog;

public interface LevelDialogListener {

    void onGainSelected(int value);

    void onDelaySelected(int value);
}
