/*
 * Builds one BTService and gives it to the General screen both directly and inside a
 * DeviceController, so both share its stored register values. The fragment is added at once. The
 * link starts right away when the Bluetooth connect permission is granted, or is not needed before
 * Android 12; otherwise it starts after the user grants it. The socket is closed when the activity
 * is destroyed.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.Set;

import app.ui.general.DeviceController;
import app.ui.general.GeneralFragment;

import com.bravevel.jheqchart_application_1.service.BTService;

/**
 * Shows the General screen, joined to the device service on the link to the first bonded device.
 */
public class MainActivity extends Activity {

    private final BTService btService = new BTService();
    private GeneralFragment generalFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screen is built anew from the device service, so no fragment state is restored.
        super.onCreate(null);
        generalFragment = new GeneralFragment();
        generalFragment.setBtService(btService);
        generalFragment.setController(new DeviceController(btService));
        getFragmentManager().beginTransaction().add(android.R.id.content, generalFragment).commit();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            connect();
        } else {
            requestPermissions(new String[] {Manifest.permission.BLUETOOTH_CONNECT}, 1);
        }
    }

    // The fragment's views exist once the activity has started.
    @Override
    protected void onStart() {
        super.onStart();
        generalFragment.refreshAll();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result comes from an interrupted request and leaves the device unconnected; the
        // request code is not checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            connect();
        }
    }

    @Override
    protected void onDestroy() {
        btService.close();
        super.onDestroy();
    }

    private void connect() {
        BluetoothAdapter adapter = getSystemService(BluetoothManager.class).getAdapter();
        // A null adapter means there is no Bluetooth hardware, and then nothing connects.
        Set<BluetoothDevice> bonded = adapter == null ? null : adapter.getBondedDevices();
        if (bonded != null && !bonded.isEmpty()) {
            // With several bonded devices, whichever one the set yields first is used.
            btService.connect(bonded.iterator().next());
        }
    }
}
