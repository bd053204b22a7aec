package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's information: its title, the publisher and its registration number, and the game
 * rating (grbRating "0", "12", "15", "18" or "99") with the rating's content descriptors.
 */
public class NXToyGameInfoResult extends NXToyResult {

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public String title;
		public String company;
		public String companyNo;
		public String grbRating;
		public List<String> grbField = new ArrayList<>();
	}
}
