/*
 * Holds the response of a ticket-based sign-in: the inherited result code, string code and
 * message, plus a result set of public account fields that starts empty and is filled by its
 * users. convertToLoginResult turns the whole response into a ToyLoginResult by writing it out as
 * JSON and reading it back.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.model.NXPJPPCUserInfo;
import kr.co.callalin.npaccount.auth.result.model.NexonUserInfo;

@ExcludeFromDocs
public class NXPSignInWithTicketResponse extends NXToyResult {

	public NXPSignInWithTicketResponse ( int resultCode, String stringCode, String message ) {

		super( resultCode, stringCode, message );
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {

		public String    guid;
		public String    umKey;
		public boolean   isFirstEntry;
		public String    npaCode;
		public boolean isSwap;
		public int withdrawExpiresIn;
		public List<NXToyTerm> termsAgree;
		public NexonUserInfo nkUserInfo;
		public NXPJPPCUserInfo njUserInfo;
	}

	public ToyLoginResult convertToLoginResult () {

		// Serializes this whole object to a JSON string, then parses that string as a
		// ToyLoginResult, so values move across only through matching JSON keys. isSwap and
		// njUserInfo have no counterpart field in ToyLoginResult.ResultSet.
		return NXJsonUtil.fromObject( NXJsonUtil.toJsonString( this ), ToyLoginResult.class );
	}
}
