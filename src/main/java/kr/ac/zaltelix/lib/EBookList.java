/*
 * Shows a menu in which thirteen buttons each open a web resource in the browser through a sign-on
 * step on the library host. A fourteenth button opens the in-app DBResearch screen. Every web
 * handler first checks the userID cached in onCreate, and an empty value shows a login alert
 * instead. Otherwise the handler reads the stored ID and password through LC and Base64-encodes
 * them. It then builds a DirectLogon URL on GLOBAL_STRING_USER_HOST, whose returnUrl names the
 * final target, and fires an ACTION_VIEW intent. The home button finishes this screen.
 */
package kr.ac.zaltelix.lib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class EBookList extends Activity implements View.OnClickListener {
	/**
	 * Helper used here for stored user values (GetUserRead), menu setup and the activity list
	 * shared with Main.
	 */
	LCCommon LC = new LCCommon();
	/**
	 * Set once in onCreate from the stored "userid" and never re-read. The handlers compare it
	 * with "" to choose between the login alert and the sign-on URL.
	 */
	String userID = "";
	Button homeBtn;
	TextView titleTxt;
	/**
	 * Btn1's handler. Each credential goes through Base64 and then Uri.encode. Base64.DEFAULT adds
	 * a trailing newline, so an ID "ab" becomes "YWI=\n" and then "YWI%3D%0A", which keeps =, +
	 * and / from breaking the outer query. The target is also Uri-encoded whole, so its own ? and
	 * & stay inside the returnUrl value instead of splitting the DirectLogon query.
	 */
	View.OnClickListener KkotEbook = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			if(userID.equals("")){
				ShowLoginAlert();
			}else{			
		
				// The credentials come from storage at click time, not from the cached userID.
				String auth_userid = Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userid").getBytes(), Base64.DEFAULT));		
				String auth_userpasswd = Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userpassword").getBytes(), Base64.DEFAULT));
				// The cast requires the application object to be a LibtechGlobal. Any other
				// Application class throws ClassCastException on this click.
				String returnUrl = ((LibtechGlobal)EBookList.this.getApplication()).GLOBAL_STRING_USER_HOST+
						"/Account/DirectLogon?UserId="+auth_userid+
						"&UserPass="+auth_userpasswd+
						"&returnUrl="+Uri.encode("http://proxy.library.example/_Lib_Proxy_Url/http://search.ebscohost.com/Login.aspx?profile=eds&authtype=ip,uid");
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(returnUrl));
				startActivity(intent);
				
			}
		}
	};
	
	/**
	 * Btn4's handler. Credentials are encoded as in KkotEbook, but the target is appended raw. It
	 * has no ? or &, so the outer query still parses with a single returnUrl value.
	 */
	View.OnClickListener KISS = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			if(userID.equals("")){
				ShowLoginAlert();
			}else{			
		
				String auth_userid = Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userid").getBytes(), Base64.DEFAULT));		
				String auth_userpasswd = Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userpassword").getBytes(), Base64.DEFAULT));
				String returnUrl = ((LibtechGlobal)EBookList.this.getApplication()).GLOBAL_STRING_USER_HOST+
						"/Account/DirectLogon?UserId="+auth_userid+
						"&UserPass="+auth_userpasswd+
						"&returnUrl=http://proxy.library.example/_Lib_Proxy_Url/http://kiss.kstudy.com/";
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(returnUrl));
				startActivity(intent);
				
			}
		}
	};
	
	
	
	/**
	 * Btn5's handler, built the same way as KISS with a raw target.
	 */
	View.OnClickListener DBpia = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			if(userID.equals("")){
				ShowLoginAlert();
			}else{			
		
				String auth_userid = Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userid").getBytes(), Base64.DEFAULT));		
				String auth_userpasswd = Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userpassword").getBytes(), Base64.DEFAULT));
				String returnUrl = ((LibtechGlobal)EBookList.this.getApplication()).GLOBAL_STRING_USER_HOST+
						"/Account/DirectLogon?UserId="+auth_userid+
						"&UserPass="+auth_userpasswd+
						"&returnUrl=http://proxy.library.example/_Lib_Proxy_Url/http://www.dbpia.co.kr";	

				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(returnUrl));
				startActivity(intent);
				
			}
		}
	};
	
	
	/**
	 * Btn6's handler. The Base64 credentials here do not pass through Uri.encode, so their
	 * trailing newline and any +, / or = enter the URL as is. Only the target address is encoded.
	 */
	View.OnClickListener Kyobo = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			if(userID.equals("")){
				ShowLoginAlert();
			}else{			
		
				String auth_userid = Base64.encodeToString(LC.GetUserRead(EBookList.this, "userid").getBytes(), Base64.DEFAULT);		
				String auth_userpasswd = Base64.encodeToString(LC.GetUserRead(EBookList.this, "userpassword").getBytes(), Base64.DEFAULT);
				String Encode_Url = Uri.encode("http://proxy.library.example/_Lib_Proxy_Url/http://scholar.dkyobobook.co.kr/main.laf");
				String returnUrl = ((LibtechGlobal)EBookList.this.getApplication()).GLOBAL_STRING_USER_HOST+
						"/Account/DirectLogon?UserId="+auth_userid+
						"&UserPass="+auth_userpasswd+
						"&returnUrl="+Encode_Url;	

				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(returnUrl));
				startActivity(intent);
				
			}
		}
	};
	
	/**
	 * Btn7's handler, the same shape as KISS with its own target path.
	 */
	View.OnClickListener Newnonmun = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			if(userID.equals("")){
				ShowLoginAlert();
			}else{			
		
				String encode_auth_userid = Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userid").getBytes(), Base64.DEFAULT));		
				String encode_auth_userpasswd = Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userpassword").getBytes(), Base64.DEFAULT));
				String returnUrl = ((LibtechGlobal)EBookList.this.getApplication()).GLOBAL_STRING_USER_HOST+
						"/Account/DirectLogon?UserId="+encode_auth_userid+
						"&UserPass="+encode_auth_userpasswd+
						"&returnUrl=http://proxy.library.example/_Lib_Proxy_Url/http://newnonmun.com/webdb/main.php";
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(returnUrl));
				startActivity(intent);
				
			}
		}
	};
	
	/**
	 * Btn8's handler, built like Kyobo: raw Base64 credentials and an encoded target.
	 */
	View.OnClickListener Earticle = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			if(userID.equals("")){
				ShowLoginAlert();
			}else{			
		
				String auth_userid = Base64.encodeToString(LC.GetUserRead(EBookList.this, "userid").getBytes(), Base64.DEFAULT);		
				String auth_userpasswd = Base64.encodeToString(LC.GetUserRead(EBookList.this, "userpassword").getBytes(), Base64.DEFAULT);
				String Encode_Url = Uri.encode("http://proxy.library.example/_Lib_Proxy_Url/http://www.earticle.net");
				String returnUrl = ((LibtechGlobal)EBookList.this.getApplication()).GLOBAL_STRING_USER_HOST+
						"/Account/DirectLogon?UserId="+auth_userid+
						"&UserPass="+auth_userpasswd+
						"&returnUrl="+Encode_Url;

				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(returnUrl));
				startActivity(intent);
				
			}
		}
	};	
	

	/**
	 * Btn9's handler. Its target carries its own query with & and commas, so it must be encoded.
	 * Otherwise profile and defaultdb would be read as parameters of DirectLogon itself.
	 */
	View.OnClickListener EBSCO = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			if(userID.equals("")){
				ShowLoginAlert();
			}else{			
		
				String auth_userid = Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userid").getBytes(), Base64.DEFAULT));		
				String auth_userpasswd = Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userpassword").getBytes(), Base64.DEFAULT));
				String returnUrl = ((LibtechGlobal)EBookList.this.getApplication()).GLOBAL_STRING_USER_HOST+
						"/Account/DirectLogon?UserId="+auth_userid+
						"&UserPass="+auth_userpasswd+
						"&returnUrl="+Uri.encode("http://proxy.library.example/_Lib_Proxy_Url/http://search.ebscohost.com/login.aspx?profile=ehost&defaultdb=aph,rzh,eue,sih,nlebk,eric,cmedm");	

				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(returnUrl));
				startActivity(intent);
				
			}
		}
	};
	
	
	/**
	 * Btn10's handler. It is the same as EBSCO except that defaultdb lists one code.
	 */
	View.OnClickListener ASP = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			if(userID.equals("")){
				ShowLoginAlert();
			}else{			
		
				String auth_userid = Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userid").getBytes(), Base64.DEFAULT));		
				String auth_userpasswd = Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userpassword").getBytes(), Base64.DEFAULT));
				String returnUrl = ((LibtechGlobal)EBookList.this.getApplication()).GLOBAL_STRING_USER_HOST+
						"/Account/DirectLogon?UserId="+auth_userid+
						"&UserPass="+auth_userpasswd+
						"&returnUrl="+Uri.encode("http://proxy.library.example/_Lib_Proxy_Url/http://search.ebscohost.com/login.aspx?profile=ehost&defaultdb=aph");
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(returnUrl));
				startActivity(intent);
				
			}
		}
	};
	
	/**
	 * Btn11's handler. It is the same as ASP with a different single defaultdb code.
	 */
	View.OnClickListener CinahlPlus = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			if(userID.equals("")){
				ShowLoginAlert();
			}else{			
		
				String auth_userid = Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userid").getBytes(), Base64.DEFAULT));		
				String auth_userpasswd = Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userpassword").getBytes(), Base64.DEFAULT));
				String returnUrl = ((LibtechGlobal)EBookList.this.getApplication()).GLOBAL_STRING_USER_HOST+
						"/Account/DirectLogon?UserId="+auth_userid+
						"&UserPass="+auth_userpasswd+
						"&returnUrl="+Uri.encode("http://proxy.library.example/_Lib_Proxy_Url/http://search.ebscohost.com/login.aspx?profile=ehost&defaultdb=rzh");
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(returnUrl));
				startActivity(intent);
				
			}
		}
	};
	
	/**
	 * Btn12's handler. It is the same as ASP with a different single defaultdb code.
	 */
	View.OnClickListener SocINDEX = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			if(userID.equals("")){
				ShowLoginAlert();
			}else{			
		
				String auth_userid = Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userid").getBytes(), Base64.DEFAULT));		
				String auth_userpasswd = Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userpassword").getBytes(), Base64.DEFAULT));
				String returnUrl = ((LibtechGlobal)EBookList.this.getApplication()).GLOBAL_STRING_USER_HOST+
						"/Account/DirectLogon?UserId="+auth_userid+
						"&UserPass="+auth_userpasswd+
						"&returnUrl="+Uri.encode("http://proxy.library.example/_Lib_Proxy_Url/http://search.ebscohost.com/login.aspx?profile=ehost&defaultdb=sih");
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(returnUrl));
				startActivity(intent);
				
			}
		}
	};
	
	/**
	 * Follows the same sign-on path, but its returnUrl points back to a page on the library host
	 * instead of an outside address.
	 */
	View.OnClickListener BookRail = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			if(userID.equals("")){
				ShowLoginAlert();
			}else{			
		
				String auth_userid = Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userid").getBytes(), Base64.DEFAULT));		
				// Only the password is trimmed before encoding, so spaces stored around it are
				// dropped while the ID keeps them.
				String auth_userpasswd =  Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userpassword").trim().getBytes(), Base64.DEFAULT));
				// Uri.encode turns the path and its query into one value beginning
				// "%2FUsers%2Fcertification.ashx%3Fl_type%3D1%26". This keeps l_type and l_vender
				// inside returnUrl.
				String returnUrl = Uri.encode("/Users/certification.ashx?l_type=1&l_vender=bookrail");  
				// The host prefix of the return address is appended unencoded, ahead of the
				// encoded path.
				String CompleteUrl = ((LibtechGlobal)EBookList.this.getApplication()).GLOBAL_STRING_USER_HOST+
						"/Account/DirectLogon?UserId="+auth_userid+
						"&UserPass="+auth_userpasswd+
						"&returnUrl="+((LibtechGlobal)EBookList.this.getApplication()).GLOBAL_STRING_USER_HOST+returnUrl;
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(CompleteUrl));
				startActivity(intent);
				
			}
		}
	};
	
	/**
	 * Btn3's handler. It is identical to BookRail except that l_vender is set to audio.
	 */
	View.OnClickListener Audio = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			if(userID.equals("")){
				ShowLoginAlert();
			}else{			
		
				String auth_userid = Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userid").getBytes(), Base64.DEFAULT));		
				String auth_userpasswd =  Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userpassword").trim().getBytes(), Base64.DEFAULT));
				String returnUrl = Uri.encode("/Users/certification.ashx?l_type=1&l_vender=audio");  
				String CompleteUrl = ((LibtechGlobal)EBookList.this.getApplication()).GLOBAL_STRING_USER_HOST+
						"/Account/DirectLogon?UserId="+auth_userid+
						"&UserPass="+auth_userpasswd+
						"&returnUrl="+((LibtechGlobal)EBookList.this.getApplication()).GLOBAL_STRING_USER_HOST+returnUrl;
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(CompleteUrl));
				startActivity(intent);
				
			}
		}
	};
	
	/**
	 * Btn2's handler. It is identical to BookRail except that l_vender is set to bookcube.
	 */
	View.OnClickListener Bookcube = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			if(userID.equals("")){
				ShowLoginAlert();
			}else{			
		
				String auth_userid = Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userid").getBytes(), Base64.DEFAULT));		
				String auth_userpasswd =  Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userpassword").trim().getBytes(), Base64.DEFAULT));
				String returnUrl = Uri.encode("/Users/certification.ashx?l_type=1&l_vender=bookcube");  
				String CompleteUrl = ((LibtechGlobal)EBookList.this.getApplication()).GLOBAL_STRING_USER_HOST+
						"/Account/DirectLogon?UserId="+auth_userid+
						"&UserPass="+auth_userpasswd+
						"&returnUrl="+((LibtechGlobal)EBookList.this.getApplication()).GLOBAL_STRING_USER_HOST+returnUrl;
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(CompleteUrl));
				startActivity(intent);
				
			}
		}
	};
	
	
	/**
	 * Btn14's handler. It skips the login check and stays inside the app.
	 */
	View.OnClickListener DBList = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(EBookList.this, DBResearch.class);
			startActivity(intent);
		}
	};
	
	
	/**
	 * Btn13's handler. It is the same as ASP with a different single defaultdb code.
	 */
	View.OnClickListener EbscoEbook = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			if(userID.equals("")){
				ShowLoginAlert();
			}else{			
		
				String auth_userid = Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userid").getBytes(), Base64.DEFAULT));		
				String auth_userpasswd = Uri.encode(Base64.encodeToString(LC.GetUserRead(EBookList.this, "userpassword").getBytes(), Base64.DEFAULT));
				String returnUrl = ((LibtechGlobal)EBookList.this.getApplication()).GLOBAL_STRING_USER_HOST+
						"/Account/DirectLogon?UserId="+auth_userid+
						"&UserPass="+auth_userpasswd+
						"&returnUrl="+Uri.encode("http://proxy.library.example/_Lib_Proxy_Url/http://search.ebscohost.com/login.aspx?profile=ehost&defaultdb=nlebk");
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(returnUrl));
				startActivity(intent);
				
			}
		}
	};
	
	
	
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This method calls no setContentView, so the findViewById lookups below depend on a
		// layout already being in place. A missing view gives null and throws at its first use.
		LC.MenuSetting(EBookList.this); 
		// Adds this activity to the list held by Main and gives LC the same list reference, so
		// both see later additions.
		Main.actList.add(this);
		LC.actLists = Main.actList;
		homeBtn = (Button) findViewById(R.id.homeBtn);
		titleTxt = (TextView) findViewById(R.id.title);
		homeBtn.setOnClickListener(this);

        titleTxt.setText(R.string.ebook);
        // This one read gates every web handler for the lifetime of this activity.
        userID = LC.GetUserRead(EBookList.this, "userid");
		
		// All fourteen ids must exist in the layout; a null here fails at the matching setText
		// below.
		Button Btn1 = (Button) findViewById(R.id.Btn1);
		Button Btn2 = (Button) findViewById(R.id.Btn2);
		Button Btn3 = (Button) findViewById(R.id.Btn3);
		Button Btn4 = (Button) findViewById(R.id.Btn4);
		Button Btn5 = (Button) findViewById(R.id.Btn5);
		Button Btn6 = (Button) findViewById(R.id.Btn6);
        Button Btn7 = (Button) findViewById(R.id.Btn7);
        Button Btn8 = (Button) findViewById(R.id.Btn8);
        Button Btn9 = (Button) findViewById(R.id.Btn9);
        Button Btn10 = (Button) findViewById(R.id.Btn10);
        Button Btn11 = (Button) findViewById(R.id.Btn11);
        Button Btn12 = (Button) findViewById(R.id.Btn12);
        Button Btn13 = (Button) findViewById(R.id.Btn13);
        Button Btn14 = (Button) findViewById(R.id.Btn14);
        
        Btn1.setText("전자정보 통합검색");
        Btn2.setText("전자책 통합 도서관");
        Btn3.setText("오디오북");
        Btn4.setText("KISS");
        Btn5.setText("DBpia");
        Btn6.setText("교보문고 스콜라");
        Btn7.setText("뉴논문");
        Btn8.setText("e-Article");
        Btn9.setText("EBSCOhost 통합");
        Btn10.setText("ASP(Academic Search Premier)");
        Btn11.setText("CINAHL Plus with Full Text");
        Btn12.setText("SocINDEX with Full Text");
        Btn13.setText("EBSCO eBook(전자책)");
        Btn14.setText(R.string.dblist);
        
        // Visibility is set explicitly, so buttons the layout declares hidden are still shown.
        Btn1.setVisibility(View.VISIBLE);
        Btn2.setVisibility(View.VISIBLE);
        Btn3.setVisibility(View.VISIBLE);
        Btn4.setVisibility(View.VISIBLE);
        Btn5.setVisibility(View.VISIBLE);
        Btn6.setVisibility(View.VISIBLE);
        Btn7.setVisibility(View.VISIBLE);
        Btn8.setVisibility(View.VISIBLE);
        Btn9.setVisibility(View.VISIBLE);
        Btn10.setVisibility(View.VISIBLE);
        Btn11.setVisibility(View.VISIBLE);
        Btn12.setVisibility(View.VISIBLE);
        Btn13.setVisibility(View.VISIBLE);
        Btn14.setVisibility(View.VISIBLE);
        
        // The wiring does not follow field order: Btn2 gets Bookcube and Btn3 gets Audio.
        Btn1.setOnClickListener(KkotEbook);
        Btn2.setOnClickListener(Bookcube);
        Btn3.setOnClickListener(Audio);
        Btn4.setOnClickListener(KISS);
        Btn5.setOnClickListener(DBpia);
        Btn6.setOnClickListener(Kyobo);
        Btn7.setOnClickListener(Newnonmun);
        Btn8.setOnClickListener(Earticle);
        Btn9.setOnClickListener(EBSCO);
        Btn10.setOnClickListener(ASP);
        Btn11.setOnClickListener(CinahlPlus);
        Btn12.setOnClickListener(SocINDEX);
        Btn13.setOnClickListener(EbscoEbook);
        Btn14.setOnClickListener(DBList);

	}
	
 
	
    /**
     * Shows a centred notice whose title says login is required, with one confirm button that only
     * cancels the dialog. The click that triggered it is simply dropped.
     */
    public void ShowLoginAlert(){
    	
    	AppDialog.Builder builder= new AppDialog.Builder(this);
		builder.SetCenterText(true)
		.setTitle("로그인 후 사용 가능 합니다.")
        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
            }
        });
		builder.create().show();
		

    }
    
	/**
	 * Activity-level listener, attached only to homeBtn. Any other id falls through the switch
	 * with no effect.
	 */
	@Override
	public void onClick(View v) {

		switch(v.getId()){
		case R.id.homeBtn:
			// Closes this screen and returns to whatever sits below it on the back stack.
			finish();
			break;
		}
	
	}

}
