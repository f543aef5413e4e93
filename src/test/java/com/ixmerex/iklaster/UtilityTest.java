/*
 * Unit checks of three helpers under Robolectric with no shop server: MD5 hex output, encryption
 * round trips through CryptoUtility, and JSON array parsing.
 */
package com.ixmerex.iklaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixmerex.iklaster.controller.utility.CryptoUtility;
import com.ixmerex.iklaster.controller.utility.HashUtility;
import com.ixmerex.iklaster.controller.utility.JsonUtility;
import com.ixmerex.iklaster.controller.utility.PreferenceUtility;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	@Test
	public void md5IsLowercaseHexOfKnownValues() throws Exception {
		// Expected values are fixed lowercase hex digests, so any change in case or padding fails.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", new HashUtility().md5(""));
		assertEquals("ac43724f16e9241d990427ab7c8f4228", new HashUtility().md5("rahasia"));
	}

	@Test
	public void orderIdsRoundTripThroughCryptoKeyedWithStoredRegid() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		HashMap<String, String> user = new HashMap<>();
		user.put("gcm_regid", new HashUtility().md5("regid"));
		// The user with a gcm_regid is saved before CryptoUtility is built, so the utility is
		// built over stored preferences that hold one.
		new PreferenceUtility(context).save(user);
		CryptoUtility crypto = new CryptoUtility(context);
		// Inputs cover one character, exactly 16 characters, and a non-ASCII string. Each output
		// must be whole groups of 32 hex digits, and decrypting must give back the same UTF-8
		// text.
		for (String id : new String[] {"7", "1234567890123456", "Kode ä 7"}) {
			String encrypted = crypto.encrypt(id);
			assertTrue(encrypted.matches("([0-9a-f]{32})+"));
			assertEquals(id, new String(crypto.decrypt(encrypted), "UTF-8"));
		}
	}

	@Test
	public void jsonArraysKeepEveryObjectAndEmptyArrayGivesNone() throws Exception {
		JsonUtility json = new JsonUtility();
		// An empty array yields an empty list rather than null.
		assertTrue(json.parseArray(new ByteArrayInputStream("[]".getBytes())).isEmpty());
		ArrayList<HashMap<String, String>> rows = json.parseArray(
				new ByteArrayInputStream("[{\"id\":\"1\"},{\"id\":\"2\",\"nama\":\"B\"}]".getBytes()));
		assertEquals(2, rows.size());
		assertEquals("1", rows.get(0).get("id"));
		assertEquals("B", rows.get(1).get("nama"));
	}
}
