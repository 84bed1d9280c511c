/*
 * Shows a permission guide in a dialog, and on its confirm tap asks for the phone permission that
 * fits the OS level before moving on to Main. CheckPermission skips the request when the
 * permission is already granted. Otherwise the system answer arrives in onRequestPermissionsResult
 * under request code 1000. A grant leads to StartMain, which opens Main and closes this activity.
 * A denial shows a toast and closes it without opening Main.
 */
package kr.ac.zaltelix.lib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class FirstPermissionPopup extends Activity {
	LCCommon LC = new LCCommon();
	SharedPreference share = new SharedPreference();
	AlertDialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Main.actList.add(this);
		LC.actLists = Main.actList;
		View view = View.inflate(this,R.layout.permission_guide,null);
		// The dialog is shown first and its content set afterwards, because an AlertDialog
		// installs its own layout when first shown.
		dialog = new AlertDialog.Builder(this).show();
		// zero alpha: the dialog window background is fully transparent
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0000FF00));
		dialog.setContentView(view);
    	TextView okTextview = (TextView)view.findViewById(R.id.okTextview);
    	okTextview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckPermission();
			}
		});
    	
	}
	

    public void CheckPermission(){
    	// SDK_INT above Q means API 30 and later, which ask for READ_PHONE_NUMBERS. Q and earlier
    	// ask for READ_PHONE_STATE.
    	if(Build.VERSION.SDK_INT>Build.VERSION_CODES.Q){
    		if(checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS)!= PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_NUMBERS},1000);
            }else{
    			StartMain();
            }
    	}else{
            if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},1000);
            }else{
            	StartMain();
            }
    	}
    }
	
    @Override
	public void onRequestPermissionsResult(int requestcode,String permissions[], int[] grantResults){
		// Only code 1000 is handled. An empty grantResults, as after an interrupted request,
		// counts as a denial.
		if(requestcode== 1000){
			if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
				StartMain();
			}else{
				LC.clickerToast(FirstPermissionPopup.this, "필수 권한을 허용하지 않았습니다.");
				finish();
			}
		} 
	}

    
	private void StartMain(){
		startActivity(new Intent(FirstPermissionPopup.this,Main.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog's window from outliving the activity. The dialog is
		// assigned in onCreate, so it is non-null once onCreate has run.
		dialog.dismiss();
		super.onDestroy();
	}
}
