package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.List;

/**
 * One login of the user's history: when, with which member types, and the account's e-mail.
 */
public class NXPToyLoginHistory extends NXClassInfo {
	public String loginDate;
	public List<Integer> memTypeList;
	public String email;
}
