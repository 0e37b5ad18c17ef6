/*
 * Response whose data is a list of ArchivesInfo records, next to BaseResp's common fields. getData
 * returns the stored list itself.
 */
package com.selvador.user.ask.resp;

import com.selvador.user.business.archives.bean.vo.ArchivesInfo;
import com.vallalor.common.bean.resp.BaseResp;

import java.util.List;

public class RecordListResp extends BaseResp {

    private List<ArchivesInfo> data;

    public List<ArchivesInfo> getData() {
        return data;
    }

    public void setData(List<ArchivesInfo> data) {
        this.data = data;
    }
}
