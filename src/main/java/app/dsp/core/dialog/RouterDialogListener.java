package app.dsp.core.dialog;

public interface RouterDialogListener {

    // Fills the list through setTitle, setItem, setOption and setGroupedOption.
    void onPopulate();

    void onItemSelected(int which);
}
