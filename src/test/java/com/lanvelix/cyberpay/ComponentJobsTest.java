package com.lanvelix.cyberpay;

import static com.lanvelix.cyberpay.PaySupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import java.net.URLDecoder;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.lanvelix.cbframework.barcode.ui.CaptureActivity;
import com.lanvelix.cbframework.securitykeyboard.SecurityKeyboardView;
import com.lanvelix.cbframework.webview.CBWebview;
import com.lanvelix.cyberpay.assist.ui.CBWebviewActivity;
import com.lanvelix.cyberpay.assist.ui.LoginLanveLixActivity;
import com.lanvelix.cyberpay.assist.ui.MainPayActivity;
import com.lanvelix.cyberpay.assist.ui.RegisterActivity;
import com.lanvelix.cyberpay.assist.ui.view.CheckVercodeView;
import com.lanvelix.cyberpay.assist.ui.view.RemoteImageView;

import unnamed.CameraManager;
import unnamed.ResourceIds;

/** The component jobs J20-J24 (notes/cyberpay.md): web pages and agreement, SMS code view, barcodes, security keyboard, remote images. */
@RunWith(RobolectricTestRunner.class)
public class ComponentJobsTest {
	private AccountSupport s;

	@Before
	public void setUp() throws Exception {
		s = new AccountSupport();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/** The screen the wallet login's register button opens (it holds an SMS code view and two secure fields). */
	private RegisterActivity register() {
		Activity wallet = launch(LoginLanveLixActivity.class, s.loginTab("lanvelix"));
		click(wallet, ResourceIds.id.register_button);
		return next(RegisterActivity.class, true);
	}

	/** J20: a login whose agreement is unsigned shows the agreement page; "已阅读" signs it and returns to the payment. */
	@Test
	public void agreementPageIsSigned() {
		s.user("13800138000").signState = "1";
		Activity wallet = launch(LoginLanveLixActivity.class, s.loginTab("lanvelix"));
		AccountSupport.walletLogin(wallet, "13800138000", "abc123");
		CBWebviewActivity page = next(CBWebviewActivity.class, true);
		assertEquals(page.getString(ResourceIds.string.agreement_title), ((TextView) page.findViewById(ResourceIds.id.title_text)).getText().toString());
		CBWebview web = (CBWebview) page.findViewById(ResourceIds.id.webview);
		assertEquals(s.server.url() + "/html/Register.html", Shadows.shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());
		Button agree = (Button) page.findViewById(ResourceIds.id.title_right_button);
		assertEquals(View.VISIBLE, agree.getVisibility());
		agree.performClick();
		next(MainPayActivity.class, false);
		assertEquals("0", s.user("13800138000").signState);
		assertEquals("3800138000", s.last("signAgreement").optString("CSTNO"));
	}

	/** J21: the SMS code view sends a code, counts 60 s down with the button off, then sends a new one. */
	@Test
	public void smsCodeViewCountsDownAndResends() {
		RegisterActivity reg = register();
		CheckVercodeView view = (CheckVercodeView) reg.findViewById(ResourceIds.id.register_vercode);
		Button send = CheckVercodeView.getSendButton(view);
		type(reg, ResourceIds.id.register_mobile, "13900139000");
		send.performClick();
		until("VAID", () -> RegisterActivity.getVaIdValue(reg) != null);
		String first = RegisterActivity.getVaIdValue(reg);
		assertEquals("0001", s.last("sendVercode").optString("BIZTYPE"));
		assertFalse(send.isEnabled());
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(send.getText().toString().endsWith("秒后重新获取"));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue(send.isEnabled());
		assertEquals(reg.getString(ResourceIds.string.get_vercode), send.getText().toString());
		send.performClick();
		until("new VAID", () -> !first.equals(RegisterActivity.getVaIdValue(reg)));
		synchronized (s.server.store) {
			assertEquals(2, s.server.store.smsCodes.size());
		}
	}

	/** A host's scanner: it shows CaptureActivity's root layout and takes the decoded text from its hook. */
	public static class Scanner extends CaptureActivity {
		String text;

		@Override
		public void onCreate(android.os.Bundle state) {
			super.onCreate(state);
			setContentView(getRootLayout());
		}

		@Override
		public void handleResultText(String s) {
			text = s;
		}
	}

	/** J22: the QR image the SDK makes for a user id is read back by the barcode screen from a camera frame. */
	@Test
	@Config(qualifiers = "w320dp-h240dp")
	public void barcodeScreenReadsTheSdksQrImage() throws Exception {
		Bitmap qr = ReflectionHelpers.callInstanceMethod(register(), "createQrBitmap", ClassParameter.from(String.class, "u1001"));
		Scanner scanner = launch(Scanner.class, new android.content.Intent(RuntimeEnvironment.getApplication(), Scanner.class));
		SurfaceView surface = (SurfaceView) scanner.getRootLayout().getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height, side = Math.min(w, h) * 2 / 3;
		byte[] frame = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int qx = (x - (w - side) / 2) * qr.getWidth() / side, qy = (y - (h - side) / 2) * qr.getHeight() / side;
				boolean dark = qx >= 0 && qy >= 0 && qx < qr.getWidth() && qy < qr.getHeight() && (qr.getPixel(qx, qy) & 0xff) < 128;
				frame[y * w + x] = (byte) (dark ? 0 : 255);
			}
		}
		Shadows.shadowOf(camera).invokePreviewCallback(frame);
		until("decoded", () -> scanner.text != null);
		String prefix = "https://wap.bank.example/MobileBankCS/qr/?data=";
		assertTrue(scanner.text, scanner.text.startsWith(prefix));
		JSONObject data = new JSONObject(URLDecoder.decode(scanner.text.substring(prefix.length()), "UTF-8"));
		assertEquals("menu?bid=ctoc/u1001", data.getString("url") + "/" + data.getJSONObject("data").getString("uid"));
	}

	/** J23: the security keyboard masks keys, deletes, shifts, switches to digits, keeps them encrypted, and hides on 完成. */
	@Test
	public void securityKeyboardKeepsTheEncryptedInput() {
		RegisterActivity reg = register();
		EditText pwd = (EditText) reg.findViewById(ResourceIds.id.register_password);
		typeSecure(reg, ResourceIds.id.register_password, "AB");
		View kb = AccountSupport.find(reg.getWindow().getDecorView(), v -> v instanceof SecurityKeyboardView && v.isShown());
		kb.findViewById(27).performClick(); // delete
		kb.findViewById(19).performClick(); // shift
		AccountSupport.key(kb, "C").performClick();
		AccountSupport.key(kb, "#+123").performClick();
		AccountSupport.key(kb, "5").performClick();
		assertEquals("***", pwd.getText().toString());
		assertEquals("aC5", s.server.store.decryptInput(pwd.getTag().toString()));
		AccountSupport.key(kb, "完成").performClick();
		assertEquals(View.GONE, kb.getVisibility());
	}

	/** J24: a remote image shows the packaged drawable its url names, a default for no url, nothing for an unknown one. */
	@Test
	public void remoteImageShowsPackagedDrawables() {
		Activity a = register();
		RemoteImageView img = new RemoteImageView(a);
		img.setImageUrl("http://img.example/banks/scan_line.png?v=2");
		assertEquals(ResourceIds.drawable.scan_line, Shadows.shadowOf(img.getDrawable()).getCreatedFromResId());
		img.setImageUrl("");
		assertEquals(ResourceIds.drawable.default_image, Shadows.shadowOf(img.getDrawable()).getCreatedFromResId());
		img.setImageUrl("http://img.example/banks/unknown_bank.png");
		assertEquals(View.GONE, img.getVisibility());
	}
}
