/*
 * Shows a screen of seventeen buttons, each opening an academic database in the device's browser.
 * onCreate finds the buttons, forces them visible, labels them in code and gives each one its own
 * listener field. Sixteen of those listeners first read the stored user id through LC. An empty id
 * shows a login-required dialog; otherwise the target link is wrapped in a proxy login address
 * carrying the encoded id, user name and return link, and handed to an ACTION_VIEW intent. The
 * RefWorks listener skips the check and opens its site directly, and the home button closes the
 * activity.
 */
package kr.ac.zaltelix.lib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

	/**
	 * Implements OnClickListener only for the home button; the database buttons get the listener
	 * fields below, so their taps never reach this class's onClick.
	 */
	public class DBResearch extends Activity implements OnClickListener {

		/**
		 * Every login check and the menu setup below go through this one helper instance.
		 */
		LCCommon LC = new LCCommon();
		Button homeBtn;
		TextView titleTxt;
		SharedPreference share = new SharedPreference();

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Runs before any findViewById call, so the views looked up below must already exist
			// by then; if a lookup returns null, the following setOnClickListener call throws.
			LC.MenuSetting(this);
			// Adds this activity to the shared Main.actList; assigning LC.actLists copies the
			// reference, so both names point at the same list object.
			Main.actList.add(this);
			LC.actLists = Main.actList;

			// Button setting [start]
			homeBtn = (Button) this.findViewById(R.id.homeBtn);
			homeBtn.setOnClickListener(this);
			// Button setting [end]

			titleTxt = (TextView) this.findViewById(R.id.title);
			// The title text comes from the string resource, replacing whatever text the layout
			// gives the view.
			titleTxt.setText(R.string.dblist);
			
			// Btn1 to Btn17 are paired by position with the labels and listeners set below;
			// reordering one of the three lists without the others gives a button the wrong label
			// or destination.
			Button btnDbpia = (Button)findViewById(R.id.Btn1);
			Button btnEarticle = (Button)findViewById(R.id.Btn2);
			Button btnEric = (Button)findViewById(R.id.Btn3);
			Button btnIcpsr = (Button)findViewById(R.id.Btn4);
			Button btnJstor = (Button)findViewById(R.id.Btn5);
			Button btnKiss = (Button)findViewById(R.id.Btn6);
			Button btnKsdc = (Button)findViewById(R.id.Btn7);
			Button btnKyobo = (Button)findViewById(R.id.Btn8);
			Button btnKeris = (Button)findViewById(R.id.Btn9);
			Button btnPqdt = (Button)findViewById(R.id.Btn10);
			Button btnProquest = (Button)findViewById(R.id.Btn11);
			Button btnRefworks = (Button)findViewById(R.id.Btn12);
			Button btnSocindex = (Button)findViewById(R.id.Btn13);
			Button btnSpringer = (Button)findViewById(R.id.Btn14);
			Button btnKocoinfo = (Button)findViewById(R.id.Btn15);
			Button btnVogue = (Button)findViewById(R.id.Btn16);
			Button btnWiley = (Button)findViewById(R.id.Btn17);
			
			// Forced visible here whatever visibility the layout gives these buttons.
			btnDbpia.setVisibility(View.VISIBLE);
			btnEarticle.setVisibility(View.VISIBLE);
			btnEric.setVisibility(View.VISIBLE);
			btnIcpsr.setVisibility(View.VISIBLE);
			btnJstor.setVisibility(View.VISIBLE);
			btnKiss.setVisibility(View.VISIBLE);
			btnKsdc.setVisibility(View.VISIBLE);
			btnKyobo.setVisibility(View.VISIBLE);
			btnKeris.setVisibility(View.VISIBLE);
			btnPqdt.setVisibility(View.VISIBLE);
			btnProquest.setVisibility(View.VISIBLE);
			btnRefworks.setVisibility(View.VISIBLE);
			btnSocindex.setVisibility(View.VISIBLE);
			btnSpringer.setVisibility(View.VISIBLE);
			btnKocoinfo.setVisibility(View.VISIBLE);
			btnVogue.setVisibility(View.VISIBLE);
			btnWiley.setVisibility(View.VISIBLE);

			// Labels are literal strings in code rather than resources, so they stay the same in
			// every locale.
			btnDbpia.setText("DBpia");
			btnEarticle.setText("e-article"); //http://www.earticle.net
			btnEric.setText("ERIC");
			btnIcpsr.setText("ICPSR DB");
			btnJstor.setText("JSTOR"); //http://www.jstor.org/
			btnKiss.setText("KISS");
			btnKsdc.setText("KSDC DB");
			btnKyobo.setText("KYOBO SCHOLAR");
			btnKeris.setText("PAO KERIS Collection");
			btnPqdt.setText("PQDT Global");
			btnProquest.setText("ProQuest Central Basic");
			btnRefworks.setText("RefWorks"); //http://www.refworks.com/refworks/
			btnSocindex.setText("SocINDEX with Full Text");
			btnSpringer.setText("SpringerLink");
			btnKocoinfo.setText("KOCOinfo");
			btnVogue.setText("Vogue Archive");
			btnWiley.setText("Wiley Online Library");
			
			// 버튼 리스너 등록
			btnDbpia.setOnClickListener(DBpia);
			btnEarticle.setOnClickListener(Earticle);
			btnEric.setOnClickListener(ERIC);
			btnIcpsr.setOnClickListener(IcpsrDB);
			btnJstor.setOnClickListener(JSTOR);
			btnKiss.setOnClickListener(KISS);
			btnKsdc.setOnClickListener(KsdcDB);
			btnKyobo.setOnClickListener(KYOBO);
			btnKeris.setOnClickListener(KERIS);
			btnPqdt.setOnClickListener(PQDT);
			btnProquest.setOnClickListener(ProQuest);
			btnRefworks.setOnClickListener(RefWorks);
			btnSocindex.setOnClickListener(SocINDEX);
			btnSpringer.setOnClickListener(Springer);
			btnKocoinfo.setOnClickListener(KOCOinfo);
			btnVogue.setOnClickListener(Vogue);
			btnWiley.setOnClickListener(Wiley);
		}

		// AppDialog
		public void ShowLoginAlert(){
			// A new dialog is built on every call, so each tap while logged out shows a separate
			// dialog.
			AppDialog.Builder builder = new AppDialog.Builder(this);
			builder.SetCenterText(true).setTitle("로그인 후 사용 가능 합니다.")
			.setPositiveButton("확인" , new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 아무것도 하지 않고 닫음
					dialog.cancel();
				}
			});
			builder.create().show();
		}

		// 데이터베이스 버튼 리스너 [start]
		// DBpia
		OnClickListener DBpia = new OnClickListener() {
			public void onClick(View v) {
				if(LC.GetUserRead(DBResearch.this,"userid").equals("")){
					// 로그인 안함
					ShowLoginAlert();
				}
				else{// 로그인 완료
					String urlString = "http://openlink.ejournal.library.example/link.cgi?url=http://www.dbpia.co.kr";
					// Uri.encode escapes everything except letters, digits and _-!.~'()*; without
					// it, the '?' and '=' inside the link would be read as extra parameters of
					// authUrl.
					String rUrl = Uri.encode(urlString);
					// The user id is read again here instead of reusing the value checked above.
					// The name is escaped too, so a space or '&' in it cannot split the query
					// string.
					String authUrl = "http://openlink.ejournal.library.example/authapi.n2s?u=login&apitype=direct&uid="+Uri.encode(LC.GetUserRead(DBResearch.this,"userid"))+"&uname="+Uri.encode(LC.GetUserRead(DBResearch.this,"username"))+"&returnurl="+rUrl;
					// ACTION_VIEW with an http URI lets the system choose a browser; if no app can
					// handle it, startActivity throws ActivityNotFoundException.
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
					startActivity(i);
				}	
			}
		};

		// e-article
		OnClickListener Earticle = new OnClickListener() {
			// Same login gate and proxy wrapping as DBpia; only the destination link differs.
			public void onClick(View v) {
				if(LC.GetUserRead(DBResearch.this,"userid").equals("")){
					// 로그인 안함
					ShowLoginAlert();
				}
				else{// 로그인 완료
					String urlString = "http://openlink.ejournal.library.example/link.cgi?url=http://www.earticle.net";
					String rUrl = Uri.encode(urlString);
					String authUrl = "http://openlink.ejournal.library.example/authapi.n2s?u=login&apitype=direct&uid="+Uri.encode(LC.GetUserRead(DBResearch.this,"userid"))+"&uname="+Uri.encode(LC.GetUserRead(DBResearch.this,"username"))+"&returnurl="+rUrl;
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
					startActivity(i);
				}
			}
		};

		//ERIC
		OnClickListener ERIC = new OnClickListener() {
			// This destination carries its own "?accountid=" query; encoding the whole link keeps
			// that query inside returnurl instead of letting it become a parameter of the proxy
			// call.
			public void onClick(View v) {
				if(LC.GetUserRead(DBResearch.this,"userid").equals("")){
					// 로그인 안함
					ShowLoginAlert();
				}
				else{// 로그인 완료
					String urlString = "http://openlink.ejournal.library.example/link.cgi?url=http://search.proquest.com/ericshell?accountid=ACCOUNT_ID";
					String rUrl = Uri.encode(urlString);
					String authUrl = "http://openlink.ejournal.library.example/authapi.n2s?u=login&apitype=direct&uid="+Uri.encode(LC.GetUserRead(DBResearch.this,"userid"))+"&uname="+Uri.encode(LC.GetUserRead(DBResearch.this,"username"))+"&returnurl="+rUrl;
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
					startActivity(i);
				}
			}
		};

		//icpsr DB
		OnClickListener IcpsrDB = new OnClickListener() {
			// Same flow; the destination's trailing slash is encoded as well, so returnurl ends in
			// %2F.
			public void onClick(View v) {
				if(LC.GetUserRead(DBResearch.this,"userid").equals("")){
					// 로그인 안함
					ShowLoginAlert();
				}
				else{// 로그인 완료
					String urlString = "http://openlink.ejournal.library.example/link.cgi?url=http://www.icpsr.umich.edu/icpsrweb/";
					String rUrl = Uri.encode(urlString);
					String authUrl = "http://openlink.ejournal.library.example/authapi.n2s?u=login&apitype=direct&uid="+Uri.encode(LC.GetUserRead(DBResearch.this,"userid"))+"&uname="+Uri.encode(LC.GetUserRead(DBResearch.this,"username"))+"&returnurl="+rUrl;
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
					startActivity(i);
				}
			}
		};

		//JSTOR
		OnClickListener JSTOR = new OnClickListener() {
			// Same gate and wrapping; this is the handler paired with Btn5.
			public void onClick(View v) {
				if(LC.GetUserRead(DBResearch.this,"userid").equals("")){
					// 로그인 안함
					ShowLoginAlert();
				}
				else{// 로그인 완료
					String urlString = "http://openlink.ejournal.library.example/link.cgi?url=http://www.jstor.org/";
					String rUrl = Uri.encode(urlString);
					String authUrl = "http://openlink.ejournal.library.example/authapi.n2s?u=login&apitype=direct&uid="+Uri.encode(LC.GetUserRead(DBResearch.this,"userid"))+"&uname="+Uri.encode(LC.GetUserRead(DBResearch.this,"username"))+"&returnurl="+rUrl;
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
					startActivity(i);
				}
			}
		};

		// KISS
		OnClickListener KISS = new OnClickListener() {
			// Same gate and wrapping, pointed at the KISS site.
			public void onClick(View v) {
				if(LC.GetUserRead(DBResearch.this,"userid").equals("")){
					// 로그인 안함
					ShowLoginAlert();
				}
				else{// 로그인 완료
					String urlString = "http://openlink.ejournal.library.example/link.cgi?url=http://kiss.kstudy.com";
					String rUrl = Uri.encode(urlString);
					String authUrl = "http://openlink.ejournal.library.example/authapi.n2s?u=login&apitype=direct&uid="+Uri.encode(LC.GetUserRead(DBResearch.this,"userid"))+"&uname="+Uri.encode(LC.GetUserRead(DBResearch.this,"username"))+"&returnurl="+rUrl;
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
					startActivity(i);
				}
			}
		};

		//KSDC DB
		OnClickListener KsdcDB = new OnClickListener() {
			// Same flow; the '.' in main.do is one of the characters Uri.encode leaves as is, so
			// only ':' and '/' in this link change.
			public void onClick(View v) {
				if(LC.GetUserRead(DBResearch.this,"userid").equals("")){
					// 로그인 안함
					ShowLoginAlert();
				}
				else{// 로그인 완료
					String urlString = "http://openlink.ejournal.library.example/link.cgi?url=http://www.ksdcdb.kr/main.do";
					String rUrl = Uri.encode(urlString);
					String authUrl = "http://openlink.ejournal.library.example/authapi.n2s?u=login&apitype=direct&uid="+Uri.encode(LC.GetUserRead(DBResearch.this,"userid"))+"&uname="+Uri.encode(LC.GetUserRead(DBResearch.this,"username"))+"&returnurl="+rUrl;
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
					startActivity(i);
				}
			}
		};

		//KYOBO Scholar
		OnClickListener KYOBO = new OnClickListener() {
			// Same gate and wrapping for the KYOBO SCHOLAR button.
			public void onClick(View v) {
				if(LC.GetUserRead(DBResearch.this,"userid").equals("")){
					// 로그인 안함
					ShowLoginAlert();
				}
				else{// 로그인 완료
					String urlString = "http://openlink.ejournal.library.example/link.cgi?url=http://scholar.dkyobobook.co.kr/main.laf";
					String rUrl = Uri.encode(urlString);
					String authUrl = "http://openlink.ejournal.library.example/authapi.n2s?u=login&apitype=direct&uid="+Uri.encode(LC.GetUserRead(DBResearch.this,"userid"))+"&uname="+Uri.encode(LC.GetUserRead(DBResearch.this,"username"))+"&returnurl="+rUrl;
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
					startActivity(i);
				}
			}
		};

		//PAO KERIS Collection
		OnClickListener KERIS = new OnClickListener() {
			// Labelled "PAO KERIS Collection", but the destination is the ProQuest "pao" path; the
			// login gate is the same as the others.
			public void onClick(View v) {
				if(LC.GetUserRead(DBResearch.this,"userid").equals("")){
					// 로그인 안함
					ShowLoginAlert();
				}
				else{// 로그인 완료
					String urlString = "http://openlink.ejournal.library.example/link.cgi?url=http://search.proquest.com/pao";
					String rUrl = Uri.encode(urlString);
					String authUrl = "http://openlink.ejournal.library.example/authapi.n2s?u=login&apitype=direct&uid="+Uri.encode(LC.GetUserRead(DBResearch.this,"userid"))+"&uname="+Uri.encode(LC.GetUserRead(DBResearch.this,"username"))+"&returnurl="+rUrl;
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
					startActivity(i);
				}
			}
		};

		//PQDT Global
		OnClickListener PQDT = new OnClickListener() {
			// Same flow for the PQDT Global button, pointed at the ProQuest pqdtglobal path.
			public void onClick(View v) {
				if(LC.GetUserRead(DBResearch.this,"userid").equals("")){
					// 로그인 안함
					ShowLoginAlert();
				}
				else{// 로그인 완료
					String urlString = "http://openlink.ejournal.library.example/link.cgi?url=http://search.proquest.com/pqdtglobal";
					String rUrl = Uri.encode(urlString);
					String authUrl = "http://openlink.ejournal.library.example/authapi.n2s?u=login&apitype=direct&uid="+Uri.encode(LC.GetUserRead(DBResearch.this,"userid"))+"&uname="+Uri.encode(LC.GetUserRead(DBResearch.this,"username"))+"&returnurl="+rUrl;
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
					startActivity(i);
				}
			}
		};

		//ProQuest Central Basic
		OnClickListener ProQuest = new OnClickListener() {
			// Like ERIC, the destination carries an accountid query, which encoding keeps inside
			// returnurl.
			public void onClick(View v) {
				if(LC.GetUserRead(DBResearch.this,"userid").equals("")){
					// 로그인 안함
					ShowLoginAlert();
				}
				else{// 로그인 완료
					String urlString = "http://openlink.ejournal.library.example/link.cgi?url=http://search.proquest.com/pqcentralbasic?accountid=ACCOUNT_ID";
					String rUrl = Uri.encode(urlString);
					String authUrl = "http://openlink.ejournal.library.example/authapi.n2s?u=login&apitype=direct&uid="+Uri.encode(LC.GetUserRead(DBResearch.this,"userid"))+"&uname="+Uri.encode(LC.GetUserRead(DBResearch.this,"username"))+"&returnurl="+rUrl;
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
					startActivity(i);
				}
			}
		};

		//RefWorks (로그인 없이 열림)
		OnClickListener RefWorks = new OnClickListener() {
			// No login check and no proxy wrapping, so this button works even when the stored user
			// id is empty.
			public void onClick(View v) {
				String authUrl ="http://www.refworks.com/refworks/";
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
				startActivity(i);
			}
		};


		//SocINDEX with Full Text
		OnClickListener SocINDEX = new OnClickListener() {
			// The destination has two parameters joined by '&'; encoding turns that '&' into %26,
			// so profile and defaultdb stay inside returnurl rather than being read as proxy
			// parameters.
			public void onClick(View v) {
				if(LC.GetUserRead(DBResearch.this,"userid").equals("")){
					// 로그인 안함
					ShowLoginAlert();
				}
				else{// 로그인 완료
					String urlString = "http://openlink.ejournal.library.example/link.cgi?url=http://search.ebscohost.com/login.aspx?profile=ehost&defaultdb=sih";
					String rUrl = Uri.encode(urlString);
					String authUrl = "http://openlink.ejournal.library.example/authapi.n2s?u=login&apitype=direct&uid="+Uri.encode(LC.GetUserRead(DBResearch.this,"userid"))+"&uname="+Uri.encode(LC.GetUserRead(DBResearch.this,"username"))+"&returnurl="+rUrl;
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
					startActivity(i);
				}
			}
		};
		
		//SpringerLink
		OnClickListener Springer = new OnClickListener() {
			// Same gate and wrapping for SpringerLink.
			public void onClick(View v) {
				if(LC.GetUserRead(DBResearch.this,"userid").equals("")){
					// 로그인 안함
					ShowLoginAlert();
				}
				else{// 로그인 완료
					String urlString = "http://openlink.ejournal.library.example/link.cgi?url=http://www.springerlink.com";
					String rUrl = Uri.encode(urlString);
					String authUrl = "http://openlink.ejournal.library.example/authapi.n2s?u=login&apitype=direct&uid="+Uri.encode(LC.GetUserRead(DBResearch.this,"userid"))+"&uname="+Uri.encode(LC.GetUserRead(DBResearch.this,"username"))+"&returnurl="+rUrl;
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
					startActivity(i);
				}
			}
		};
		
		//KOCOinfo
		OnClickListener KOCOinfo = new OnClickListener() {
			// Same gate and wrapping for the KOCOinfo button.
			public void onClick(View v) {
				if(LC.GetUserRead(DBResearch.this,"userid").equals("")){
					// 로그인 안함
					ShowLoginAlert();
				}
				else{// 로그인 완료
					String urlString = "http://openlink.ejournal.library.example/link.cgi?url=http://www.kocoinfo.com";
					String rUrl = Uri.encode(urlString);
					String authUrl = "http://openlink.ejournal.library.example/authapi.n2s?u=login&apitype=direct&uid="+Uri.encode(LC.GetUserRead(DBResearch.this,"userid"))+"&uname="+Uri.encode(LC.GetUserRead(DBResearch.this,"username"))+"&returnurl="+rUrl;
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
					startActivity(i);
				}
			}
		};
		
		//Vogue Archive
		OnClickListener Vogue = new OnClickListener() {
			// Same flow, pointed at the ProQuest vogue path.
			public void onClick(View v) {
				if(LC.GetUserRead(DBResearch.this,"userid").equals("")){
					// 로그인 안함
					ShowLoginAlert();
				}
				else{// 로그인 완료
					String urlString = "http://openlink.ejournal.library.example/link.cgi?url=http://search.proquest.com/vogue";
					String rUrl = Uri.encode(urlString);
					String authUrl = "http://openlink.ejournal.library.example/authapi.n2s?u=login&apitype=direct&uid="+Uri.encode(LC.GetUserRead(DBResearch.this,"userid"))+"&uname="+Uri.encode(LC.GetUserRead(DBResearch.this,"username"))+"&returnurl="+rUrl;
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
					startActivity(i);
				}
			}
		};
		
		//Wiley Online Library
		OnClickListener Wiley = new OnClickListener() {
			// Last of the gated listeners; same check and wrapping as DBpia, with the Wiley
			// address as the destination.
			public void onClick(View v) {
				if(LC.GetUserRead(DBResearch.this,"userid").equals("")){
					// 로그인 안함
					ShowLoginAlert();
				}
				else{// 로그인 완료
					String urlString = "http://openlink.ejournal.library.example/link.cgi?url=http://onlinelibrary.wiley.com/";;
					String rUrl = Uri.encode(urlString);
					String authUrl = "http://openlink.ejournal.library.example/authapi.n2s?u=login&apitype=direct&uid="+Uri.encode(LC.GetUserRead(DBResearch.this,"userid"))+"&uname="+Uri.encode(LC.GetUserRead(DBResearch.this,"username"))+"&returnurl="+rUrl;
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
					startActivity(i);
				}
			}
		};
		// 데이터베이스 버튼 리스너 [end]
		
		// 버튼 리스너 [start]
		public void onClick(View v) {
			// Only the home button reaches this handler; finish() closes this screen and returns
			// to the activity below it, and nothing here removes the entry added to Main.actList.
			if(v.getId() == R.id.homeBtn){
				finish();
			}
		}
		// 버튼 리스너 [end]
	}
