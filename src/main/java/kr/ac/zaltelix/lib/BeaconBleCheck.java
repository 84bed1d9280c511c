/*
 * Scans for Bluetooth LE beacons advertising one fixed UUID, asks the library server about each
 * newly seen minor value, and lists the beacons the server accepts, each with a seat or room
 * action. onCreate sets up the menu and home button, then goes through permissionCheck and
 * onRequestPermissionsResult (on M and later) before UISetting, which reads the stored credentials
 * and intent extras and starts scanLeDevice when location is available. scanCallback skips minors
 * already in BleScanArray and hands new ones to ReadBeaconJson; a reply with status "1" is added
 * to BeaconArray, stops the scan and rebinds ListViewAdapter. The shared CDialog loading dialog is
 * shown when the scan starts and hidden either by the 10-second timer when nothing was accepted or
 * when a row is drawn.
 */
package kr.ac.zaltelix.lib;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BeaconBleCheck extends Activity {
    /**
     * Set to true in ReadBeaconJson once the server accepts a beacon.
     */
    Boolean finishTag = false;
    LCCommon LC = new LCCommon();
    SharedPreference share = new SharedPreference();
    String Tag = "CHECK!";
    TextView titleTxt;
    TextView noReturnTxt;
    /**
     * Copied from the "gateconfirm" intent extra in UISetting and passed on to ClickerRooms by the
     * group button; null if the extra is absent.
     */
    String gateConfirm = "";
    Button findBtn;
    private ListViewAdapter listviewAdapter;
    /**
     * Server replies with status "1". This is both the adapter's data and the check the scan timer
     * uses to decide whether to show the "not found" text.
     */
    private ArrayList<HashMap<String, Object>> BeaconArray;
    /**
     * One major/minor map per distinct minor seen. Entries are added before the server call, so a
     * minor whose request fails is not asked about again on this screen.
     */
    private ArrayList<HashMap<String, Object>> BleScanArray;
    private ListView mRegionListView;
    private BluetoothAdapter mBluetoothAdapter;
    private Boolean mScanning;
    /**
     * Scan length in milliseconds: 10000 ms is 10 seconds.
     */
    private static final long SCAN_PERIOD = 10000;
    private BluetoothLeScanner mBluetoothLeScanner;
    String clickerUserID = "";
    String clickerUserPW = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LC.MenuSetting(this);
        // Adds this activity to the shared Main.actList and points LC at that same list.
        Main.actList.add(this);
        LC.actLists = Main.actList;

        Button homeBtn = (Button) findViewById(R.id.homeBtn);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });


        // Runtime permissions exist only from M (API 23); earlier versions grant them at install,
        // so the UI is set up directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck();
        } else {
            UISetting();
        }
    }

    // 퍼미션 체크 및 요청
    public void permissionCheck() {
        // The request is made only when both the foreground and the background permission are
        // denied; if either is already granted, UISetting runs at once. On R and later only
        // ACCESS_FINE_LOCATION is requested, on Q both are requested together. Request code 1000
        // must match the check in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED &&
                    checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION}
                        : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1000);
            } else {
                UISetting();
            }
        } else {
            // Below Q, coarse location is checked and requested together with background location
            // under the same code 1000.
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED &&
                    checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1000);
            } else {
                UISetting();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1000) {
            // Succeeds if either the first or the second requested permission was granted, so
            // [DENIED, GRANTED] still proceeds. An empty result array, as delivered when the
            // request is interrupted, counts as a denial.
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                UISetting();
            } else {
                // The toast names the app from LibtechGlobal so the user can find it in the system
                // settings, then the screen closes without scanning.
                LC.clickerLongToast(this, "위치 권한을 허용하지 않아 비콘을 스캔할 수 없습니다.\n" +
                        "휴대폰 설정 → 애플리케이션 관리 → " + ((LibtechGlobal) getApplication()).GLOBAL_STRING_LIBRARYNAME + " → 권한 → 위치를 허용해주시기 바랍니다.");
                finish();
            }
        }
    }

    public void UISetting() {

        clickerUserID = LC.GetUserRead(BeaconBleCheck.this, "userid");
        clickerUserPW = LC.GetUserRead(BeaconBleCheck.this, "userpassword");

        titleTxt = (TextView) findViewById(R.id.beaconTXT);
        Intent bleIntent = getIntent();
        // A "ko" or empty language code shows the caller's "title" extra; any other code shows the
        // fixed English title "Beacon".
        if (share.getSharedPreference(this, "lancode").equals("ko") ||
                share.getSharedPreference(this, "lancode").length() == 0 ||
                share.getSharedPreference(this, "lancode") == null) {
            titleTxt.setText(bleIntent.getStringExtra("title"));
        } else {
            titleTxt.setText("Beacon");
        }

        gateConfirm = bleIntent.getStringExtra("gateconfirm");
        mRegionListView = (ListView) findViewById(R.id.list_ranging);
        noReturnTxt = (TextView) findViewById(R.id.findReturnTxt);
        // On a device without Bluetooth this is null, and scanLeDevice then fails inside its try
        // block and falls back to the "not found" view.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Both lists start empty on every UISetting call, so deduplication and results never carry
        // over from an earlier scan.
        BleScanArray = new ArrayList<HashMap<String, Object>>();
        BeaconArray = new ArrayList<HashMap<String, Object>>();

        // 안드로이드 9.0(파이) 이상부터는 GPS가 켜져있는지 여부를 체크해야함.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                scanLeDevice();
            } else {
                LC.ClickerFinishDialog(this, "안드로이드 파이(9.0) 버전 이상은 위치서비스를 활성화한 후에 비콘 스캔이 가능합니다.");
            }
        } else {
            scanLeDevice();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the app has just come back from the background, the task is cleared and Main is
        // started fresh (CLEAR_TASK with NEW_TASK), so this screen is not resumed on its own.
        if (LibtechGlobal.get(this).getAppStatus() == LibtechGlobal.AppStatus.RETURNED_TO_FOREGROUND) {
            Intent intent = new Intent(this, Main.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Scan
     */

    private void scanLeDevice() {
        try {
            LC.clickerToast(BeaconBleCheck.this, "비콘을 탐색합니다.");
            CDialog.showLoading(this);
            // getBluetoothLeScanner returns null while Bluetooth is off; startScan then throws,
            // and the catch block shows the "not found" view.
            mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            mBluetoothLeScanner.startScan(scanCallback);

            // The Handler is created on the UI thread, so run executes there 10 s later. The scan
            // is stopped in every case, but the loader is hidden and the list swapped for
            // noReturnTxt only when no beacon was accepted; an accepted beacon's row hides the
            // loader in getView.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBluetoothLeScanner.stopScan(scanCallback);
                    if (BeaconArray.size() == 0) {
                        if (CDialog.isShowingDialog()) {
                            CDialog.hideLoading();
                        }
                        mRegionListView.setVisibility(View.GONE);
                        noReturnTxt.setVisibility(View.VISIBLE);
                    }
                }
            }, SCAN_PERIOD);
        } catch (Exception e) {
            e.printStackTrace();
            // Null when getBluetoothLeScanner failed, so stopScan is guarded here.
            if (mBluetoothLeScanner != null) {
                mBluetoothLeScanner.stopScan(scanCallback);
            }
            CDialog.hideLoading();
            mRegionListView.setVisibility(View.GONE);
            noReturnTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only onScanResult does any work; scan failures and batch results go straight to the base
     * class.
     */
    private ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            super.onScanResult(callbackType, result);
            HashMap<String, Object> scanItem;
            // LC.getUUID parses the raw advertisement bytes; lowercasing makes the comparison with
            // the lowercase literal case-insensitive.
            String UUID = LC.getUUID(result.getScanRecord().getBytes()).toLowerCase();

            if (UUID.equals("24ddf411-8cf1-440c-87cd-e368daf9c93e")) {
                String beacon_major = LC.getMajor(result.getScanRecord().getBytes());
                String beacon_minor = LC.getMinor(result.getScanRecord().getBytes());
                // The RSSI in dBm, for example "-67", is stored as the "accuracy" value: it is
                // sent in the URL and shown in accuracyTxt.
                String beacon_accuracy = String.valueOf(result.getRssi());

                boolean create_item = true;
                String key = "minor";
                // Duplicates are detected by minor alone. Major 1 minor 5 followed by major 2
                // minor 5 counts as one beacon, and the second is never sent.
                if (BleScanArray.size() > 0) {
                    for (int lp = 0; lp < BleScanArray.size(); lp++) {
                        if (BleScanArray.get(lp).get(key).equals(beacon_minor)) {
                            create_item = false;
                            break;
                        }
                    }
                }

                if (create_item) {
                    scanItem = new HashMap<String, Object>();
                    scanItem.put("major", beacon_major);
                    scanItem.put("minor", beacon_minor);
                    BleScanArray.add(scanItem);
                    // Called directly from the callback, so this callback does not return until
                    // the server request in ReadBeaconJson has finished.
                    ReadBeaconJson(beacon_major, beacon_minor, beacon_accuracy);
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }
    };

    /**
     * Builds the beacon URL from the LibtechGlobal host and template, fetches JSON, and turns the
     * reply into one row map. A reply with status "1" becomes the list's data and ends the scan.
     * Null replies and any exception add nothing.
     */
    public void ReadBeaconJson(final String mMajor, final String mMinor, final String mAccuracy) {
        String nowWifiInfo = "";
        // When Return_Wifi_Mac_Address is "true" the %@9 slot carries the Wi-Fi MAC; otherwise it
        // carries the connected SSID with its quote characters removed, so "\"Lib\"" becomes Lib,
        // or is empty when Wi-Fi is not connected.
        if (((LibtechGlobal) getApplication()).Return_Wifi_Mac_Address.equals("true"))
            nowWifiInfo = LC.GetWifiMacAddress(BeaconBleCheck.this);
        else {
            if (LC.CheckWifiConnection(BeaconBleCheck.this)) {
                NetInfo connect = new NetInfo(BeaconBleCheck.this);
                nowWifiInfo = connect.getWiFiSSID().replaceAll("\"", "");
            } else {
                nowWifiInfo = "";
            }
        }
        // The %@t slot carries the clicker token only when Flag_Token_Secure is "true", and is
        // empty otherwise.
        String nowClickerToken = "";
        if (((LibtechGlobal) getApplication()).Flag_Token_Secure.equals("true"))
            nowClickerToken = LC.GetClickerToken(BeaconBleCheck.this);

        // Placeholders: %@1 the UUID without dashes, %@2 empty, %@3/%@4 encoded user id and
        // password, %@5 a fixed literal, %@6–%@8 major, minor and RSSI (not encoded), %@9 encoded
        // Wi-Fi info, %@w the MAC, %@t the token.
        final String mJsonUrl = (((LibtechGlobal) getApplication()).GLOBAL_STRING_USER_HOST + ((LibtechGlobal) getApplication()).GLOBAL_BEACON_JSONURL)
                .replace("%@1", "24ddf411" + "8cf1" + "440c" + "87cd" + "e368daf9c93e").replace("%@2", "").replace("%@3", LCCommon.TxtEncodeer(clickerUserID)).replace("%@4", LCCommon.TxtEncodeer(clickerUserPW)).replace("%@5", "RECO").replace("%@6", mMajor).replace("%@7", mMinor).replace("%@8", mAccuracy)
                .replace("%@9", LCCommon.TxtEncodeer(nowWifiInfo)).replace("%@w", LC.GetWifiMacAddress(BeaconBleCheck.this)).replace("%@t", nowClickerToken);

        try {
            JSONObject jSonObject = JSONfunctionsHttpGet.getJSONfromURL(mJsonUrl, this);
            if (jSonObject != null) {
                HashMap<String, Object> objectItem = new HashMap<String, Object>();
                // opt returns null for absent keys. Only group code, group room name and on-seat
                // are replaced by "" when null, so getView's toString calls are safe only for
                // those three.
                objectItem.put("l_communication_status", jSonObject.opt("l_communication_status"));
                objectItem.put("l_communication_beacon_id", jSonObject.opt("l_communication_beacon_id"));
                objectItem.put("l_communication_clicker_id", jSonObject.opt("l_communication_clicker_id"));
                objectItem.put("l_communication_clicker_type", jSonObject.opt("l_communication_clicker_type"));
                if (!jSonObject.isNull("l_communication_clicker_group_code")) {
                    objectItem.put("l_communication_clicker_group_code", jSonObject.opt("l_communication_clicker_group_code"));
                } else {
                    objectItem.put("l_communication_clicker_group_code", "");
                }
                if (!jSonObject.isNull("l_communication_clicker_group_roomname")) {
                    objectItem.put("l_communication_clicker_group_roomname", jSonObject.opt("l_communication_clicker_group_roomname"));
                } else {
                    objectItem.put("l_communication_clicker_group_roomname", "");
                }
                if (!jSonObject.isNull("l_communication_on_seat")) {
                    objectItem.put("l_communication_on_seat", jSonObject.opt("l_communication_on_seat"));
                } else {
                    objectItem.put("l_communication_on_seat", "");
                }
                objectItem.put("l_communication_task", jSonObject.opt("l_communication_task"));
                objectItem.put("l_communication_message", jSonObject.opt("l_communication_message"));
                objectItem.put("l_communication_clicker_roomname", jSonObject.opt("l_communication_clicker_roomname"));
                // The id expected back from the server: UUID without dashes, major, minor. For
                // major "1" and minor "5" it ends in "-1-5". Major, minor and accuracy are stored
                // only when the server echoes this exact id; otherwise getView cannot fill the
                // row.
                String jsonUrl_id = "24ddf411" + "8cf1" + "440c" + "87cd" + "e368daf9c93e" + "-" + mMajor + "-" + mMinor;
                if (jsonUrl_id.equals(jSonObject.opt("l_communication_beacon_id"))) {
                    objectItem.put("major", mMajor);
                    objectItem.put("minor", mMinor);
                    objectItem.put("accuracy", mAccuracy);
                }
                // A missing status makes toString throw; the catch below only logs it.
                if (jSonObject.opt("l_communication_status").toString().equals("1")) {
                    BeaconArray.add(objectItem);
                    finishTag = true;
                    mScanning = false;
                    // The scan stops at the first accepted beacon, and a new adapter over the same
                    // BeaconArray replaces the old one.
                    mBluetoothLeScanner.stopScan(scanCallback);
                    listviewAdapter = new ListViewAdapter(BeaconBleCheck.this, BeaconArray);
                    listviewAdapter.notifyDataSetChanged();
                    mRegionListView.setAdapter(listviewAdapter);
                    listViewHeightSet(mRegionListView);
                }
            }
        } catch (Exception e) {
            Log.i(Tag, e.toString());
        }
    }

    // ListView Height Set
    public void listViewHeightSet(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int index = 0; index < listAdapter.getCount(); index++) {
            View listItem = listAdapter.getView(index, null, listView);
            // measure(0, 0) uses UNSPECIFIED specs, so each row reports its natural height.
            listItem.measure(0, 0);  // Calculating dimensions of child
            totalHeight = totalHeight + listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(layoutParams);
        listView.requestLayout();
    }

    /**
     * ListViewAdapter
     */
    public class ListViewAdapter extends BaseAdapter {

        private LayoutInflater mLayoutInflater;
        private ArrayList<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();

        public ListViewAdapter(Context context, ArrayList<HashMap<String, Object>> arrData) {
            mData = arrData;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches a row's child views in the row's tag so that recycled rows skip the findViewById
         * calls.
         */
        class ViewHolder {
            LinearLayout beaconRow;
            TextView recoMajor;
            TextView recoMinor;
            TextView recoAccuracy;
            TextView returnTxt;
            Button seatBtn;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder taskHolder;

            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.list_ranging_beacon, parent, false);
                taskHolder = new ViewHolder();
                taskHolder.beaconRow = (LinearLayout) convertView.findViewById(R.id.signalLayout);
                taskHolder.recoMajor = (TextView) convertView.findViewById(R.id.recoMajor);
                taskHolder.recoMinor = (TextView) convertView.findViewById(R.id.recoMinor);
                taskHolder.recoAccuracy = (TextView) convertView.findViewById(R.id.accuracyTxt);
                taskHolder.returnTxt = (TextView) convertView.findViewById(R.id.returnTxt);
                taskHolder.seatBtn = (Button) convertView.findViewById(R.id.seatBtn);
                convertView.setTag(taskHolder);
            } else {
                taskHolder = (ViewHolder) convertView.getTag();
            }

            try {
                taskHolder.recoMajor.setText((mData.get(position)).get("major").toString());
                taskHolder.recoMinor.setText((mData.get(position)).get("minor").toString());
                taskHolder.recoAccuracy.setText((mData.get(position)).get("accuracy").toString());

                // The first row drawn hides the loading dialog that scanLeDevice showed.
                CDialog.hideLoading();

                // Status "1" shows the row; any other status returns a blank layout in place of
                // the row.
                if (mData.get(position).get("l_communication_status").toString().equals("1")) {
                    taskHolder.beaconRow.setVisibility(View.VISIBLE);
                    convertView.setVisibility(View.VISIBLE);

                    final String jsonBeaconUID = mData.get(position).get("l_communication_beacon_id").toString();
                    final String clickerType = mData.get(position).get("l_communication_clicker_type").toString();
                    final String jsonSeatID = mData.get(position).get("l_communication_clicker_id").toString();
                    final String jsonRoomName = mData.get(position).get("l_communication_clicker_roomname").toString();
                    final String jsonGroupCode = mData.get(position).get("l_communication_clicker_group_code").toString();
                    final String jsongroupName = mData.get(position).get("l_communication_clicker_group_roomname").toString();
                    final String jsonOnSeat = mData.get(position).get("l_communication_on_seat").toString();
                    final String jsonTask = mData.get(position).get("l_communication_task").toString();

                    // Type "5" rows pick their action from the task and on-seat values; type "6"
                    // rows only show the server message. Other types leave the views as inflated.
                    if (clickerType.equals("5")) {
                        if (mData.get(position).containsKey("l_communication_on_seat")) {
                            // Task "1" hides the button; the server message is set only when
                            // on-seat is "1".
                            if (jsonTask.equals("1")) {
                                if (jsonOnSeat.equals("1")) {
                                    taskHolder.returnTxt.setText(mData.get(position).get("l_communication_message").toString());
                                }
                                taskHolder.seatBtn.setVisibility(View.GONE);
                                taskHolder.returnTxt.setVisibility(View.VISIBLE);
                            } else if (jsonTask.equals("g")) {
                                if (!jsonGroupCode.equals("")) {
                                    taskHolder.seatBtn.setText(jsongroupName + "\n실별 좌석배정 바로가기");
                                    taskHolder.returnTxt.setVisibility(View.GONE);
                                    taskHolder.seatBtn.setVisibility(View.VISIBLE);
                                    taskHolder.seatBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent actIntent = new Intent(BeaconBleCheck.this, ClickerRooms.class);
                                            actIntent.putExtra("searchpoint", LC.ReadingRoomType);
                                            actIntent.putExtra("id", jsonSeatID);
                                            actIntent.putExtra("beaconid", jsonBeaconUID);
                                            actIntent.putExtra("groupcode", jsonGroupCode);
                                            actIntent.putExtra("gateconfirm", gateConfirm);
                                            // NO_HISTORY keeps ClickerRooms off the back stack
                                            // once the user leaves it; CLEAR_TOP drops any
                                            // activities above an existing instance of it.
                                            actIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            actIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            actIntent.putExtra("pass", "yes");
                                            startActivity(actIntent);
                                        }
                                    });
                                }
                            } else if (jsonTask.equals("gcc") && !jsonGroupCode.equals("")) {
                                taskHolder.returnTxt.setText(mData.get(position).get("l_communication_message").toString());
                                taskHolder.seatBtn.setVisibility(View.GONE);
                                taskHolder.returnTxt.setVisibility(View.VISIBLE);
                            } else {
                                // On-seat "1" opens seat details and extension in ClickerWebView,
                                // on-seat "0" opens seat assignment titled with the room name;
                                // with any other on-seat value the button is shown without a new
                                // listener.
                                if (jsonOnSeat.equals("1")) {
                                    taskHolder.seatBtn.setText(jsonRoomName + "\nBeacon 연장,상세정보 바로가기");
                                    taskHolder.seatBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            Intent actIntent = new Intent(BeaconBleCheck.this, ClickerWebView.class);
                                            actIntent.putExtra("searchpoint", LC.MySeatInformationType);
                                            actIntent.putExtra("id", jsonSeatID);
                                            actIntent.putExtra("beaconid", jsonBeaconUID);
                                            startActivity(actIntent);
                                        }
                                    });
                                } else if (jsonOnSeat.equals("0")) {
                                    taskHolder.seatBtn.setText(jsonRoomName + "\nBeacon 좌석배정 바로가기");
                                    taskHolder.seatBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent actIntent = new Intent(BeaconBleCheck.this, ClickerWebView.class);
                                            actIntent.putExtra("id", jsonSeatID);
                                            actIntent.putExtra("beaconid", jsonBeaconUID);
                                            actIntent.putExtra("searchpoint", LC.ReadingRoomType);
                                            actIntent.putExtra("customtitle", jsonRoomName);
                                            startActivity(actIntent);
                                        }
                                    });
                                }
                                taskHolder.returnTxt.setVisibility(View.GONE);
                                taskHolder.seatBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (clickerType.equals("6")) {
                        taskHolder.returnTxt.setVisibility(View.VISIBLE);
                        taskHolder.seatBtn.setVisibility(View.GONE);
                        taskHolder.returnTxt.setText(mData.get(position).get("l_communication_message").toString());
                    }
                } else {
                    taskHolder.beaconRow.setVisibility(View.GONE);
                    convertView.setVisibility(View.GONE);
                    convertView = mLayoutInflater.inflate(R.layout.blank_layout, parent, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

}
