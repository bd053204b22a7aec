package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * A plate button's action handed to the game: the recipe's meta (JSON) in result.
 */
public class NXToyPlateActionPerformedResult extends NXToyResult {
	public String result;
}
