/*
 * Shows a per-track control page for a multichannel audio device: eight TrackFragment children,
 * their mute toggles, a delay area that shows either a car picture or a draggable DelayView, and a
 * link toggle. User actions arrive through listeners that set selectedTrack, read the current
 * register values from btService and write new ones through deviceController. Small update methods
 * then copy each register back into the matching TrackFragment or button. Gain, delay and router
 * edits share one LevelDialog and one RouterDialog, whose callbacks rely on the selectedTrack and
 * dialogMode values set just before the dialog is shown. setBtService and setController must be
 * called before any track is edited, since those paths dereference both.
 */
package app.ui.general;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import android.app.Fragment;
import android.app.FragmentTransaction;

import app.dsp.core.dialog.LevelDialog;
import app.dsp.core.dialog.LevelDialogListener;
import app.dsp.core.dialog.RouterDialog;
import app.dsp.core.dialog.RouterDialogListener;
import app.dsp.core.protocol.Addresses;
import app.dsp.core.protocol.DeviceConfig;
import app.dsp.core.util.LogUtil;
import app.dsp.core.util.PrefsUtil;
import app.dsp.core.util.ValueConverter;

import com.bravevel.jheqchart_application_1.service.BTService;
import com.bravevel.jheqchart_application_1.service.SlotState;
import com.bravevel.jheqchart_application_1.view.DelayView;
import com.bravevel.jheqchart_application_1.view.DelayViewListener;
import com.bravevel.jheqchart_application_xq48dsp_v3.R;

/**
 * Hosts up to eight tracks. DeviceConfig.trackCount decides how many are shown and looped over,
 * and it must not exceed eight, because every per-track array here has length eight.
 */
public class GeneralFragment extends Fragment {
    
    private static final String TAG = "GeneralFragment";
    
    // UI Components
    private static final int[] fragmentContainerIds = {
        R.id.layout_track_fl, R.id.layout_track_fr, 
        R.id.layout_track_rl, R.id.layout_track_rr, 
        R.id.layout_track_ml, R.id.layout_track_mr, 
        R.id.layout_track_bl, R.id.layout_track_br
    };
    /**
     * The three id arrays are parallel and indexed by track number, so entry i of each belongs to
     * track i. Reordering one array without the others pairs a fragment container with another
     * track's mute button and layout.
     */
    private static final int[] muteButtonIds = {
        R.id.btn_spk_mute_fl, R.id.btn_spk_mute_fr, 
        R.id.btn_spk_mute_rl, R.id.btn_spk_mute_rr, 
        R.id.btn_spk_mute_ml, R.id.btn_spk_mute_mr, 
        R.id.btn_spk_mute_bl, R.id.btn_spk_mute_br
    };
    private static final int[] trackLayoutIds = {
        R.id.layout_track_1, R.id.layout_track_2, 
        R.id.layout_track_3, R.id.layout_track_4, 
        R.id.layout_track_5, R.id.layout_track_6, 
        R.id.layout_track_7, R.id.layout_track_8
    };
    /**
     * initViews hides both this layout and resetLayout when more than six tracks are configured.
     */
    private LinearLayout delayModeLayout;
    private LinearLayout resetLayout;
    private ToggleButton[] muteButtons;
    private TrackFragment[] trackFragments;
    private LinearLayout[] trackLayouts;
    private TextView customTab;
    private TextView moveTab;
    private Button resetButton;
    private ImageView carPic;
    private LinearLayout delayViewLayout;
    private DelayView delayView;
    private ToggleButton linkButton;
    
    // Service and data
    private BTService btService;
    /**
     * Writes go through deviceController.setValue, while current values are read with
     * btService.getValue. The write paths below depend on a value set through the controller being
     * readable from btService right afterwards; applyTrackRouting after a router write is one
     * case.
     */
    private DeviceController deviceController;
    
