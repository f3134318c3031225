/*
 * Keeps each shown value in a field so that setters work before the view exists. show copies every
 * field into the widgets whenever one changes and once the view is built. Router, gain and delay
 * clicks are only reported to the TrackListener with the track index, while the polarity toggle
 * records its new state first.
 */
package app.ui.general;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Locale;

import com.bravevel.jheqchart_application_xq48dsp_v3.R;

/**
 * One track's panel: its title, its router speaker, gain level, delay and polarity. The values set
 * before the panel's view exists are shown once it does.
 */
public class TrackFragment extends Fragment implements View.OnClickListener {

    /**
     * Indexes the track_title array and is passed back in every listener call.
     */
    private final int trackIndex;
    private TrackListener listener;
    private int gain;
    private int delay;
    /**
     * Must lie within the ch_router_item array whenever show runs.
     */
    private int router;
    private boolean polarity;
    private boolean highlighted;
    /**
     * True by default, so the router text stays clickable until setEditable(false).
     */
    private boolean editable = true;

    /**
     * Null until onCreateView; show tests it to know whether the widgets exist.
     */
    private View panel;
    private String[] routerNames;
    private TextView routerText;
    private TextView gainText;
    private TextView delayText;
    private ToggleButton polarityButton;

    public TrackFragment(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public void setListener(TrackListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panel = inflater.inflate(R.layout.fragment_track, container, false);
        routerNames = getResources().getStringArray(R.array.ch_router_item);
        ((TextView) panel.findViewById(R.id.tv_track_title))
                .setText(getResources().getStringArray(R.array.track_title)[trackIndex]);
        routerText = panel.findViewById(R.id.tv_track_router);
        gainText = panel.findViewById(R.id.tv_track_gain);
        delayText = panel.findViewById(R.id.tv_track_delay);
        polarityButton = panel.findViewById(R.id.btn_track_polarity);
        routerText.setOnClickListener(this);
        gainText.setOnClickListener(this);
        delayText.setOnClickListener(this);
        polarityButton.setOnClickListener(this);
        // Applies the values that were set before the view was built.
        show();
        return panel;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, because this fragment listens to all four of them.
        if (v == routerText) {
            listener.onRouterClick(trackIndex);
        } else if (v == gainText) {
            listener.onGainClick(trackIndex);
        } else if (v == delayText) {
            listener.onDelayClick(trackIndex);
        } else if (v == polarityButton) {
            // The toggle has already flipped itself, so its checked state is the new polarity.
            polarity = polarityButton.isChecked();
            listener.onPolarityChanged(trackIndex, polarity);
        }
    }

    public void setGain(int gain) {
        this.gain = gain;
        show();
    }

    // In 0.01 ms steps
    public void setDelay(int delay) {
        this.delay = delay;
        show();
    }

    public void setPolarity(boolean polarity) {
        this.polarity = polarity;
        show();
    }

    // The ch_router_item index of the track's speaker
    public void setRouter(int router) {
        this.router = router;
        show();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        show();
    }

    // A disabled router text can't be clicked, so the speaker choice is locked.
    public void setEditable(boolean editable) {
        this.editable = editable;
        show();
    }

    private void show() {
        if (panel == null) {
            return;
        }
        // A highlighted track marks its whole panel as selected.
        panel.setSelected(highlighted);
        routerText.setText(routerNames[router]);
        routerText.setEnabled(editable);
        gainText.setText(String.valueOf(gain));
        // Hundredths of a millisecond, so 661 shows as "6.61 ms".
        delayText.setText(String.format(Locale.US, "%.2f ms", delay / 100.0F));
        // setChecked fires no click, so redrawing the polarity does not call the listener.
        polarityButton.setChecked(polarity);
    }
}
