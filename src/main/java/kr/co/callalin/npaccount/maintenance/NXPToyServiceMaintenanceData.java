/*
 * Turns a ToyMaintenanceInfo model into a read-only maintenance record for callers. The numeric
 * category and detail codes are mapped to enum constants, the times and the exposure flag are
 * copied as they are, and any exposure message is copied into a new nested object. Each enum
 * constant carries a @SerializedName equal to its numeric code, so Gson reads and writes the
 * constants as those strings.
 */
package kr.co.callalin.npaccount.maintenance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.result.NXClassInfo;

import kr.co.callalin.npaccount.auth.result.internal.model.ToyMaintenanceInfo;

public class NXPToyServiceMaintenanceData extends NXClassInfo {

	public enum Category {
		//@formatter:off
		@SerializedName("1")
		Maintenance(1),
		
		@SerializedName("2")
		CountryBlock(2),
		
		@SerializedName("3")
		ArenaCountryBlock(3);
		//@formatter:on

		private int value = 0;

		private Category(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}

		/**
		 * Scans values() for a matching code and returns null when none matches; for example, 4
		 * gives null. It overloads the built-in valueOf(String) rather than replacing it.
		 */
		@Nullable
		public static Category valueOf(int value) {
			for (Category e : Category.values()) {
				if (e.getValue() == value)
					return e;
			}

			return null;
		}
	}

	public enum DetailType {
		//@formatter:off
		@SerializedName("10")
		GameService(10),
		
		@SerializedName("11")
		GameServer(11),
		
		@SerializedName("20")
		CountryBlock(20),
		
		@SerializedName("21")
		ArenaCountryBlock(21);
		//@formatter:on

		private int value = 0;

		private DetailType(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}

		/**
		 * Same linear lookup as Category.valueOf; any code outside 10, 11, 20 and 21 (for example
		 * 12) gives null.
		 */
		@Nullable
		public static DetailType valueOf(int value) {
			for (DetailType e : DetailType.values()) {
				if (e.getValue() == value)
					return e;
			}

			return null;
		}
	}

	/**
	 * Public mutable fields, filled only by the constructor's copy below.
	 */
	public static class ExposureMessage {

		public String language;

		public String message;
	}

	/**
	 * Null when the source code matches no constant, so callers must null-check both enum fields.
	 */
	public final Category category;
	public final DetailType detailType;

	/**
	 * Copied from the source without any unit conversion.
	 */
	public final long startTime;

	public final long finishTime;

	public final boolean useExposureMessage;

	public final ExposureMessage exposureMessage;

	public NXPToyServiceMaintenanceData(@NonNull ToyMaintenanceInfo toyMaintenanceInfo) {
		category = NXPToyServiceMaintenanceData.Category.valueOf(toyMaintenanceInfo.category);
		detailType = NXPToyServiceMaintenanceData.DetailType.valueOf(toyMaintenanceInfo.detailType);

		startTime = toyMaintenanceInfo.startTime;
		finishTime = toyMaintenanceInfo.finishTime;

		useExposureMessage = toyMaintenanceInfo.useExposureMessage;

		// A null source message leaves exposureMessage null. Otherwise a new ExposureMessage
		// receives the two strings, so this record does not share the source's nested object.
		if (toyMaintenanceInfo.exposureMessage != null) {
			ExposureMessage exposureMessage = new ExposureMessage();
			exposureMessage.language = toyMaintenanceInfo.exposureMessage.language;
			exposureMessage.message = toyMaintenanceInfo.exposureMessage.message;
			this.exposureMessage = exposureMessage;
		} else {
			this.exposureMessage = null;
		}
	}
}
