/*
 * Response body that carries one ArchivesInfo record in data, alongside the fields BaseResp
 * defines.
 */
package com.selvador.user.business.archives.bean.resp;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.business.archives.bean.vo.ArchivesInfo;

public class SelfArchiveInfoResp extends BaseResp {

    public ArchivesInfo getData() {
        return data;
    }

    public void setData(ArchivesInfo data) {
        this.data = data;
    }

    private ArchivesInfo data;

}
