/*
 * Response whose data is a list of NaireInfo entries, each holding one content string, next to
 * BaseResp's common fields.
 */
package com.selvador.user.ask.resp;

import com.selvador.user.ask.vo.NaireInfo;
import com.vallalor.common.bean.resp.BaseResp;

import java.util.List;

public class GetQuestionByTagResp extends BaseResp {

    private List<NaireInfo> data;

    public List<NaireInfo> getData() {
        return data;
    }

    public void setData(List<NaireInfo> data) {
        this.data = data;
    }
}
