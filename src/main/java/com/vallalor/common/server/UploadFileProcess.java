/*
 * Uploads the bytes of one local file on a worker thread and reports the parsed reply to the
 * listener. run resolves the address through Service and requires UploadFileReqData. It then reads
 * the file into memory and sends it through NetworkUtils. Read failures, network failures and
 * unparseable replies become BaseResp objects with RESP_FILE_ERROR, RESP_NET_ERROR or
 * RESP_PARSER_ERROR. cancel stops the active NetworkUtils and sets a flag checked before parsing
 * and before the last callback, so a cancelled upload can still report a network error.
 */
package com.vallalor.common.server;

import android.content.Context;

import com.vallalor.common.R;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.req.BaseReqData;
import com.vallalor.common.bean.req.UploadFileReqData;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.utils.LogUtils;
import com.vallalor.common.utils.Utils;

import java.io.File;

/**
 * 上传文件，图片等.
 */
public class UploadFileProcess implements Runnable {

    private Context context;
    private BaseReq req;
    private ProcessListener processListener;
    /**
     * Assigned at the start of run; volatile so that cancel on another thread sees the instance
     * and can stop the transfer.
     */
    volatile NetworkUtils manager;
    volatile boolean isCanceled = false;

    public UploadFileProcess(Context context, BaseReq req, ProcessListener processListener) {
        this.context = context;
        this.req = req;
        this.processListener = processListener;
    }

    /**
     * If run has not yet created the manager, only the flag is set and the send still happens.
     */
    public void cancel() {
        if (manager != null)
            manager.cancel();
        isCanceled = true;
    }

    @Override
    public void run() {

        manager = new NetworkUtils(context);

        // 获取地址
        String url = Service.getInstance().getAddressByKey(
                req.getKey());

        BaseReqData data = req.getReqData();
        // Any other data type ends the run without notifying the listener.
        if (! (data instanceof UploadFileReqData)) {
            return;
        }

        // 读取文件
        UploadFileReqData uploadfile = (UploadFileReqData) data;
        byte[] image;
        // An unreadable file ends the run, and the listener is told of the error.
        try {
            // The file contents are held as one byte array in memory for the send.
            image = Utils.readByteArrayFromFile(new File(uploadfile
                    .getFileName()));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(this, "读取文件错误[" + ((UploadFileReqData) data)
                    .getFileName() + "]");
            if (processListener != null) {
                BaseResp err = new BaseResp();
                err.setKey(req.getKey());
                err.setRspInf("读取文件错误");
                err.setRspCd("RESP_FILE_ERROR");
                processListener.onDone(err);
            }
            return;
        }

        // Blocks until the server answers; null stands for a network failure.
        String respStr = manager.sendAndWaitResponse(image, url,
                req.getEncoding(), req.isLog());

        // Checked only after the send, so a request without a listener still uploads the file.
        if (processListener == null) {
            LogUtils.debug(this, "processListener can not be null");
            return;
        }

        BaseResp p = null;

        // Reported without checking isCanceled.
        if (respStr == null) {
            // 网络错误
            p = new BaseResp();
            p.setKey(req.getKey());
            p.setRspInf(context.getString(R.string.vallalor_err_net_error));
            p.setRspCd("RESP_NET_ERROR");
            processListener.onDone(p);
            return;
        }

        if (isCanceled) {
            return;
        }

        // 解析参数

        try {
            // A parser exception is swallowed and leaves p null, which the block below turns into
            // RESP_PARSER_ERROR.
            p = Service.getInstance().parser(req.getKey(), respStr);
            p.setKey(req.getKey());
        } catch (Exception e) {

        }

        if (p == null) {
            p = new BaseResp();
            p.setKey(req.getKey());
            p.setRspInf(context.getString(R.string.vallalor_err_parser_error));
            p.setRspCd("RESP_PARSER_ERROR");
            processListener.onDone(p);
            return;
        }

        // 回调处理
        if (!isCanceled) {
            // A parsed reply is dropped if cancel was called during the upload.
            processListener.onDone(p);
        }
    }

}
