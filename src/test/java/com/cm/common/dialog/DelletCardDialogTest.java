/*
 * Checks that confirming the delete-card dialog closes it and removes only the named card from the
 * account's cards on the test server.
 */
package com.cm.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.cm.entity.Account;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class DelletCardDialogTest extends AppTest {

	@Test
	public void confirmDeletesTheCardOnTheServer() throws Exception {
		Account acc = login("13900060801");
		JSONArray cards = new JSONArray().put(new JSONObject().put("id", "91").put("card_type", "工商银行"))
				.put(new JSONObject().put("id", "92").put("card_type", "建设银行"));
		// The array itself is stored in the server account, so its own length shows the deletion.
		serverAccount(acc.id).put("cards", cards);
		DelletCardDialog d = new DelletCardDialog(start(Activity.class, null), "92", null);
		d.show();
		d.findViewById(R.id.tv_dellet_card_confirm).performClick();
		assertFalse(d.isShowing());
		// Card 92 is gone and 91 stays.
		waitFor(() -> cards.length() == 1);
		assertEquals("91", cards.getJSONObject(0).getString("id"));
	}
}
