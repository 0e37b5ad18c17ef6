/*
 * Turns question-detail records into IM messages for a message list panel: convertMsg walks every
 * non-null Content of each record, and getImsg builds a text, audio, image or custom message from
 * the record's user type and the content type. Audio and image files are fetched asynchronously to
 * external storage by downImag, whose callbacks update audio durations and refresh the panel.
 * convertMsg stores the context and panel in static fields that those callbacks read, so it must
 * run before any download completes, and a later call makes pending callbacks refresh the newer
 * panel. getDur reads a file's duration in milliseconds, falling back to durTime.
 */
package com.selvador.user.business.eyeknowledge.bean;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.selvador.user.ask.vo.Content;
import com.selvador.user.ask.vo.EyeInfo;
import com.selvador.user.ask.vo.QuestionDetailInfo;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.extension.AskDetailTipsAttchment;
import com.netease.nim.uikit.model.InquryInfo;
import com.netease.nim.uikit.session.module.list.MessageListPanel;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ParserUtil {

    /**
     * Set by convertMsg; used only for the download-failure toast.
     */
    public static Context mContext;
    /**
     * Duration in milliseconds that getDur returns when the file gives no duration.
     */
    private static long durTime = 5000;

    public static List<IMMessage> convertMsg(Context context,List<QuestionDetailInfo> infos,
                                             MessageListPanel messageListPanel){
        messageP = messageListPanel;
        mContext = context;
        List<IMMessage> msgs = new ArrayList<>();
        for (QuestionDetailInfo info : infos) {
            // Records with null or empty content add nothing, and each non-null Content adds
            // exactly one message, possibly an empty one, so the result can be longer or shorter
            // than infos.
            if(info.getContent() != null && info.getContent().size() > 0){
                List<Content> contentList = info.getContent();
                for (Content content : contentList) {
                    if(content != null){
                        IMMessage temMsg = getImsg(content, info);
                        msgs.add(temMsg);
                    }
                }
            }
        }
        return msgs;
    }

    private static IMMessage getImsg(Content content, QuestionDetailInfo info) {
        IMMessage message = null;
        // Only "d" records are marked incoming with setDirect and return inside this branch; "m"
        // and any other user type end at the shared tail below.
        if("d".equals(info.getUserType())){
            if (content.getType().equals("text")) {//文本
                message = MessageBuilder.createTextMessage("000000", SessionTypeEnum.P2P, content.getText());

            } else if (content.getType().equals("audio")) {//音频
                String url = content.getFile();
                // The name keeps its leading slash: a URL ending in "/abc" gives "/abc.aac" under
                // the external storage directory. The URL must contain "/" for this substring to
                // work.
                String fileNa = url.substring(url.lastIndexOf("/"));
                String fName = fileNa + ".aac";
                String fullPath = Environment.getExternalStorageDirectory() + fName;
                File file = new File(fullPath);
                // At this point the file is usually not yet on disk, so getDur returns durTime;
                // downImag replaces the duration once the download succeeds.
                message = MessageBuilder.createAudioMessage("000000", SessionTypeEnum.P2P, file, getDur(fullPath));
                //下载文件
                downImag(url, fullPath, message);
            } else if (content.getType().equals("image")) {//图片
                // The content's own data is not read here: every image message uses the same local
                // path, ".../jingxuanwenda_moren.jpg.jpg", downloaded from one fixed URL.
                String defaultImageName = "/jingxuanwenda_moren.jpg";
                String fName = defaultImageName + ".jpg";
                String fullPath = Environment.getExternalStorageDirectory() + fName;
                String filePath = "https://cdn.example/jingxuanwenda_moren.jpg";
                //下载文件
                downImag(filePath, fullPath, null);

                File file = new File(fullPath);
                // The message is created before the download ends; the refresh in downImag's
                // callbacks redraws it once the file exists.
                message = MessageBuilder.createImageMessage("000000", SessionTypeEnum.P2P, file);
                message.setContent("" + file);
            }
            // An unmatched content type yields an empty placeholder message, so the list still
            // gets one entry per Content.
            if (message == null) return MessageBuilder.createEmptyMessage("", SessionTypeEnum.P2P,0);
            message.setStatus(MsgStatusEnum.read);
            message.setAttachStatus(AttachStatusEnum.transferred);
            message.setDirect(MsgDirectionEnum.In);
            return message;
        }else if("m".equals(info.getUserType())) {

            if ("text".equals(content.getType())) {//文本
                message = MessageBuilder.createTextMessage("000000", SessionTypeEnum.P2P, content.getText());
            } else if ("eyeInfo".equals(content.getType())) {//眼部信息
                EyeInfo eyeInfo = content.getEyeInfo();
                String msg = "";
                // A line is added only when the left value is non-empty; the right value is
                // printed as is, even if null.
                if(eyeInfo != null && eyeInfo.getFluidFluid() != null && !StringUtil.isEmpty(eyeInfo.getFluidFluid().getLeft())){
                    msg += "裸眼视力（左:"+eyeInfo.getFluidFluid().getLeft()+",右:"+eyeInfo.getFluidFluid().getRight()+"）\n";
                }
                if(eyeInfo != null && eyeInfo.getOptician() != null && !StringUtil.isEmpty(eyeInfo.getOptician().getLeft())){
                    msg += "最近验光度数（左:"+eyeInfo.getOptician().getLeft()+",右:"+eyeInfo.getOptician().getRight()+"）";
                }
                // If neither the vision nor the optometry line was built, message stays null and
                // an empty message is returned below.
                if(!StringUtil.isEmpty(msg)){
                    message = MessageBuilder.createTextMessage("000000", SessionTypeEnum.P2P, msg);
                }
            } else if ("inquryInfo".equals(content.getType())) {//问诊信息
                List<InquryInfo> infos = content.getInquryInfo();
                // getInquryInfo must be non-null; the message is built only when its first entry
                // is non-null.
                if(infos.size() > 0 && infos.get(0) != null){
                    AskDetailTipsAttchment attchment = new AskDetailTipsAttchment(infos);
                    message = MessageBuilder.createCustomMessage("000000", SessionTypeEnum.P2P, infos.toString(), attchment);
                }

            } else if ("image".equals(content.getType())) {//图片
                String defaultImageName = "/jingxuanwenda_moren.jpg";
                String fName = defaultImageName + ".jpg";
                String fullPath = Environment.getExternalStorageDirectory() + fName;
                String filePath = "https://cdn.example/jingxuanwenda_moren.jpg";

                downImag(filePath, fullPath, null);

                File file = new File(fullPath);
                message = MessageBuilder.createImageMessage("000000", SessionTypeEnum.P2P, file);
                message.setContent("" + file);
            } else if ("audio".equals(content.getType())) {//音频
                String url = content.getFile();
                String fileNa = url.substring(url.lastIndexOf("/"));
                String fName = fileNa + ".aac";
                //下载文件
                final String fullPath = Environment.getExternalStorageDirectory() + fName;

                File file = new File(fullPath);
                message = MessageBuilder.createAudioMessage("000000", SessionTypeEnum.P2P, file, getDur(fullPath));
                downImag(url, fullPath, message);
            }
        }
        // Messages on this path keep their default direction, unlike the "d" branch.
        if (message == null) return MessageBuilder.createEmptyMessage("", SessionTypeEnum.P2P,0);
        message.setStatus(MsgStatusEnum.read);
        message.setAttachStatus(AttachStatusEnum.transferred);
        return message;
    }

    private static MessageListPanel messageP;
    /**
     * Saves the URL's body to fPath. onSuccess and onFinished both refresh, so a success refreshes
     * twice, while an error or cancel refreshes once. messageP must already be set by convertMsg.
     * A successful download gives an audio message its file's duration; images pass null.
     */
    private static void downImag(String url,final String fPath,final IMMessage audio){
        RequestParams params = new RequestParams(url);//地址
        // The response body is written to fPath, and the callbacks receive that file.
        params.setSaveFilePath(fPath);
        x.http().get(params, new Callback.CacheCallback<File>() {
            @Override
            public boolean onCache(File result) {

                return false;
            }

            @Override
            public void onSuccess(File result) {
                // Reads the duration again now that the file is complete; the cast requires audio
                // to carry an AudioAttachment, as createAudioMessage gives.
                if (audio != null) ((AudioAttachment) audio.getAttachment()).setDuration(getDur(fPath));
                messageP.refreshMessageList();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Uses the static context from the latest convertMsg call.
                Toast.makeText(mContext, "文件下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                messageP.refreshMessageList();
            }
        });
    }

    private static String accidM;
    public String defaultStr = "图片因隐私问题无法显示";

    private static long getDur(String audioFile) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(audioFile);
        } catch (Exception e) {
            // 文件尚未下载完成时读取失败，使用默认时长
        }
        String durationStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // release() declares IOException on the SDK this builds against (API 29 and later).
        try { retr.release(); } catch (java.io.IOException e) { }
        // For example, metadata "3200" gives 3200 ms, while null or empty metadata gives durTime,
        // 5000 ms; non-numeric metadata makes parseLong throw.
        return !TextUtils.isEmpty(durationStr) ? Long.parseLong(durationStr) : durTime;
    }
}
