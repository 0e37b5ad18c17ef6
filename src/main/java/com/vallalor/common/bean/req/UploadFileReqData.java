package com.vallalor.common.bean.req;

/**
 * Upload request: the path of the local file whose bytes form the request body.
 */
public class UploadFileReqData extends BaseReqData {

    /** 本地文件路径 */
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
