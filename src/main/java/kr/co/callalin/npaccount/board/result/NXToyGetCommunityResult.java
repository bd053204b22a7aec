/*
 * Holds the community data a community request returns on top of the base result code and
 * messages: id, alias, language, country codes, home layout and user title.
 */
package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome;

@ExcludeFromDocs
@SuppressWarnings("deprecation")
public class NXToyGetCommunityResult extends NXToyResult {
    public long communityId;
    public String alias;
    public String languageCode;
    public List<String> countryCodes;
    public NXToyCommunityHome communityHome;
    public String userTitle;

    public NXToyGetCommunityResult() {
        // Starts with result code 0, an empty message and an empty extra message.
        this(0, "");
    }

    public NXToyGetCommunityResult(int resultCode, String resultMsg) {
        this(resultCode, resultMsg, "");
    }

    public NXToyGetCommunityResult(int resultCode, String resultMsg, String resultExtraMsg) {
        // Every constructor ends here and tags the result with the ShowCommunity request tag
        // value.
        super(resultCode, resultMsg, resultExtraMsg, NXToyRequestTag.ShowCommunity.getValue());
    }
}
