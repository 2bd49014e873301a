/*
 * Tests editing the profile. The photo dialog's camera and gallery buttons are each answered with
 * a PNG written by photo. Then name, sex and avatar are saved, and the test checks the cached
 * login, the server account and the bytes served at the avatar url. pick opens the dialog from the
 * photo row, taps a button and returns the intent started for a result, so the test can feed a
 * result back with receiveResult.
 */
package com.cm.mine.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.cm.entity.Account;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

public class PersonalInfoEditActivityTest extends AppTest {

	/**
	 * Draws a 16 by 16 RGB image with one pixel set at (3, 3), so calls with different colours
	 * give different bytes. It writes the image to f as PNG, creating parent directories, and
	 * returns the file's bytes for later comparison.
	 */
	private static byte[] photo(File f, int rgb) throws Exception {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		img.setRGB(3, 3, rgb);
		f.getParentFile().mkdirs();
		ImageIO.write(img, "png", f);
		return Files.readAllBytes(f.toPath());
	}

	/** Opens the photo dialog and taps one of its buttons; returns what was started for a result. */
	private static IntentForResult pick(PersonalInfoEditActivity a, int button) {
		a.findViewById(R.id.ll_personal_photo_erit).performClick();
		// The latest dialog is the one the photo row just opened.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	@Test
	public void profileIsSavedWithANewAvatar() throws Exception {
		Account acc = login("13900061101");
		PersonalInfoEditActivity a = start(PersonalInfoEditActivity.class, null);
		EditText name = (EditText) a.findViewById(R.id.et_personal_name);
		ImageView avatar = (ImageView) a.findViewById(R.id.img_personal_photo);
		assertEquals(acc.username, name.getText().toString());

		// no media scanner here to turn the camera's file:// output into a content:// one, as Android does for old apps
		a.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
		IntentForResult camera = pick(a, R.id.takePhoto);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1008, camera.requestCode);
		// The image is written where the camera would write it, at the path in EXTRA_OUTPUT,
		// before the result arrives with no data intent.
		photo(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xff0000);
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The avatar is set from that file.
		assertNotNull(avatar.getDrawable());

		IntentForResult gallery = pick(a, R.id.choosePhoto);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(1007, gallery.requestCode);
		File picked = new File(a.getCacheDir(), "picked.png");
		byte[] bytes = photo(picked, 0x00ff00);
		// The gallery result points at picked.png through its data Uri; this green image is the
		// later pick.
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		name.setText("小周");
		((EditText) a.findViewById(R.id.et_personal_sex)).setText("女");
		a.findViewById(R.id.tv_personal_edit_yes).performClick();
		waitFor(a::isFinishing);
		assertEquals("修改成功", lastToast());
		Account saved = CommonCache.getLoginInfo(a);
		assertEquals("小周", saved.username);
		assertEquals("女", saved.sex);
		// The cached login and the server share one headerimg url, and that url serves exactly the
		// gallery bytes, so the later pick replaced the camera image.
		assertEquals(saved.headerimg, serverAccount(acc.id).getString("headerimg"));
		try (InputStream in = new URL(saved.headerimg).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}

		// A new edit screen shows the saved name at once, while the avatar loads asynchronously
		// from its url.
		PersonalInfoEditActivity again = start(PersonalInfoEditActivity.class, null);
		assertEquals("小周", ((EditText) again.findViewById(R.id.et_personal_name)).getText().toString());
		ImageView shown = (ImageView) again.findViewById(R.id.img_personal_photo);
		waitFor(() -> shown.getDrawable() != null);
	}
}
