/*
 * Response body that carries a list of ArchivesInfo records in data, alongside whatever fields
 * BaseResp defines.
 */
package com.selvador.user.business.archives.bean.resp;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.business.archives.bean.vo.ArchivesInfo;

import java.util.List;

public class ArchiveListResp extends BaseResp {

    public List<ArchivesInfo> getData() {
        return data;
    }

    public void setData(List<ArchivesInfo> data) {
        this.data = data;
    }

    private List<ArchivesInfo> data;



}
