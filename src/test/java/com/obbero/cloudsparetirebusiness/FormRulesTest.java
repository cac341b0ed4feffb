package com.obbero.cloudsparetirebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.obbero.cloudsparetirebusiness.view.login.FillInMessageActivity;
import com.obbero.cloudsparetirebusiness.view.login.FindPasswordActivity;
import com.obbero.cloudsparetirebusiness.view.login.LoginActivity;
import com.obbero.cloudsparetirebusiness.view.login.RegisterOneActivity;
import com.obbero.cloudsparetirebusiness.view.login.RegisterTwoActivity;
import com.obbero.cloudsparetirebusiness.view.util.StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The checks the forms make before they send, one of each kind, and the rules they rest on.
 */
public class FormRulesTest extends AppHost {

	@Test
	public void stringRules() {
		assertTrue(StringUtil.isEmpty(null));
		assertTrue(StringUtil.isEmpty(""));
		// A single space counts as not empty, so isEmpty alone lets blank-looking input through.
		assertFalse(StringUtil.isEmpty(" "));

		// These cases show that an eleven-digit number starting with 1 passes. Ten digits, twelve
		// digits, a leading 2, a letter or null all fail.
		assertTrue(StringUtil.isMobileNum("13800000000"));
		assertFalse(StringUtil.isMobileNum("1380000000"));
		assertFalse(StringUtil.isMobileNum("138000000001"));
		assertFalse(StringUtil.isMobileNum("23800000000"));
		assertFalse(StringUtil.isMobileNum("1380000000a"));
		assertFalse(StringUtil.isMobileNum(null));

		// One Chinese character among Latin letters is enough for isChinese to return true.
		assertTrue(StringUtil.isChinese("abc密码"));
		assertFalse(StringUtil.isChinese("abc123!"));
		assertFalse(StringUtil.isChinese(null));
	}

	@Test
	public void emptyAndWrongPhonesAreRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Both fields are left empty, so the phone check fires first.
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入手机号!", ShadowToast.getTextOfLatestToast());

		RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
		((CheckBox) one.findViewById(R.id.checkBox1)).setChecked(true);
		type(one, R.id.phone_et, "1380000");
		one.findViewById(R.id.get_code_btn).performClick();
		assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
		// A refused number must not move the user on to the next registration step.
		assertNull(shadowOf(one).getNextStartedActivity());
	}

	@Test
	public void registrationNeedsTheAgreementTicked() {
		RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
		type(one, R.id.phone_et, "13912345678");
		one.findViewById(R.id.get_code_btn).performClick();
		assertEquals("请选择是否已阅读并同意以上协议和条款！", ShadowToast.getTextOfLatestToast());
		assertNull(smsCode("13912345678"));
	}

	@Test
	public void passwordsMustMatchBeLongEnoughAndHoldNoChinese() {
		// RegisterTwoActivity is given an id extra, as the first registration step would pass one.
		ActivityController<RegisterTwoActivity> twoScreen = Robolectric.buildActivity(RegisterTwoActivity.class,
				new Intent(app, RegisterTwoActivity.class).putExtra("id", "1")).setup();
		RegisterTwoActivity two = twoScreen.get();
		type(two, R.id.code_et, "123456");
		type(two, R.id.password_et, "secret99");
		// The two passwords differ only in their last digit.
		type(two, R.id.password_second_et, "secret98");
		two.findViewById(R.id.register_btn).performClick();
		assertEquals("请重新输入确认密码！", ShadowToast.getTextOfLatestToast());

		// Both fields now match, so the mismatch check passes and the Chinese-character check is
		// the one that refuses.
		type(two, R.id.password_et, "密码secret");
		type(two, R.id.password_second_et, "密码secret");
		two.findViewById(R.id.register_btn).performClick();
		assertEquals("密码不能输入中文!", ShadowToast.getTextOfLatestToast());
		// The screen is torn down before the next one is built, so only one form is live at a
		// time.
		twoScreen.pause().stop().destroy();

		ActivityController<FindPasswordActivity> findScreen = Robolectric.buildActivity(FindPasswordActivity.class).setup();
		FindPasswordActivity find = findScreen.get();
		type(find, R.id.phone_et, PHONE);
		type(find, R.id.code_et, "123456");
		// Five characters is one short of the six-character minimum named in the toast.
		type(find, R.id.password_et, "12345");
		type(find, R.id.password_second_et, "12345");
		find.findViewById(R.id.commit_btn).performClick();
		assertEquals("请输入6位以上密码!", ShadowToast.getTextOfLatestToast());
		findScreen.pause().stop().destroy();
		// Nothing was sent to the server.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void companyDetailsNeedTheCompany() {
		FillInMessageActivity fill = Robolectric.buildActivity(FillInMessageActivity.class,
				new Intent(app, FillInMessageActivity.class).putExtra("uid", "1")).setup().get();
		// The licence is filled in but the company name is left empty.
		type(fill, R.id.license_et, "L-1");
		fill.findViewById(R.id.commit_btn).performClick();
		assertEquals("请输入公司名!", ShadowToast.getTextOfLatestToast());
	}
}
