/*
 * Tests the bank card screens: the card list with its edit mode, adding a card, choosing a card,
 * and deleting cards through a confirm dialog. seedCards puts two cards on the server account and
 * returns that array, and tests read its length after a delete to see the server-side removal.
 */
package com.cm.mine.ui;

import static com.cm.mine.ui.ListGestures.row;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.entity.Account;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CardListActivityTest extends AppTest {

	private static JSONArray seedCards(Account acc) throws Exception {
		JSONArray cards = new JSONArray();
		// Two cards with ids 81 and 82 share the same number and id card, so rows can be told
		// apart only by card_type.
		for (String[] c : new String[][] { { "81", "工商银行" }, { "82", "建设银行" } }) {
			cards.put(new JSONObject().put("id", c[0]).put("card_type", c[1]).put("card_num", "6222020200112233")
					.put("idcard", "14070219900101123X"));
		}
		serverAccount(acc.id).put("cards", cards);
		return cards;
	}

	/**
	 * Reads the text of a TextView inside a row view that row returned.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void cardsAreListedAndDeletedInEditMode() throws Exception {
		Account acc = login("13900060701");
		JSONArray cards = seedCards(acc);
		CardListActivity a = start(CardListActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lv_card_list);
		waitFor(() -> lv.getCount() == 2);
		assertEquals("工商银行", text(row(lv, 0), R.id.tv_collect_lines_name));
		// Delete buttons stay hidden until the edit toggle is clicked.
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.tv_collect_delete).getVisibility());
		a.findViewById(R.id.tv_card_list_edit).performClick();
		// Deleting row 0 removes the first card, so row 0 then shows the second card and the
		// seeded array holds one entry.
		row(lv, 0).findViewById(R.id.tv_collect_delete).performClick();
		waitFor(() -> lv.getCount() == 1);
		assertEquals("建设银行", text(row(lv, 0), R.id.tv_collect_lines_name));
		assertEquals(1, cards.length());
		a.findViewById(R.id.tv_cars_list_add).performClick();
		assertEquals(CardAddActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void aCardIsAdded() throws Exception {
		Account acc = login("13900060702");
		CardAddActivity a = start(CardAddActivity.class, null);
		((EditText) a.findViewById(R.id.et_card_type)).setText("农业银行");
		((EditText) a.findViewById(R.id.et_card_num)).setText("6228480012345678");
		((EditText) a.findViewById(R.id.et_card_idcard)).setText("14070219900101123X");
		a.findViewById(R.id.tv_add_card).performClick();
		// The add screen finishes once the card is accepted; the toast and the server record are
		// checked after that.
		waitFor(a::isFinishing);
		assertEquals("添加成功", lastToast());
		// The account had no cards before, so the new card is at index 0.
		JSONObject card = serverAccount(acc.id).getJSONArray("cards").getJSONObject(0);
		assertEquals("农业银行", card.getString("card_type"));
		assertEquals("6228480012345678", card.getString("card_num"));
	}

	@Test
	public void chooseCardShowsTheCards() throws Exception {
		seedCards(login("13900060703"));
		ChooseCardActivity a = start(ChooseCardActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lv_choose_card);
		waitFor(() -> lv.getCount() == 2);
		// row skips the header views, so data row 1 is the second seeded card.
		assertEquals("建设银行", text(row(lv, 1), R.id.tv_choose_card_item));
		a.findViewById(R.id.tv_add_choose_card).performClick();
		assertEquals(CardAddActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		a.findViewById(R.id.tv_choose_card_edit).performClick();
		assertEquals(ChooseCardEditActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void editCardsDeletesThroughTheConfirmDialog() throws Exception {
		JSONArray cards = seedCards(login("13900060704"));
		ChooseCardEditActivity a = start(ChooseCardEditActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lv_choose_card);
		waitFor(() -> lv.getCount() == 2);
		row(lv, 1).findViewById(R.id.tv_choose_card_item_dellet).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Cancel must close the dialog without a request: after a second of idle time the array
		// still holds both cards.
		d.findViewById(R.id.tv_dellet_card_cancel).performClick();
		MineWalletActivityTest.idleASecond();
		assertEquals(2, cards.length());
		// A fresh dialog is opened and confirmed this time, which removes the second card and
		// leaves the first one in row 0.
		row(lv, 1).findViewById(R.id.tv_choose_card_item_dellet).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dellet_card_confirm).performClick();
		waitFor(() -> lv.getCount() == 1);
		assertEquals(1, cards.length());
		assertEquals("工商银行", text(row(lv, 0), R.id.tv_choose_card_edit_item));
	}
}
