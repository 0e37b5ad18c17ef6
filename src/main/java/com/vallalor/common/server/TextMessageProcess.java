/*
 * Runs one JSON request on a worker thread and hands a BaseResp to the listener. The request data
 * is serialized, an address is resolved, the request is sent through NetworkUtils, and the reply
 * is parsed by Service. A network failure becomes RESP_NET_ERROR and a reply that cannot be parsed
 * becomes RESP_PARSER_ERROR, so the listener hears of both cases. cancel may come from another
 * thread: it stops the active NetworkUtils and sets a flag that run checks before parsing and
 * before the final callback.
 */
package com.vallalor.common.server;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vallalor.common.R;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.LogUtils;

public class TextMessageProcess implements Runnable {

    private Context context;
    private BaseReq req;
    private ProcessListener processListener;
    /**
     * Created at the start of run, so a cancel before that only sets the flag; volatile lets the
     * cancelling thread see the instance.
     */
    volatile NetworkUtils manager;
    volatile boolean isCanceled = false;
    private boolean ismenu;

    /**
     *
     * @param context context
     * @param req 请求
     * @param processListener 处理完成之后回调
     * @param ismenu true：直接使用key作为地址；false：从Service中获取地址
     */
    public TextMessageProcess(Context context, BaseReq req,
                              ProcessListener processListener, boolean ismenu) {
        this.context = context;
        this.req = req;
        this.processListener = processListener;
        this.ismenu = ismenu;
    }

    /**
     * A network error that arrives after cancel still reaches the listener, because the null-reply
     * branch in run comes before the isCanceled check.
     */
    public void cancel() {
        if (manager != null)
            manager.cancel();
        isCanceled = true;
    }

    @Override
    public void run() {

        manager = new NetworkUtils(context);

        String jsonContend = JSON.toJSONString(req.getReqData());

        // 获取地址
        String url;
        // In menu mode the key itself is the URL; otherwise Service maps the key to an address,
        // and with no Service instance the run ends without a callback.
        if (ismenu) {
            url = req.getKey();
        }else {

            if (Service.getInstance() == null) {
                return;
            }

            url = Service.getInstance().getAddressByKey(req.getKey());
        }
        // Blocks until the reply arrives; a null result marks a network failure.
        String respStr = manager.sendAndWaitResponse(jsonContend, url, req.getEncoding(), req.isLog());

        if (processListener == null) {
            return;
        }

        BaseResp p = null;

        // Shared flag, updated only when a listener exists, and true only when no reply string
        // came back.
        Global.isNetError = respStr == null;

        if (respStr == null) {
            // 网络错误
            p = new BaseResp();
            p.setKey(req.getKey());
            if (context != null)
                p.setRspInf(context.getString(R.string.vallalor_err_net_error));
            p.setRspCd("RESP_NET_ERROR");
            processListener.onDone(p);
            return;
        }

        if (isCanceled) {
            return;
        }

        // 解析参数
        if (!TextUtils.isEmpty(respStr)) {
            // Reached only for a non-empty reply; a parser exception is logged and leaves p null,
            // and an empty reply also leaves p null, so both end as RESP_PARSER_ERROR.
            try {
                p = Service.getInstance().parser(req.getKey(), respStr);
                p.setKey(req.getKey());
            } catch (Exception e) {
                LogUtils.debug(this, e.getMessage());
            }
        }

        // This branch does not check isCanceled, so parser errors are reported even after cancel.
        if (p == null) {
            p = new BaseResp();
            p.setKey(req.getKey());
            if (context != null)
                p.setRspInf(context.getString(R.string.vallalor_err_parser_error));
            p.setRspCd("RESP_PARSER_ERROR");
            processListener.onDone(p);
            return;
        }

        // 回调处理
        if (!isCanceled) {
            // A successful parse is delivered only if cancel has not been called during the send.
            processListener.onDone(p);
        }

    }

}