    // Private variables
    private int selectedTrack = 0;
    /**
     * Created lazily on first use and then kept, unlike routerDialog, which is dropped after every
     * selection.
     */
    private LevelDialog levelDialog;
    /**
     * dismissRouterDialog sets this to null, so each showRouterDialog builds a new dialog and
     * attaches routerListener to it again.
     */
    private RouterDialog routerDialog;
    // 0 = channel router, 1 = link
    private int dialogMode;
    
    // Click listeners
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Only the first trackCount mute buttons are matched here, although initViews gives
            // this listener to all eight.
            for (int i = 0; i < DeviceConfig.trackCount; i++) {
                if (v == muteButtons[i]) {
                    // The toggle has already flipped when onClick runs, so its new checked state
                    // is what gets encoded and written to the mute register.
                    setTrackEnabled(i, muteButtons[i].isChecked());
                }
            }
            if (v == customTab) {

                switchDelayTab(0);
            } else if (v == moveTab) {

                switchDelayTab(1);
            } else if (v == resetButton) {

                // Reset places the tracer at the DelayView's centre coordinates.
                delayView.moveTracer(delayView.getCenterX(), delayView.getCenterY());
            } else if (v == linkButton) {

                // Turning link on is undone at once and deferred. The button becomes checked only
                // in onItemSelected after a direction is picked, so closing the dialog without a
                // choice leaves link off.
                if (linkButton.isChecked()) {
                    linkButton.setChecked(false);
                    showRouterDialog(1);
                } else {
                    // Turning the toggle off ends link mode directly, with no dialog.
                    disableLinkMode();
                }
            }
        }
    };
    
    // Fragment listeners
    TrackListener trackListener = new TrackListener() {
        @Override
        public void onPolarityChanged(int trackIndex, boolean polarity) {
            // Every track callback first records the track and repaints the highlights, so the
            // dialogs and later writes target that track.
            selectedTrack = trackIndex;
            refreshTrackSelection();
            // The gain register holds both polarity and level. The current level is decoded and
            // re-encoded with the new polarity, so only the polarity changes.
            int address = Addresses.gain[trackIndex];
            int level = ValueConverter.decodeGain(btService.getValue(address));
            deviceController.setValue(address, ValueConverter.encodeGain(polarity, level));
        }

        @Override
        public void onGainClick(int trackIndex) {
            selectedTrack = trackIndex;
            refreshTrackSelection();
            // showLevelDialog must run first: it creates the dialog on first use, and
            // showGainDialog then configures that same instance.
            showLevelDialog();
            showGainDialog();
        }

        @Override
        public void onDelayClick(int trackIndex) {
            selectedTrack = trackIndex;
            refreshTrackSelection();
            // Same order as onGainClick. showDelayDialog assumes levelDialog already exists.
            showLevelDialog();
            showDelayDialog();
        }

        @Override
        public void onRouterClick(int trackIndex) {
            selectedTrack = trackIndex;
            refreshTrackSelection();
            // Mode 0 makes routerListener build the channel source list for selectedTrack.
            showRouterDialog(0);
        }
    };
    
    DelayViewListener delayViewListener =
            new DelayViewListener() {

                @Override
                public void onDelayViewCreated() {
                    LogUtil.debug(TAG, "onDelayViewCreated");
                    // Waits 200 ms, then restores the tracer from the position that onDestroy
                    // saved. The view centre is the default when nothing is saved.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            float x = (Float) PrefsUtil.get(getContext(), "app_data", "delay_view_x", delayView.getCenterX());
                            float y = (Float) PrefsUtil.get(getContext(), "app_data", "delay_view_y", delayView.getCenterY());
                            // A zero on either axis counts as no usable saved position, and the
                            // tracer is reset instead.
                            if(x!=0&&y!=0) {
                                delayView.moveTracer(x,y);
                            }else{
                                delayView.resetTracer();
                            }
                        }
                    }, 200);
                }

                @Override
                public void onDelaysChanged(int[] values) {
                    // Acts only with six or fewer tracks, the same limit that keeps the delay area
                    // visible. Only the first four values are used, so the array must hold at
                    // least four. Each value is written to its track's delay register and then
                    // mirrored into that TrackFragment.
                    if(DeviceConfig.trackCount<=6){
                        
                        for (int i = 0; i < 4; i++) {
                            deviceController.setValue(Addresses.delay[i], values[i]);
                            updateTrackDelay(i);
                        }
                    }
                }
            };

    private void showDelayDialog() {
        // Mode 1 is delay mode. The raw delay register value goes to the dialog unconverted,
        // unlike gain.
        levelDialog.setMode(1);
        levelDialog
                .setTitle(getResources().getString(R.string.delay_title) + getResources().getStringArray(R.array.track_title)[selectedTrack]);
        int address = Addresses.delay[selectedTrack];
        // selectedTrack indexes both the title array and the delay addresses, so both must have an
        // entry for every track.
        levelDialog.setDelay(btService.getValue(address));
    }

    private void showLevelDialog() {
        // Created once and wired to levelDialogListener; later calls reuse it.
        if (levelDialog == null) {
            levelDialog = new LevelDialog();
            levelDialog.setListener(levelDialogListener);
        }
        // isAdded stops the same dialog instance from being shown twice when a second click
        // arrives while it is still open.
        if (!levelDialog.isAdded()) {
            levelDialog.show(getFragmentManager(), "dialog_style");
        }
    }

    private void showGainDialog() {
        levelDialog.setMode(0);
        levelDialog.setTitle(getResources().getString(R.string.gain_title) + getResources().getStringArray(R.array.track_title)[selectedTrack]);
        int address = Addresses.gain[selectedTrack];
        int level = ValueConverter.decodeGain(btService.getValue(address));
        // Stored levels above 40 are shifted down by 40 for display, and onGainSelected adds 40
        // back to any positive choice. Example: a stored 46 shows as 6 and picking 6 stores 46
        // again; a stored 0 shows as 0 and stays 0.
        if (level > 40) {
            level -= 40;
        }
        levelDialog.setGain(level);
    }

    private void showRouterDialog(int mode) {
        // dialogMode must be set before show, because onPopulate and onItemSelected both branch on
        // it.
        dialogMode = mode;
        if (routerDialog == null) {
            routerDialog = new RouterDialog();
            routerDialog.setListener(routerListener);
        }
        if (!routerDialog.isAdded()) {
            routerDialog.show(getFragmentManager(), "dialog_style");
        }
    }

    private void dismissRouterDialog() {
        if (routerDialog != null) {
            // Dismissing and dropping the reference means the next showRouterDialog creates a
            // fresh dialog instead of reusing this one.
            routerDialog.dismiss();
            routerDialog = null;
        }
    }

    /**
     * Writes only the mute register; the click has already set the button's look. updateMuteState
     * is the reverse path, from register to button.
     */
    private void setTrackEnabled(int trackIndex, boolean enable) {
        int address = Addresses.mute[trackIndex];
        int value = ValueConverter.encodeMute(enable);
        deviceController.setValue(address, value);
    }

    private void switchDelayTab(int tabIndex) {
        // Tab 0 shows the car picture and hides the delay view; tab 1 does the reverse. INVISIBLE
        // rather than GONE keeps the hidden view's space in the layout. Any other index changes
        // nothing.
        if (tabIndex == 0) {
            customTab.setSelected(true);
            moveTab.setSelected(false);
            carPic.setVisibility(View.VISIBLE);
            delayViewLayout.setVisibility(View.INVISIBLE);
        } else if (tabIndex == 1) {
            customTab.setSelected(false);
            moveTab.setSelected(true);
            carPic.setVisibility(View.INVISIBLE);
            delayViewLayout.setVisibility(View.VISIBLE);
        }

    }

    private LevelDialogListener levelDialogListener = new LevelDialogListener() {

        @Override
        public void onDelaySelected(int value) {
            // Delay choices are written unchanged to the selected track's delay register and then
            // read back into its TrackFragment.
            int address = Addresses.delay[selectedTrack];
            deviceController.setValue(address, value);
            updateTrackDelay(selectedTrack);
        }

        @Override
        public void onGainSelected(int value) {
            // Positive levels get 40 added to undo the display shift in showGainDialog. A choice
            // of 0 is stored as 0.
            if (value > 0) {
                value += 40;
            }
            int gainAddress = Addresses.gain[selectedTrack];
            // Polarity is decoded from the current register value, so changing the level keeps the
            // track's polarity.
            int encoded = ValueConverter.encodeGain(ValueConverter.decodePolarity(btService.getValue(gainAddress)), value);
            deviceController.setValue(gainAddress, encoded);
            updateTrackGain(selectedTrack);
        }
    };

    private RouterDialogListener routerListener = new RouterDialogListener() {

        @Override
        public void onPopulate() {
            // Mode 1 offers the two link directions as items 0 and 1. Mode 0 builds the channel
            // source list, with every source that clashes with another track disabled.
            switch (dialogMode) {
                case 1:
                    routerDialog
                            .setTitle(getResources().getString(R.string.link_title));
                    routerDialog.setItem(0, getResources().getString(R.string.link_l_to_r));
                    routerDialog.setItem(1, getResources().getString(R.string.link_r_to_l));
                    break;

                case 0:
                    // One flag per source value from 0 to 24, where 1 means selectable. Index 0 is
                    // never cleared below, so it always stays selectable. Router values read from
                    // other tracks must lie between 0 and 24 to index this array.
                    int[] router = new int[25];
                    for (int i = 0; i < router.length; i++) {
                        router[i] = 1;
                    }
                    // Disable the sources that other tracks already use
                    for (int track = 0; track < DeviceConfig.trackCount; track++) {
                        if (selectedTrack != track) {
                            int usedSource = btService.getValue(Addresses.router[track]);
                            // A source already used by another track is disabled, and the switch
                            // below also disables the sources that clash with it. Example: another
                            // track on 2 clears entries 2, 4, 5 and 6; another track on 6 clears
                            // entries 1 to 6.
                            if (usedSource != 0) {
                                router[usedSource] = 0;
                            }
                            // Clashes stay inside blocks. Values 7 to 12 follow the pattern of 1
                            // to 6, shifted by six. In each of 13 to 15, 16 to 18, 19 to 21 and 22
                            // to 24, the first two clear the third and the third clears the first
                            // two. A value of 0 matches no case.
                            switch (usedSource) {
                                case 1:
                                    router[4] = 0;
                                    router[6] = 0;
                                    break;
                                case 2:
                                    router[4] = 0;
                                    router[5] = 0;
                                    router[6] = 0;
                                    break;
                                case 3:
                                    router[5] = 0;
                                    router[6] = 0;
                                    break;
                                case 4:
                                    router[1] = 0;
                                    router[2] = 0;
                                    router[6] = 0;
                                    break;
                                case 5:
                                    router[3] = 0;
                                    router[2] = 0;
                                    router[6] = 0;
                                    break;
                                case 6:
                                    router[1] = 0;
                                    router[2] = 0;
                                    router[3] = 0;
                                    router[4] = 0;
                                    router[5] = 0;
                                    break;
                                case 7:
                                    router[10] = 0;
                                    router[12] = 0;
                                    break;
                                case 8:
                                    router[10] = 0;
                                    router[11] = 0;
                                    router[12] = 0;
                                    break;
                                case 9:
                                    router[11] = 0;
                                    router[12] = 0;
                                    break;
                                case 10:
                                    router[7] = 0;
                                    router[8] = 0;
                                    router[12] = 0;
                                    break;
                                case 11:
                                    router[9] = 0;
                                    router[8] = 0;
                                    router[12] = 0;
                                    break;
                                case 12:
                                    router[7] = 0;
                                    router[8] = 0;
                                    router[9] = 0;
                                    router[10] = 0;
                                    router[11] = 0;
                                    break;
                                case 13:
                                case 14:
                                    router[15] = 0;
                                    break;
                                case 15:
                                    router[13] = 0;
                                    router[14] = 0;
                                    break;
                                case 16:
                                case 17:
                                    router[18] = 0;
                                    break;
                                case 18:
                                    router[16] = 0;
                                    router[17] = 0;
                                    break;
                                case 19:
                                case 20:
                                    router[21] = 0;
                                    break;
                                case 21:
                                    router[19] = 0;
                                    router[20] = 0;
                                    break;
                                case 22:
                                case 23:
                                    router[24] = 0;
                                    break;
                                case 24:
                                    router[22] = 0;
                                    router[23] = 0;
                                    break;
                            }

                        }
                    }
                    // The title joins the selected track's name with the router title string.
                    routerDialog
                            .setTitle(getResources().getStringArray(R.array.track_title)[selectedTrack]
                                    + getResources().getString(R.string.ch_router_title));
                    // The item count comes from the ch_router_item array, which must have no more
                    // than 25 entries or router[i] goes out of range. Items 1, 13, 19 and 22 get
                    // an extra heading string; all others are plain options, each enabled by its
                    // flag.
                    for (int i = 0; i < getResources().getStringArray(R.array.ch_router_item).length; i++) {
                        boolean isShow = router[i] == 1;
                        switch(i) {
                        case 1:
                            routerDialog.setGroupedOption(i,getResources().getStringArray(R.array.ch_router_item)[i],getResources().getString(R.string.ch_router_front), isShow);
                            break;
                        case 13:
                            routerDialog.setGroupedOption(i,getResources().getStringArray(R.array.ch_router_item)[i],getResources().getString(R.string.ch_router_rear), isShow);
                            break;
                        case 19:
                            routerDialog.setGroupedOption(i,getResources().getStringArray(R.array.ch_router_item)[i],getResources().getString(R.string.ch_router_center), isShow);
                            break;
                        case 22:
                            routerDialog.setGroupedOption(i,getResources().getStringArray(R.array.ch_router_item)[i],getResources().getString(R.string.ch_router_subwoofer), isShow);
                            break;
                        default:
                            routerDialog.setOption(i, getResources().getStringArray(R.array.ch_router_item)[i], isShow);
                            break;
                        }
                    }

                    break;
            }
        }

        @Override
        public void onItemSelected(int which) {
            switch (dialogMode) {
                case 1:
                    // The only place the link toggle becomes checked, once a direction has been
                    // chosen.
                    linkButton.setChecked(true);
                    switch (which) {
                        case 0:
                            // Item 0 sets slot state 1 and item 1 sets 2. Any other item leaves
                            // SlotState as it was, while the rest of the link steps still run.
                            SlotState.setCurrent(1);
                            break;
                        case 1:
                            SlotState.setCurrent(2);
                            break;
                    }
                    // While linked, every visible TrackFragment is made non-editable before
                    // applyLink runs. disableLinkMode is the only place here that makes them
                    // editable again.
                    for (int i = 0; i < DeviceConfig.trackCount; i++) {
                        trackFragments[i].setEditable(false);
                    }
                    deviceController.applyLink();
                    break;
                case 0:
                    // setTrackUpdating brackets every write for this track: the router, the four
                    // filter defaults and the mix routing. The flag is cleared before
                    // updateTrackRouter repaints the track.
                    btService.setTrackUpdating(selectedTrack, true);
                    deviceController.setValue(Addresses.router[selectedTrack], which);
                    // 对应4个配置
                    int highPassState=ValueConverter.encodeFilterState(ValueConverter.highPassDefaults[which]);
                    deviceController.setValue(Addresses.highPassState[selectedTrack], highPassState);
                    int lowPassState=ValueConverter.encodeFilterState(ValueConverter.lowPassDefaults[which]);
                    deviceController.setValue(Addresses.lowPassState[selectedTrack], lowPassState);
                    int highpassItem=ValueConverter.highPassTypeDefaults[which];
                    deviceController.setValue(Addresses.highPassType[selectedTrack], highpassItem);
                    int lowpassItem=ValueConverter.lowPassTypeDefaults[which];
                    deviceController.setValue(Addresses.lowPassType[selectedTrack], lowpassItem);
                    // applyTrackRouting reads the router value back from btService, so it must
                    // follow the router write above.
                    applyTrackRouting(selectedTrack);
                    btService.setTrackUpdating(selectedTrack, false);
                    updateTrackRouter(selectedTrack);

                    break;
            }
            // Runs for both modes, so the dialog is closed and discarded after any selection.
            dismissRouterDialog();
        }
    };
    
    /**
     * Applies the same shift as showGainDialog, so a stored 46 appears as 6 on the track.
     */
    private void updateTrackGain(int trackIndex) {
        int address = Addresses.gain[trackIndex];
        int level = ValueConverter.decodeGain(btService.getValue(address));
        if (level > 40) {
            level -= 40;
        }
        trackFragments[trackIndex].setGain(level);
    }

    private void updateTrackDelay(int trackIndex) {
        int delayAddress = Addresses.delay[trackIndex];
        int data = btService.getValue(delayAddress);
        trackFragments[trackIndex].setDelay(data);
    }

    /**
     * Clears every highlight, then marks selectedTrack. When SlotState has a current slot, it also
     * marks the track that btService reports as linked to it; -1 means there is none.
     */
    private void refreshTrackSelection() {
        for (int i = 0; i < DeviceConfig.trackCount; i++) {
            trackFragments[i].setHighlighted(false);
        }
        trackFragments[selectedTrack].setHighlighted(true);
        if (SlotState.hasCurrent()) {
            int linkTrack = btService.getLinkedTrack(selectedTrack);
            if (linkTrack != -1) {
                trackFragments[linkTrack].setHighlighted(true);
            }
        }
    }

    /**
     * Copies the register to the button: the decoded mute state becomes the checked state.
     * setChecked is not a click, so clickListener does not fire and nothing is written back.
     */
    private void updateMuteState(int trackIndex) {
        int address = Addresses.mute[trackIndex];
        int value = btService.getValue(address);
        muteButtons[trackIndex].setChecked(ValueConverter.decodeMute(value));
    }

    /**
     * Polarity lives in the gain register and is decoded from it, just as onPolarityChanged
     * encodes it there.
     */
    private void updateTrackPolarity(int trackIndex) {
        int address = Addresses.gain[trackIndex];
        int data = btService.getValue(address);
        trackFragments[trackIndex].setPolarity(ValueConverter.decodePolarity(data));
    }
    /**
     * The raw router register value goes to the TrackFragment without conversion.
     */
    private void updateTrackRouter(int trackIndex) {
            int address = Addresses.router[trackIndex];
            int data = btService.getValue(address);
            trackFragments[trackIndex].setRouter(data);

    }

    /**
     * trackB takes trackA's gain register, level and polarity together, and its mute register.
     */
    public void linkTracks(int trackA, int trackB) {
        // Copies the raw registers, so no level shift or decoding is needed. The three update
        // calls then repaint trackB from the copied values.
        deviceController.setValue(Addresses.gain[trackB], btService.getValue(Addresses.gain[trackA]));
        deviceController.setValue(Addresses.mute[trackB], btService.getValue(Addresses.mute[trackA]));
        updateTrackGain(trackB);
        updateTrackPolarity(trackB);
        updateMuteState(trackB);
    }


    /**
     * All eight fragments are built and attached whatever trackCount is; only the layouts past
     * trackCount are hidden afterwards.
     */
    private void initViews(View view) {
        // Initialize arrays to store view references
        trackLayouts = new LinearLayout[8];
        muteButtons = new ToggleButton[8];
        trackFragments = new TrackFragment[8];
        
        // Initialize all track views using XML IDs
        for (int i = 0; i < 8; i++) {
            trackLayouts[i] = view.findViewById(trackLayoutIds[i]);
            muteButtons[i] = view.findViewById(muteButtonIds[i]);
            muteButtons[i].setOnClickListener(clickListener);
            
            // Fragment setup
            trackFragments[i] = new TrackFragment(i);
            trackFragments[i].setListener(trackListener);
        }
        
        // Add fragments to containers using XML-based IDs
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < 8; i++) {
            transaction.add(fragmentContainerIds[i], trackFragments[i]);
        }
        // commit only schedules the transaction, so the child fragments are not attached yet when
        // initViews returns.
        transaction.commit();
        
        // Hide unused channel layouts
        for (int i = DeviceConfig.trackCount; i < 8; i++) {
            trackLayouts[i].setVisibility(View.GONE);
        }

        // Delay mode views
        delayModeLayout = view.findViewById(R.id.layout_delay_mode);
        customTab = view.findViewById(R.id.tv_delay_custom);
        customTab.setOnClickListener(clickListener);
        moveTab = view.findViewById(R.id.tv_delay_move);
        moveTab.setOnClickListener(clickListener);

            // Reset delay mode
        resetLayout = view.findViewById(R.id.layout_delay_reset);
        resetButton = view.findViewById(R.id.btn_delay_reset);
        resetButton.setOnClickListener(clickListener);

        // 当车道为6车道以上无延迟
        if (DeviceConfig.trackCount > 6) {
            delayModeLayout.setVisibility(View.GONE);
            resetLayout.setVisibility(View.GONE);
        }
        // car pic or delay view
        carPic = view.findViewById(R.id.iv_carpic);
        // Move for position
        delayView = view.findViewById(R.id.delay_view);
        delayView.setDelayViewListener(delayViewListener);

        delayView.setWidthReal(1.5f);
        delayView.setHeightReal(1.7f);
        delayViewLayout = view.findViewById(R.id.layout_delay_view);
        // Starts on the car picture tab, with the delay view hidden.
        switchDelayTab(0);

        // Link button
        linkButton = view.findViewById(R.id.btn_link);
        linkButton.setOnClickListener(clickListener);
    }

    /**
     * Copies currentTrack's gain and mute to every id in DeviceConfig.trackIds except itself. The
     * comparison is on id values, so currentTrack must use the same numbering as trackIds.
     */
    public void syncOtherTracks(int currentTrack) {
        for (int i = 0; i < DeviceConfig.trackIds.length; i++) {
            if (currentTrack != DeviceConfig.trackIds[i]) {
                linkTracks(currentTrack, DeviceConfig.trackIds[i]);
            }
        }
    }

    public void setBtService(BTService btService) {
        this.btService = btService;
    }

    public void setController(DeviceController controller) {
        this.deviceController = controller;
    }

    /**
     * Resets SlotState to 0 and makes every visible track editable again, reversing the link
     * branch of onItemSelected.
     */
    public void disableLinkMode() {
        linkButton.setChecked(false);
        SlotState.setCurrent(0);
        for (int i = 0; i < DeviceConfig.trackCount; i++) {
            trackFragments[i].setEditable(true);
        }
    }
    
    /**
     * Track t owns mixInput entries 4t to 4t+3 and mixPrimary and mixSecondary entries 2t to 2t+1.
     * All eight are cleared, some are set from the router value, and all eight are then sent. A
     * router value of 0, or any value not listed, leaves all eight at zero.
     */
    public void applyTrackRouting(int trackIndex) {
        // Clear the mix values of this track
        for (int i = 0; i < 4; i++) {
            btService.putValue(Addresses.mixInput[trackIndex * 4 + i], 0);
        }
        for (int i = 0; i < 2; i++) {
            btService.putValue(Addresses.mixPrimary[trackIndex * 2 + i], 0);
            btService.putValue(Addresses.mixSecondary[trackIndex * 2 + i], 0);
        }
        // Set the mix values for the selected router value
        switch (btService.getValue(Addresses.router[trackIndex])) {

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 22:
                btService.putValue(Addresses.mixInput[trackIndex * 4 + 0], 0x6401);
                btService.putValue(Addresses.mixPrimary[trackIndex * 2 + 0], 0x6401);
                btService.putValue(Addresses.mixSecondary[trackIndex * 2 + 0], 0x6401);
                break;

            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 23:
                btService.putValue(Addresses.mixInput[trackIndex * 4 + 1], 0x6401);
                btService.putValue(Addresses.mixPrimary[trackIndex * 2 + 1], 0x6401);
                btService.putValue(Addresses.mixSecondary[trackIndex * 2 + 1], 0x6401);
                break;

            case 13:
            case 14:
            case 15:
                btService.putValue(Addresses.mixInput[trackIndex * 4 + 2], 0x6401);
                btService.putValue(Addresses.mixPrimary[trackIndex * 2 + 0], 0x6401);
                btService.putValue(Addresses.mixSecondary[trackIndex * 2 + 0], 0x6401);
                break;

            case 16:
            case 17:
            case 18:
                btService.putValue(Addresses.mixInput[trackIndex * 4 + 3], 0x6401);
                btService.putValue(Addresses.mixPrimary[trackIndex * 2 + 1], 0x6401);
                btService.putValue(Addresses.mixSecondary[trackIndex * 2 + 1], 0x6401);
                break;

            // These four values fill both slots of each kind with 0x3201, instead of one slot with
            // 0x6401.
            case 19:
            case 20:
            case 21:
            case 24:
                btService.putValue(Addresses.mixInput[trackIndex * 4 + 0], 0x3201);
                btService.putValue(Addresses.mixPrimary[trackIndex * 2 + 0], 0x3201);
                btService.putValue(Addresses.mixSecondary[trackIndex * 2 + 0], 0x3201);

                btService.putValue(Addresses.mixInput[trackIndex * 4 + 1], 0x3201);
                btService.putValue(Addresses.mixPrimary[trackIndex * 2 + 1], 0x3201);
                btService.putValue(Addresses.mixSecondary[trackIndex * 2 + 1], 0x3201);
                break;
        }
        // Send the updated values
        for (int i = 0; i < 4; i++) {
            btService.sendValue(Addresses.mixInput[trackIndex * 4 + i]);
        }
        for (int i = 0; i < 2; i++) {
            btService.sendValue(Addresses.mixPrimary[trackIndex * 2 + i]);
            btService.sendValue(Addresses.mixSecondary[trackIndex * 2 + i]);
        }

    }

    public void onGainChanged(int address) {
    }

    public void onDelayChanged(int address) {
    }

    public void onPolarityChanged(int address) {
    }

    public void onMuteChanged(int address) {
    }

    public void onLinkChanged(int address) {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Repaints every visible track from btService and then the highlights. It only reads values
     * and never writes to the device.
     */
    public void refreshAll() {
        for (int i = 0; i < DeviceConfig.trackCount; i++) {
            updateTrackGain(i);
            updateTrackDelay(i);
            updateMuteState(i);
            updateTrackPolarity(i);
            updateTrackRouter(i);
        }
        refreshTrackSelection();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general, container, false);
        // The views exist only once onCreateView has run, so every listener and update method
        // depends on this call.
        initViews(view);
        return view;
    }
    
    @Override
    public void onDestroy() {
        // Saves the tracer position that onDelayViewCreated restores the next time the view is
        // created.
        PrefsUtil.put(getContext(), "app_data", "delay_view_x", delayView.getDelayTracerX());
        PrefsUtil.put(getContext(), "app_data", "delay_view_y", delayView.getDelayTracerY());
        
        deviceController = null;
        super.onDestroy();
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.debug(TAG, "onHiddenChanged: " + hidden );
        // DelayView is refreshed each time the fragment becomes visible again.
        if (!hidden) {
            delayView.refresh();
        }
    }
}
