/*
 * Receives a track panel's clicks and polarity changes by track index.
 */
package app.ui.general;

public interface TrackListener {

    void onPolarityChanged(int trackIndex, boolean polarity);

    void onGainClick(int trackIndex);

    void onDelayClick(int trackIndex);

    void onRouterClick(int trackIndex);
}
