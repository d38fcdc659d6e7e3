// Stand-in for the Ping++ payment screen: no payment channel exists here, so every charge answers
// unpaid (pay_result "fail").
package mobi.norvetra.youbei.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String charge = getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
		Intent result = new Intent();
		result.putExtra("pay_result", "fail");
		result.putExtra("error_msg", charge == null ? "no charge" : "no payment channel");
		setResult(RESULT_OK, result);
		finish();
	}
}
