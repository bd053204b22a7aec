package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.billing.NXPPaymentProduct;

/**
 * One store transaction as the game sees it: its final state, what was bought, the stamp that
 * proves it, the game's payload and the error that ended it, if any.
 */
public class NXToyBillingTransaction extends NXClassInfo {

	/**
	 * The final state of a transaction. The values are those of the store's final status.
	 */
	public enum State {
		Unknown(-1),
		Failed(0),
		PaymentCompleted(1),
		Finished(2);

		public final int value;

		State(int value) {
			this.value = value;
		}

		/**
		 * Unknown for a value no state has.
		 */
		public static State getStateFromValue(int value) {
			for (State state : values()) {
				if (state.value == value) {
					return state;
				}
			}
			return Unknown;
		}
	}

	public enum Type {
		Inapp,
		Subscription
	}

	public static class Error extends NXClassInfo {
		public int code;
		public String message = "";
		public String description = "";
	}

	public State state = State.Unknown;
	public Type type = Type.Inapp;
	public List<NXPPaymentProduct> products = new ArrayList<>();
	public String stampId;
	public String stampToken;
	public String servicePayload;
	public Error error = new Error();
}
