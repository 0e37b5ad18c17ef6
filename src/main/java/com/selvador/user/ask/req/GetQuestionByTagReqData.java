package com.selvador.user.ask.req;

import com.vallalor.common.bean.req.BaseReqData;
import java.util.List;

/**
 * Asks for the questionnaire items of the chosen complaint tags.
 */
public class GetQuestionByTagReqData extends BaseReqData {
    private List<String> type;

    public List<String> getType() {
        return type;
    }

    public void setType(List<String> type) {
        this.type = type;
    }
}
