package com.cydetia.trace.sp;

import static com.cydetia.trace.sp.AppTestSupport.*;
import static org.junit.Assert.*;

import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.db.adapter.DbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Member account jobs from the Self tab (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

	@Test
	public void logInWithAPhoneNumberShowsTheMember() {
		MainActivity main = loggedIn("13800000001", "123456");
		assertEquals("8800000000000001", Cfg.loadStr(main, "member_cardno", ""));
		assertEquals("小禾", text(main, R.id.self_home_name));
		assertEquals("8800000000000001", DbAdapter.getInstance(main).queryMember().getVipCardNo());
	}
}
