/*
 * Keeps one loading dialog in a static field shared by every screen. showLoading reuses it for the
 * same context or builds a new one, hideLoading dismisses it and drops the reference, and
 * isShowingDialog reports whether it is on screen.
 */
package kr.ac.zaltelix.lib;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.widget.ProgressBar;

public class CDialog {
        private static Dialog m_loadingDialog;
        public static void showLoading (Context context) {
            // The dialog's context wraps the context it was built with, so a dialog made for
            // another activity is replaced instead of being shown there.
            if (m_loadingDialog == null || ((ContextWrapper) m_loadingDialog.getContext()).getBaseContext() != context) { // 화면마다 새 다이얼로그
                m_loadingDialog = new Dialog(context, R.style.TransDialog);
                ProgressBar pb = new ProgressBar(context);
                ActionBar.LayoutParams params = new ActionBar.LayoutParams( ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                m_loadingDialog.addContentView( pb,params );
                m_loadingDialog.setCancelable(true);
            }
            m_loadingDialog.show();
        }
        public static void hideLoading () {
            if (m_loadingDialog != null) {
                m_loadingDialog.dismiss();
                m_loadingDialog = null;

                Log.i("tag","다이얼로그 != null");
            }else {

                Log.i("tag","다이얼로그 == null");

            }
        }

        public static Boolean isShowingDialog (){
            return m_loadingDialog != null && m_loadingDialog.isShowing();
        }
}
